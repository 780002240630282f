package miteren;

/**
 * Provides access to a table of constant {@code int}s.
 */
public final class ConstantTable {
  /** Table of {@code int}s. */
  public static final int[] values = MiteRenUtils.buildColorTable();
}
