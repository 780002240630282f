/*
 * Orders texture sprites by the larger of func_94211_a() and func_94216_b(), biggest first, and
 * breaks ties with the natural order of func_94215_i().
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

final class SpriteComparator implements Comparator {
    public SpriteComparator() {}

    @Override
    public final int compare(final Object arg0, final Object arg1) {
        final TextureAtlasSprite sprite = (TextureAtlasSprite) arg0;
        final TextureAtlasSprite sprite2 = (TextureAtlasSprite) arg1;
        // Subtracting the first sprite's size from the second's puts bigger sprites first; e.g.
        // sizes 16 then 32 give 32 - 16 = 16 > 0, so the 16 sorts after.
        int dimension = Math.max(sprite2.func_94211_a(), sprite2.func_94216_b())
                - Math.max(sprite.func_94211_a(), sprite.func_94216_b());
        if (dimension != 0) {
            return dimension;
        }
        dimension = sprite.func_94215_i().compareTo(sprite2.func_94215_i());
        return dimension;
    }
}
