/*
 * Appendable that ignores all input and returns itself, so calls chain; JsonReader shares one
 * instance as nullAppender.
 */
package miteren.launch;

final class NullAppendable implements Appendable {
    @Override public Appendable append(CharSequence charSequence, int start, int end) { return this; }
    @Override public Appendable append(CharSequence charSequence) { return this; }
    @Override public Appendable append(char c) { return this; }
}
