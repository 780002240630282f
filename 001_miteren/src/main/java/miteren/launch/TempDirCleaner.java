package miteren.launch;

/**
 * The shutdown hook that removes this run's temp dir, lock file included.
 */
final class TempDirCleaner implements Runnable {
    @Override public final void run() {
        Launcher.deleteTree(Launcher.tempDir);
    }
}
