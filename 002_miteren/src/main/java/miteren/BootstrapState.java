/*
 * Sets up static values once, when the class loads: an async task slot, two long keys and a block
 * buffer from SharedUtil, and a flag that is true only when GlobalState.assertionsDisabled is
 * false and the bootstrap config sets disableAssertions.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.util.Arrays;
import java.util.concurrent.Future;

import net.minecraft.client.renderer.RenderGlobal;

public final class BootstrapState
{
	public static Future asyncTask;

	public static final long keyOne = SharedUtil.computeKey(55);

	public static final long keyTwo = SharedUtil.computeKey(59);

	public static final BlockBuffer sessionKey = SharedUtil.createBlockBuffer();

	static final boolean assertionsDisabled;

	static
	{
		assertionsDisabled = !GlobalState.assertionsDisabled && FcBootstrap.getInstance().config.disableAssertions;
		// the results of the two calls below are discarded
		FcBootstrap.getInstance();
		Arrays.asList(new RenderGlobal[0]);
	}
}
