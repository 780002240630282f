/*
 * Four boolean render settings bound to configuration by their @ConfigProperty keys; each is false
 * until set.
 */
package miteren;

public class RenderOptions
{
    @ConfigProperty (key = "disableAnimations")
    public boolean disableAnimations;
    @ConfigProperty (key = "cullNamedEntities")
    public boolean cullNamedEntities;
    @ConfigProperty (key = "resizeUnicodeText")
    public boolean resizeUnicodeText;
    @ConfigProperty (key = "asyncCulling")
    public boolean asyncCulling;
}
