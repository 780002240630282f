package miteren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import miteren.bootstrap.FcBootstrap;

/**
 * The core's shared helpers. The config: an INI file read into a ConfigSection whose entries are
 * its key=value lines (Map.Entry) and whose sections are its [sections], each a ConfigSection of
 * its own; settings objects are bound to it field by field. The class exclusions of the game loader.
 */
public final class Util
{
    private static final Map<Class<?>, Parser<?>> parsers = new ConcurrentHashMap<>();
    private static final List<String> exclusions = new CopyOnWriteArrayList<>();

    private Util()
    {
    }

    public static <T> void registerParser(Class<T> type, Parser<T> parser)
    {
        parsers.put(type, parser);
    }

    public static ConfigSection readConfigResource(ClassLoader loader, String name) throws IOException, ConfigParseException
    {
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing resource " + name);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return readConfig(reader, name);
        }
    }

    public static ConfigSection readConfigFile(Path path) throws IOException, ConfigParseException
    {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return readConfig(reader, path.toString());
        }
    }

    private static ConfigSection readConfig(BufferedReader reader, String source) throws IOException, ConfigParseException
    {
        ConfigSection root = new ConfigSection();
        ConfigSection section = root;
        String line;
        for (int number = 1; (line = reader.readLine()) != null; number++) {
            line = line.trim();
            int equals = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            } else if (line.startsWith("[") && line.endsWith("]")) {
                section = new ConfigSection(line.substring(1, line.length() - 1).trim());
                root.sections.add(section);
            } else if (equals > 0) {
                section.entries.add(new AbstractMap.SimpleEntry<>(line.substring(0, equals).trim(), line.substring(equals + 1).trim()));
            } else {
                throw new ConfigParseException(source + ":" + number + ": expected [section] or key=value, got '" + line + "'");
            }
        }
        return root;
    }

    public static void writeConfig(ConfigSection config, Path path) throws IOException
    {
        StringBuilder text = new StringBuilder();
        appendEntries(text, config);
        for (Object section : config.sections) {
            text.append('\n').append(section).append('\n');
            appendEntries(text, (ConfigSection) section);
        }
        Files.write(path, text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void appendEntries(StringBuilder text, ConfigSection group)
    {
        for (Object entry : group.entries) {
            text.append(((Map.Entry) entry).getKey()).append('=').append(((Map.Entry) entry).getValue()).append('\n');
        }
    }

    /**
     * Sets each field of settings whose key the group holds; a section field takes its [section].
     */
    public static void applySettings(ConfigSection group, Object settings) throws ConfigParseException
    {
        try {
            for (Field field : settingsFields(settings)) {
                Object member = find(group, key(field), isValue(field.getType()));
                if (member instanceof Map.Entry) {
                    field.set(settings, parse(field.getType(), (String) ((Map.Entry) member).getValue(), group, key(field)));
                } else if (member != null) {
                    applySettings((ConfigSection) member, field.get(settings));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the values of settings into the entries the group already holds.
     */
    public static void storeSettings(Object settings, ConfigSection group)
    {
        try {
            for (Field field : settingsFields(settings)) {
                Object member = find(group, key(field), isValue(field.getType()));
                if (member instanceof Map.Entry) {
                    ((Map.Entry) member).setValue(format(field.get(settings)));
                } else if (member != null) {
                    storeSettings(field.get(settings), (ConfigSection) member);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> settingsFields(Object settings)
    {
        List<Field> fields = new ArrayList<>();
        for (Field field : settings.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static String key(Field field)
    {
        ConfigProperty property = field.getAnnotation(ConfigProperty.class);
        return property != null ? property.key() : field.getName();
    }

    private static boolean isValue(Class<?> type)
    {
        return type.isPrimitive() || type == String.class || parsers.containsKey(type);
    }

    /**
     * The entry (value) or the section of the group named key.
     */
    private static Object find(ConfigSection group, String key, boolean value)
    {
        for (Object member : value ? group.entries : group.sections) {
            if (key.equals(value ? ((Map.Entry) member).getKey() : ((ConfigSection) member).name)) {
                return member;
            }
        }
        return null;
    }

    private static Object parse(Class type, String text, ConfigSection group, String key) throws ConfigParseException
    {
        try {
            if (type == boolean.class) {
                if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                    throw new ConfigParseException("'" + text + "' is not true or false");
                }
                return Boolean.valueOf(text);
            } else if (type == int.class) {
                return Integer.valueOf(text);
            } else if (type == String.class) {
                return text;
            }
            return ((Parser) parsers.get(type)).parse(type, text);
        } catch (ConfigParseException | NumberFormatException e) {
            throw new ConfigParseException("bad value for " + (group.name != null ? group + " " : "") + key + ": " + e.getMessage());
        }
    }

    private static String format(Object value)
    {
        Parser parser = value != null ? parsers.get(value.getClass()) : null;
        return parser != null ? parser.format(value) : String.valueOf(value);
    }

    /**
     * Applies the config to class loading: with disableAssertions, classes defined from now on
     * run without assertions even where the JVM enables them.
     */
    public static void setup()
    {
        if (FcBootstrap.getConfig().disableAssertions) {
            Util.class.getClassLoader().setDefaultAssertionStatus(false);
        }
    }

    /**
     * Registers class name prefixes that the game loader leaves to its parent first and never
     * transforms.
     */
    public static void register(Iterable<String> prefixes)
    {
        for (String prefix : prefixes) {
            exclusions.add(prefix);
        }
    }

    static boolean isExcluded(String name)
    {
        for (String prefix : exclusions) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
