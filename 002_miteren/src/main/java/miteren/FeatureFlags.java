/*
 * Global switch, false at start, and an initially empty EnumMap keyed by Feature, both shared
 * static state.
 */
package miteren;

import java.util.EnumMap;
import java.util.Map;

public final class FeatureFlags {
    public static boolean enabled;
    public static final Map flags;
    
    static {
        FeatureFlags.enabled = false;
        flags = new EnumMap(Feature.class);
    }
    
}
