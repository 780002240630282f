package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class RemappingTest {
    public static class Greeter {
        public static int count = 5;
        public static String hello() { return "hello"; }
    }

    public static class Host {
        public static int total = 7;
        public static String hi() { return "hi"; }
    }

    public static class Caller {
        public static String run() { return Greeter.hello() + Greeter.count; }
    }

    @Test
    void transformerConfigRenamesMappedClassFieldAndMethod() throws Exception {
        String greeter = Greeter.class.getName().replace('.', '/');
        TransformerConfig.classNames.put(greeter, Host.class.getName().replace('.', '/'));
        TransformerConfig.fieldNames.put(greeter + ".count", "total");
        TransformerConfig.fieldNames.put(greeter + ".hello()Ljava/lang/String;", "hi");
        StringRemapper.init();

        String name = Caller.class.getName();
        byte[] bytes = TransformerConfig.INSTANCE.transform(name, name, BytecodeCopyTest.classBytes(Caller.class));
        assertFalse(BytecodeCopyTest.listing(bytes).contains(greeter));
        Class<?> caller = new BytecodeCopyTest.Loader(Collections.singletonMap(name, bytes)).loadClass(name);
        assertEquals("hi7", caller.getMethod("run").invoke(null));

        assertEquals(Host.class.getName(), TransformerConfig.INSTANCE.remapClassName(Greeter.class.getName()));
        assertEquals(Greeter.class.getName(), TransformerConfig.INSTANCE.unmapClassName(Host.class.getName()));
        assertEquals("count", TransformerConfig.reverseMap.get(Host.class.getName().replace('.', '/') + ".total"));
    }
}
