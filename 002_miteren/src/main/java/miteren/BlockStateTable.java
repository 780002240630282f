/*
 * Wraps a single IBlockState in a subclass of com.google.common.collect.c. Lookups through get(o,
 * o2) are answered by MiteRenUtils.withProperty with this table. size and the cell, value, column
 * and row view builders all throw UnsupportedOperationException, so among the members shown only
 * get and blockState give results.
 */
package miteren;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import net.minecraft.block.state.IBlockState;

public final class BlockStateTable extends com.google.common.collect.c
{
    public final IBlockState blockState;
    
    public BlockStateTable(final IBlockState blockState) {
        this.blockState = blockState;
    }
    
    public final Object get(final Object o, final Object o2) {
        return MiteRenUtils.withProperty(this, o, o2);
    }
    
    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final ImmutableSet createCellSet() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final ImmutableCollection createValues() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final ImmutableMap columnMap() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final ImmutableMap rowMap() {
        throw new UnsupportedOperationException();
    }
}
