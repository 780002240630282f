/*
 * Result of argument parsing: the main class name, the arguments passed on, and a resolved static
 * main handle, if any.
 */
package miteren.launch;

import java.lang.invoke.MethodHandle;
import java.util.List;

public class LaunchTarget {
    public String mainClass;
    public List<String> args;
    public MethodHandle mainHandle;
}
