/*
 * Interface exposing a player entity together with its flying and sneaking state.
 */
package miteren;

import net.minecraft.entity.player.EntityPlayer;

public interface PlayerAccess {

  public boolean isFlying();

  public boolean isSneaking();

  public EntityPlayer getPlayer();
}
