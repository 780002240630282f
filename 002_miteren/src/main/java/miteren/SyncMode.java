package miteren;

/**
 * The constant names are used as they stand.
 */
public enum SyncMode {
   ignore,
   syncte;
}
