package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.util.TraceClassVisitor;

import com.google.common.collect.ImmutableList;

class BytecodeCopyTest {
    /** Reads and writes a class through the copy, as the core's transformers do. */
    static byte[] roundTrip(byte[] bytes) {
        ClassWriterAdapter writer = new ClassWriterAdapter();
        AsmUtil.acceptClass(new ClassFileReader(bytes), writer, 0);
        return AsmUtil.toByteArray(writer);
    }

    /** The real library's listing of a class: every member, attribute, instruction and frame. */
    static String listing(byte[] bytes) {
        StringWriter out = new StringWriter();
        new ClassReader(bytes).accept(new TraceClassVisitor(new PrintWriter(out)), 0);
        return out.toString();
    }

    /** Defines the given classes itself and leaves the rest to its parent. */
    static final class Loader extends ClassLoader {
        final Map<String, byte[]> classes;

        Loader(Map<String, byte[]> classes) {
            super(BytecodeCopyTest.class.getClassLoader());
            this.classes = classes;
        }

        @Override protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            byte[] bytes = classes.get(name);
            if (bytes == null) return super.loadClass(name, resolve);
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : defineClass(name, bytes, 0, bytes.length);
        }
    }

    static Map<String, byte[]> roundTripAll(Map<String, byte[]> classes, List<String> failures) {
        Map<String, byte[]> out = new HashMap<>();
        classes.forEach((name, bytes) -> {
            byte[] written = roundTrip(bytes);
            if (!listing(bytes).equals(listing(written))) failures.add("differs: " + name);
            out.put(name, written);
        });
        // Each written class must load and pass the verifier in a loader of its own.
        Loader loader = new Loader(out);
        for (String name : out.keySet()) {
            try {
                Class.forName(name, true, loader);
            } catch (VerifyError | ClassFormatError e) {
                failures.add(name + ": " + e);
            } catch (Throwable e) {
                // Initializers that need more than the class path has are not the copy's concern.
            }
        }
        return out;
    }

    @Test
    void projectAndGuavaClassesSurviveTheRoundTrip() throws Exception {
        Map<String, byte[]> classes = new HashMap<>();
        Path project = Paths.get(AsmUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(project)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = project.relativize(file).toString().replace('/', '.');
                classes.put(name.substring(0, name.length() - 6), Files.readAllBytes(file));
            }
        }
        Path guava = Paths.get(ImmutableList.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (ZipFile zip = new ZipFile(guava.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName();
                if (!name.endsWith(".class") || name.contains("module-info")) continue;
                try (InputStream in = zip.getInputStream(entry)) {
                    classes.put(name.substring(0, name.length() - 6).replace('/', '.'), readAll(in));
                }
            }
        }
        List<String> failures = new ArrayList<>();
        roundTripAll(classes, failures);
        assertTrue(classes.size() > 2000, "classes read: " + classes.size());
        assertEquals(new ArrayList<>(), failures);
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static byte[] classBytes(Class<?> type) throws IOException {
        try (InputStream in = type.getResourceAsStream(type.getName().substring(type.getName().lastIndexOf('.') + 1) + ".class")) {
            return readAll(in);
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Mark {
        String value();
        int[] numbers() default {1, 2};
        Class<?> type() default Object.class;
    }

    /** Code with long and double locals, switches, try/catch, lambdas and generic signatures. */
    @Mark(value = "sample", numbers = {3, 4}, type = String.class)
    public static class Sample<T extends Comparable<T>> {
        public static final long BIG = 1L << 40;
        static final String TEXT = "constant";

        class Inner {
            int twice(@Mark("p") int x) { return x * 2; }
        }

        @Mark("run")
        public static String run(int n) throws Exception {
            long wide = BIG + n;
            double half = n / 2.0;
            String result;
            switch (n) {
                case 0: result = "zero"; break;
                case 1: result = "one"; break;
                case 2: result = "two"; break;
                default: result = "many";
            }
            switch (n * 1000) {
                case -5000: result += "!"; break;
                case 7000: result += "?"; break;
                default: break;
            }
            try {
                result += Integer.parseInt("x" + n);
            } catch (NumberFormatException e) {
                result += "/caught";
            } finally {
                result += "/finally";
            }
            IntFunction<String> f = i -> TEXT + i + wide + half;
            List<? extends Comparable<?>> list = new ArrayList<String>();
            return result + f.apply(n) + list + new Sample<String>().new Inner().twice(n);
        }
    }

    @Test
    void writtenCodeRunsTheSameWithItsAnnotationsAndSignatures() throws Exception {
        Map<String, byte[]> classes = new HashMap<>();
        for (Class<?> type : new Class<?>[] {Sample.class, Sample.Inner.class}) classes.put(type.getName(), classBytes(type));
        List<String> failures = new ArrayList<>();
        Class<?> copy = Class.forName(Sample.class.getName(), true, new Loader(roundTripAll(classes, failures)));
        assertEquals(new ArrayList<>(), failures);

        for (int n : new int[] {0, 1, 2, 7, -5}) {
            assertEquals(Sample.run(n), copy.getMethod("run", int.class).invoke(null, n));
        }
        assertEquals(Sample.class.getAnnotation(Mark.class).toString(), copy.getAnnotation(Mark.class).toString());
        Method run = copy.getMethod("run", int.class);
        assertEquals("run", run.getAnnotation(Mark.class).value());
        assertEquals(Sample.class.toGenericString(), copy.toGenericString());
        assertEquals(1L << 40, copy.getDeclaredField("BIG").getLong(null));
        assertEquals("[class " + Sample.Inner.class.getName() + "]", java.util.Arrays.toString(copy.getDeclaredClasses()));
        assertEquals("p", ((Mark) copy.getDeclaredClasses()[0].getDeclaredMethod("twice", int.class).getParameterAnnotations()[0][0]).value());
    }

    @Test
    void readerRejectsNewerVersionsAndUnknownConstantTags() throws Exception {
        byte[] bytes = classBytes(Sample.class);
        byte[] newer = bytes.clone();
        newer[7] = 57;
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new ClassFileReader(newer));
        assertEquals("Unsupported class file major version 57", e.getMessage());

        byte[] unknownTag = bytes.clone();
        // The first constant's tag follows the magic, the versions and the pool count.
        unknownTag[10] = 2;
        assertThrows(IllegalArgumentException.class, () -> new ClassFileReader(unknownTag));
    }
}
