/*
 * Builds a launch target from the arguments and, when a main handle was resolved, calls it with
 * the remaining arguments, printing how it ended before rethrowing any failure.
 */
package miteren.launch;

import lombok.SneakyThrows;

public class Main {
    @SneakyThrows
    public static void main(String[] args) {
        LaunchTarget target = Launcher.parseArgs(args);
        // The handle is null only when MiteRen's entry point already ran inside parseArgs.
        if (target.mainHandle == null) return;

        try {
            // invokeExact needs the exact String[] type, which toArray gives here.
            target.mainHandle.invokeExact(target.args.toArray(new String[0]));
            System.out.println("Main thread exiting normally.");
        } catch (Throwable e) {
            System.out.println("Main thread exiting with exception "+ e.getClass().getName() +": "+ e.getMessage() +".");
            throw e;
        }
    }
}
