/*
 * Mutable holder of a byte array, a name and a timestamp, which starts at -1.
 */
package miteren.launch;

final class CacheEntry {
    public byte[] bytes;
    public String name;
    public long timestamp = -1;
}
