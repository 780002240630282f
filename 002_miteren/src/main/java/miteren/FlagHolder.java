/*
 * Mutable holder for an IntList and five public boolean flags; it has no behaviour of its own.
 */
package miteren;

public class FlagHolder {
  public IntList settings;
  public boolean flag0;
  public boolean flag1;
  public boolean flag2;
  public boolean flag3;
  public boolean flag4;
}
