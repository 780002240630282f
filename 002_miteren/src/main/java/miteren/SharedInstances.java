/*
 * Creates one SharedCache and one SharedPool at class initialisation and shares them through
 * static fields.
 */
package miteren;

public final class SharedInstances {
    public static final SharedCache sharedFirst;
    public static final SharedPool sharedSecond;

    static {
        sharedFirst = new SharedCache();
        sharedSecond = new SharedPool();
    }
}
