// Stand-in for launchwrapper's class transformer interface: only the member the core calls.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
