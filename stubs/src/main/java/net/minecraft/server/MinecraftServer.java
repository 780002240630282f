// Stand-in for Minecraft 1.12.2's server class and the dedicated server's entry point: it only
// prints the arguments it got.
package net.minecraft.server;

public class MinecraftServer {
    public static void main(String[] args) {
        System.out.println("server main " + String.join(" ", args));
    }
}
