package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import miteren.launch.Launcher;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

class SideOnlyTest {
    public static class Sided {
        @SideOnly(Side.SERVER) public static int serverField;
        @SideOnly(Side.CLIENT) public static int clientField;
        @Deprecated @SideOnly(Side.SERVER) public static void serverMethod() {}
        @SideOnly(Side.CLIENT) public static int clientMethod() { return 1; }
    }

    @SideOnly(Side.SERVER)
    public static class ServerOnly {
    }

    @Test
    void clientDropsServerMembersAndRejectsServerClasses() throws Exception {
        // The side is fixed when SideTransformer is first used: here, a client.
        Field client = Launcher.class.getDeclaredField("clientPresent");
        client.setAccessible(true);
        client.setBoolean(null, true);

        String name = Sided.class.getName();
        byte[] bytes = new SideTransformer().transform(name, name, BytecodeCopyTest.classBytes(Sided.class));
        Class<?> sided = new BytecodeCopyTest.Loader(Collections.singletonMap(name, bytes)).loadClass(name);
        String members = Stream.concat(Arrays.stream(sided.getDeclaredFields()), Arrays.stream(sided.getDeclaredMethods()))
                .map(Member::getName).sorted().collect(Collectors.joining(" "));
        assertEquals("clientField clientMethod", members);
        assertEquals(1, sided.getMethod("clientMethod").invoke(null));

        String serverOnly = ServerOnly.class.getName();
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new SideTransformer().transform(serverOnly, serverOnly, BytecodeCopyTest.classBytes(ServerOnly.class)));
        assertEquals("Trying to load class " + serverOnly.replace('.', '/') + " with @SideOnly(Side.SERVER) on the wrong side (CLIENT)", e.getMessage());
    }
}
