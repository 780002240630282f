/*
 * Deletes a directory tree while Files.walkFileTree walks it. Each file is removed when visited
 * and each directory after its contents, so directories are already empty when their turn comes.
 * Failed deletions are ignored and the walk always continues.
 */
package miteren.launch;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

final class DeleteVisitor extends SimpleFileVisitor<Path> {
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attributes) {
        return deleteTempFile(file);
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exception) {
        return deleteQuietly(dir);
    }

    private static FileVisitResult deleteTempFile(Path file) {
        // A file's parent must lie under the parent of the current temp directory; otherwise the
        // walk stops with an IllegalStateException, which deleteTree does not catch. Directories
        // go through deleteQuietly without this check.
        if (!file.getParent().startsWith(Launcher.tempDir.getParent())) {
            throw new IllegalStateException();
        }
        try {
            Files.delete(file);
        } catch (IOException ignored) {
        }
        return FileVisitResult.CONTINUE;
    }

    private static FileVisitResult deleteQuietly(Path file) {
        try {
            Files.delete(file);
        } catch (IOException ignored) {
        }
        return FileVisitResult.CONTINUE;
    }
}
