// Stand-in for Minecraft 1.12.2's client entry point: it prints the arguments it got and the
// thread it runs on, then ends the process, as the game does on quit.
package net.minecraft.client.main;

public class Main {
    public static void main(String[] args) {
        System.out.println("client main " + String.join(" ", args));
        System.out.println("client thread " + Thread.currentThread().getName());
        System.exit(0);
    }
}
