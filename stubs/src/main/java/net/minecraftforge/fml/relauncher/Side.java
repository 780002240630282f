// Stand-in for Forge's Side: the two sides the game runs on.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT,
    SERVER
}
