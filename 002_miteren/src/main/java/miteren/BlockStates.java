/*
 * Looks up, by field type, the identity map and the list held inside the registry object
 * Block.field_176229_d, and keeps both in static fields. It also caches the default states of two
 * blocks when the class loads.
 */
package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.ObjectIntIdentityMap;

public class BlockStates {

  public static final ArrayList blocks;

  /**
   * Block state -> id mappings of the registry.
   */
  public static final IdentityHashMap blockIds;

  /**
   * Common block states.
   */
  public static final IBlockState air, stone;

  static {
    blockIds = (IdentityHashMap) AsmUtil.readFieldByType(ObjectIntIdentityMap.class,
        IdentityHashMap.class, Block.field_176229_d);
    blocks = (ArrayList) AsmUtil.readFieldByType(ObjectIntIdentityMap.class, List.class,
        Block.field_176229_d);
    air = Blocks.field_150350_a.func_176223_P();
    // These asserts run only when assertions are enabled; other code compares block states to air
    // by identity.
    assert air != null;
    stone = Blocks.field_150348_b.func_176223_P();
    assert stone != null;
  }
}
