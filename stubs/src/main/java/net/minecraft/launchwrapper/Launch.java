// Stand-in for launchwrapper's Launch, the main class that Forge's manifest names: it prints the
// tweak classes it was given and starts the game's main (the client's where the game has a client,
// else the server's) with the other arguments, in the class loader that loaded it.
package net.minecraft.launchwrapper;

import java.util.ArrayList;
import java.util.List;

public class Launch {
    public static void main(String[] args) throws Throwable {
        List<String> tweakClasses = new ArrayList<>();
        List<String> gameArgs = new ArrayList<>();
        for (int i = 0; i < args.length; ++i) {
            if (args[i].equals("--tweakClass") && i + 1 < args.length) tweakClasses.add(args[++i]);
            else gameArgs.add(args[i]);
        }
        System.out.println("tweak classes " + String.join(" ", tweakClasses));
        ClassLoader loader = Launch.class.getClassLoader();
        String main = loader.getResource("net/minecraft/client/main/Main.class") != null
                ? "net.minecraft.client.main.Main" : "net.minecraft.server.MinecraftServer";
        Class.forName(main, true, loader).getMethod("main", String[].class)
                .invoke(null, (Object) gameArgs.toArray(new String[0]));
    }
}
