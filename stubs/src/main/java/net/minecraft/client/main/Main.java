// Stand-in for Minecraft 1.12.2's client entry point: it only prints the arguments it got.
package net.minecraft.client.main;

public class Main {
    public static void main(String[] args) {
        System.out.println("client main " + String.join(" ", args));
    }
}
