// Stand-in for Minecraft 1.12.2's World; the launcher only checks that the class is present.
package net.minecraft.world;

public class World {
}
