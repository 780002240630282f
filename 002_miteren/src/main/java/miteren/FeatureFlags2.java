/*
 * Computes boolean flags once at class initialization from which known mods are loaded:
 * coloredLightsDisabled, shadersModDisabled and optiFineDisabled are each true when that mod is
 * absent. optiFineDisabledAlias and assertionsOff copy optiFineDisabled, and unusedFlagA and
 * unusedFlagB are always false.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

public final class FeatureFlags2
{
	static final boolean assertionsOff;
	public static final boolean unusedFlagA;
	public static final boolean shadersModDisabled;
	public static final boolean optiFineDisabled;
	public static final boolean optiFineDisabledAlias;
	public static final boolean optiFineConfigDisabled;
	public static final boolean unusedFlagB;
	public static final boolean coloredLightsDisabled;

	static
	{
		coloredLightsDisabled = Util.isModLoaded(KnownMod.ColoredLights) ^ true;
		unusedFlagA = false;
		shadersModDisabled = Util.isModLoaded(KnownMod.ShadersMod) ^ true;
		boolean optiFineMissing;
		if (!Util.isModLoaded(KnownMod.OptiFine))
		{
			optiFineMissing = true;
		} else
		{
			optiFineMissing = false;
		}

		optiFineDisabled = optiFineMissing;
		boolean configDisabled;
		// Reads FcBootstrap's config, which only FcBootstrap.init sets, so this class must be
		// initialized after init; the result is true only when OptiFine is absent and
		// transparentTweaks is enabled.
		if (optiFineDisabled && FcBootstrap.getConfig().transparentTweaks.enabled)
		{
			configDisabled = true;
		} else
		{
			configDisabled = false;
		}

		optiFineConfigDisabled = configDisabled;
		assertionsOff = optiFineDisabled;
		boolean alias;
		if (optiFineDisabled)
		{
			alias = true;
		} else
		{
			alias = false;
		}

		optiFineDisabledAlias = alias;
		unusedFlagB = false;
	}
}
