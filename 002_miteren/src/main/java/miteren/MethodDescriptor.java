/*
 * Mutable holder for access, name and interfaces; the byte-argument constructor ignores its value.
 */
package miteren;

final class MethodDescriptor {
  public int access;
  public String name;
  public String[] interfaces;

  public MethodDescriptor() {}

  public MethodDescriptor(byte unused) {
    this();
  }
}
