package miteren.launch;

/**
 * Maps classes that come with the {@link ClassOrigin#forge forge} origin but lie outside
 * {@code net.minecraftforge.} to {@code minecraft}.
 */
final class ForgePackageRewriter implements OriginRewriter {
    /**
     * Needed when Forge and Minecraft share one jar, so the Minecraft classes in it are not
     * labelled forge.
     */
    @Override public final ClassOrigin rewriteOrigin(ClassOrigin origin, String name) {
        if (origin == ClassOrigin.forge && !name.startsWith("net.minecraftforge.")) {
            origin = ClassOrigin.minecraft;
        }
        return origin;
    }
}
