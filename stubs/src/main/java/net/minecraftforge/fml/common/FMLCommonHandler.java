// Stand-in for Forge's FMLCommonHandler; the launcher only checks that the class is present.
package net.minecraftforge.fml.common;

public class FMLCommonHandler {
}
