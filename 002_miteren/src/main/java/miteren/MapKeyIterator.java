/*
 * Iterator over the keys of an OpenAddressMap; slot stepping is inherited from MapSlotIterator and
 * each key comes from AsmUtil.nextKey.
 */
package miteren;

final class MapKeyIterator extends MapSlotIterator {

    public final OpenAddressMap map;

    /**
     * The marker byte is ignored.
     */
    public MapKeyIterator(final OpenAddressMap map, final byte marker) {
        this(map);
    }

    private MapKeyIterator(final OpenAddressMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public final Object next() {
        return AsmUtil.nextKey(this);
    }
}
