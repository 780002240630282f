package miteren;

final class NodeIterator extends InstructionIterator {

    public final OpenAddressMap map;

    /**
     * Iterates the keys of an OpenAddressMap. The marker argument is ignored.
     */
    public NodeIterator(final OpenAddressMap map, final byte marker) {
        this(map);
    }

    private NodeIterator(final OpenAddressMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public final Object next() {
        return AsmUtil.nextKey(this);
    }
}
