/*
 * Iterator over the entries of an IdentityMap; stepping is inherited from AbstractIterator and
 * each entry comes from AsmUtil.nextEntry.
 */
package miteren;

final class WrappedIterator extends AbstractIterator {
    public final IdentityMap source;

    public WrappedIterator(final IdentityMap source) {
        // The marker byte only selects the private constructor.
        this(source, (byte)0);
    }

    private WrappedIterator(final IdentityMap source, final byte marker) {
        super(source);
        this.source = source;
    }

    @Override
    public final Object next() {
        return AsmUtil.nextEntry(this);
    }
}
