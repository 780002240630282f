/*
 * Iterates an IntList2 by index through Util helpers, re-reading the list size on each check, and
 * allows one removal per nextInt.
 */
package miteren;

import java.util.NoSuchElementException;

final class IntArrayIterator extends IntIterator {
    private IntList2 source;
    private int index;
    private boolean canRemove;

    public IntArrayIterator(IntList2 source) {
        index = 0;
        canRemove = false;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        if (index < Util.intListSize(source)) {
            return true;
        }
        return false;
    }

    @Override
    public final int nextInt() {
        if (index >= Util.intListSize(source)) {
            throw new NoSuchElementException("no additional elements to fetch");
        }
        final int ret = Util.intListData(source)[index];
        index++;
        // Only a successful nextInt re-enables remove.
        canRemove = true;
        return ret;
    }

    @Override
    public final void remove() {
        if (!canRemove) {
            throw new IllegalStateException("value already removed, call next first");
        }
        // index-1 is the element nextInt last returned; index steps back with it so it stays in
        // line with the shortened list.
        Util.intListRemove(source, index - 1);
        index--;
        canRemove = false;
    }
}
