// Stand-in for Minecraft 1.12.2's server class and the dedicated server's entry point: it prints
// the arguments it got and the thread it runs on.
package net.minecraft.server;

public class MinecraftServer {
    public static void main(String[] args) {
        System.out.println("server main " + String.join(" ", args));
        System.out.println("server thread " + Thread.currentThread().getName());
    }
}
