/*
 * Iterator over the values of an OpenAddressMap; slot stepping is inherited from MapSlotIterator
 * and each value comes from AsmUtil.nextValue.
 */
package miteren;

final class NodeIteratorAlt extends MapSlotIterator {

    public final OpenAddressMap map;

    public NodeIteratorAlt(final OpenAddressMap map) {
        this(map, (byte)0);
    }

    @Override
    public final Object next() {
        return AsmUtil.nextValue(this);
    }

    /**
     * The marker byte is ignored.
     */
    private NodeIteratorAlt(final OpenAddressMap map, final byte marker) {
        super(map);
        this.map = map;
    }
}
