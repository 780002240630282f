/*
 * Iterator over an ObjectHashSet2 whose next comes from AsmUtil.mapNext. The byte argument only
 * selects the public constructor.
 */
package miteren;

final class MappedIterator extends ArrayBackedIterator
{
    public final ObjectHashSet2 wrapped;
    
    @Override
    public final Object next() {
        return AsmUtil.mapNext(this);
    }
    
    private MappedIterator(final ObjectHashSet2 wrapped) {
        super(wrapped);
        this.wrapped = wrapped;
    }
    
    public MappedIterator(final ObjectHashSet2 wrapped, final byte b) {
        this(wrapped);
    }
}
