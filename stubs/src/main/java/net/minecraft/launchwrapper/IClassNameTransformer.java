// Stand-in for launchwrapper's class name transformer interface: only the members the core calls.
package net.minecraft.launchwrapper;

public interface IClassNameTransformer {
    String unmapClassName(String name);

    String remapClassName(String name);
}
