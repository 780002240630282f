package miteren;

/**
 * The core's settings: each field is a key of config/miteren.ini, each section field a [section]
 * of its own, as Util reads and writes them.
 */
public class TweakSettings
{
    public boolean disableAssertions;
    public final FontSettings fontSettings = new FontSettings();
    public final TransparentTweaks transparentTweaks = new TransparentTweaks();
    public final RenderOptions renderOptions = new RenderOptions();

    public static class FontSettings
    {
        public boolean highDpi;
    }

    public static class TransparentTweaks
    {
        public boolean enabled;
    }
}
