/*
 * Draws text as batched textured quads. func_175065_a opens a batch through BakedModelUtils,
 * renders the shadow pass and then the main pass, and closes the batch. drawFontCell and
 * drawUnicodeChar each add one four-vertex quad, and they flush the batch and bind a texture only
 * when the page they need differs from boundTexturePage. That shared field holds -1 when no page
 * is known, -2 for the ASCII sheet and 0 or more for a unicode page, and getWhitePixelCoords keys
 * its per-page cache on the same value.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.WorldVertexBufferUploader;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public final class FastFontRenderer extends FontRenderer {
    /**
     * Read once from the configuration; when set, unicode glyphs get 4/3 of their width and are
     * drawn taller.
     */
    private static boolean highDpi;
    public static final BufferBuilder buffer;
    /**
     * Slot 0 belongs to the ASCII sheet and unicode page p uses slot p + 1; -1 marks a slot not
     * yet computed.
     */
    private static long[] glyphCache;
    public static final WorldVertexBufferUploader vertexUploader;
    /**
     * Starts at -1, so the first glyph drawn always binds its page.
     */
    private static int boundTexturePage;
    public static int glyphCount;

    static {
        highDpi = FcBootstrap.getConfig().fontSettings.highDpi;
        buffer = new BufferBuilder(16384);
        glyphCache = new long[0];
        vertexUploader = new WorldVertexBufferUploader();
        boundTexturePage = -1;
    }

    public FastFontRenderer(final GameSettings gameSettings, final ResourceLocation resourceLocation, final TextureManager textureManager, final boolean unicode) {
        super(gameSettings, resourceLocation, textureManager, unicode);
    }

    public final int func_175065_a(final String text, final float x, final float y, int color, final boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        String displayText = text;
        if (this.func_78260_a()) {
            displayText = this.func_147647_b(displayText);
        }
        // A colour without alpha bits is drawn fully opaque
        if ((color & 0xFC000000) == 0x0) {
            // Only the top six bits are tested, so 0x00FFFFFF and 0x03FFFFFF both become
            // 0xFFFFFFFF, while 0x04FFFFFF is kept as given.
            color |= 0xFF000000;
        }
        float shadowWidth = 0.0f;
        // 3008 is GL_ALPHA_TEST, and the current colour is reset to opaque white before anything
        // is drawn.
        GL11.glEnable(3008);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        BakedModelUtils.beginBatch();
        if (dropShadow) {
            // The shadow is drawn one unit right and down, before the main pass, so the main text
            // lands on top of it.
            shadowWidth = BakedModelUtils.renderString(this, displayText, x + 1.0f, y + 1.0f, color, true);
        }
        // The reported width is the larger of the two passes; without a shadow it is the width of
        // the main pass alone.
        final float max = Math.max(shadowWidth, BakedModelUtils.renderString(this, displayText, x, y, color, false));
        BakedModelUtils.endBatch();
        // Forgets the bound page, so the next string rebinds its texture instead of relying on a
        // binding that other rendering may have changed.
        FastFontRenderer.boundTexturePage = -1;
        return (int)max;
    }

    /**
     * Width of one character: -1 for the section sign and 4 for a space. It comes from the ASCII
     * width table when the char has an ASCII index and func_82883_a() is false, and otherwise from
     * the glyph's packed column bounds.
     */
    public final int func_78263_a(final char c) {
        if (c == '§') {
            return -1;
        }
        if (c == ' ') {
            return 4;
        }
        int asciiIndex;
        asciiGlyph: {
            if ((asciiIndex = BakedModelUtils.getAsciiIndex(c)) != -1) {
                if (!this.func_82883_a()) {
                    // Leaves the labelled block to use the ASCII width table; every other case
                    // falls through to the packed bounds.
                    break asciiGlyph;
                }
            }
            final byte glyphBounds;
            if ((glyphBounds = this.field_78287_e[c]) == 0) {
                // A zero bounds byte gives a width of 0.
                return 0;
            }
            // High nibble is the first used column, low nibble the last one
            float start = (float)(glyphBounds >>> 4);
            float end;
            final float rawEnd = end = (glyphBounds & 0xF) + 1.0f;
            // A last column past 8 widens the glyph to all 16 columns. Example: 0x2C gives start 2
            // and end 13, which becomes 0..16, so the width is 16 / 2 + 1 = 9.
            if (rawEnd > 8.0f) {
                start = 0.0f;
                end = 16.0f;
            }
            // Example: 0x25 gives start 2 and end 6, so (6 - 2) / 2 = 2 and the width is 3; with
            // highDpi, 2 * 1.3333334 rounds to 3, giving 4.
            return Math.round((end - start) / 2.0f * (highDpi ? 1.3333334f : 1.0f)) + 1;
        }
        asciiIndex = this.field_78286_d[asciiIndex];
        return asciiIndex;
    }

    /**
     * Draws random indices from field_78289_c until one has the same width in field_78286_d as
     * charIndex. charIndex must be a valid index, and the loop ends once any matching index is
     * drawn, which may be charIndex itself.
     */
    public static int findSimilarWidthGlyph(final FastFontRenderer fastFontRenderer, final int charIndex) {
        int nextInt;
        do {
            nextInt = fastFontRenderer.field_78289_c.nextInt(fastFontRenderer.field_78286_d.length);
        } while (fastFontRenderer.field_78286_d[charIndex] != fastFontRenderer.field_78286_d[nextInt]);
        return nextInt;
    }

    // Finds the first white texel of the bound font page and packs its centred UV into one long, cached per page
    public static long getWhitePixelCoords(final FastFontRenderer fastFontRenderer) {
        // With no page bound there is nothing to sample, so 0 is returned and nothing is cached.
        if (FastFontRenderer.boundTexturePage == -1) {
            return 0L;
        }
        int pageIndex;
        // An index past the end of the cache or a -1 entry triggers loading the page image.
        if ((pageIndex = FastFontRenderer.boundTexturePage == -2 ? 0 : (FastFontRenderer.boundTexturePage + 1)) >= FastFontRenderer.glyphCache.length || FastFontRenderer.glyphCache[pageIndex] == -1L) {
            ResourceLocation resourceLocation = null;
            long packedCoords = 0L;
            if (FastFontRenderer.boundTexturePage == -2) {
                resourceLocation = fastFontRenderer.field_111273_g;
            }
            else {
                resourceLocation = fastFontRenderer.func_111271_a(FastFontRenderer.boundTexturePage);
            }
            InputStream inputStream = null;
            try {
                // Rows are scanned top to bottom and each row left to right, so the first opaque
                // white texel (ARGB -1) found wins.
                final BufferedImage image = ImageIO.read((inputStream = Minecraft.func_71410_x().func_110442_L().func_110536_a(resourceLocation).func_110527_b()));
                int i = 0;
                search:
                while (i < image.getHeight()) {
                    int j = 0;
                    while (j < image.getWidth()) {
                        if (image.getRGB(j, i) == -1) {
                            final float u = (j + 0.5f) / image.getWidth();
                            final float v = (i + 0.5f) / image.getHeight();
                            // u goes in the high 32 bits and v in the low 32. Example: a hit at
                            // column 3, row 0 of a 128 by 128 image gives u = 3.5 / 128 and v =
                            // 0.5 / 128, the centre of that texel.
                            packedCoords = ((long)Float.floatToRawIntBits(u) << 32 | Float.floatToRawIntBits(v) & 0xFFFFFFFFL);
                            break search;
                        }
                        ++j;
                    }
                    ++i;
                }
            }
            catch (IOException ex) {
                // After a read failure packedCoords stays 0 and is still cached below, so the page
                // is not tried again.
                ex.printStackTrace();
            }
            finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                catch (IOException ignored) {}
            }
            // Grows the cache to fit the slot and fills the new slots with -1, so they read as not
            // computed.
            if (pageIndex >= FastFontRenderer.glyphCache.length) {
                final long[] glyphCache = new long[pageIndex + 1];
                System.arraycopy(FastFontRenderer.glyphCache, 0, glyphCache, 0, FastFontRenderer.glyphCache.length);
                Arrays.fill(glyphCache, FastFontRenderer.glyphCache.length, glyphCache.length, -1L);
                FastFontRenderer.glyphCache = glyphCache;
            }
            FastFontRenderer.glyphCache[pageIndex] = packedCoords;
        }
        return FastFontRenderer.glyphCache[pageIndex];
    }

    /**
     * Adds one quad for an ASCII-sheet glyph, binding the sheet first when needed, and returns the
     * glyph's advance from the width table.
     */
    public static int drawFontCell(final FastFontRenderer fastFontRenderer, final int charIndex, final float x, final float y, final boolean italic) {
        if (FastFontRenderer.boundTexturePage != -2) {
            BakedModelUtils.flushBatch();
            Minecraft.func_71410_x().field_71446_o.func_110577_a(fastFontRenderer.field_111273_g);
            FastFontRenderer.boundTexturePage = -2;
        }
        // The 128-pixel sheet is a 16 by 16 grid of 8-pixel cells. Example: charIndex 65 sits in
        // column 1, row 4, so u = 8 and v = 32.
        final float u = (float)(charIndex % 16 << 3);
        final float v = (float)(charIndex / 16 << 3);
        // Italic shears the quad by one unit: the bottom edge shifts left and the top edge shifts
        // right.
        final float slant = (float)(italic ? 1 : 0);
        // The quad is about one pixel narrower than the advance, and its height is 7.99, so it
        // stops just short of the cell edges.
        final float width = fastFontRenderer.field_78286_d[charIndex] - 1.01f;
        BakedModelUtils.addVertex(x - slant, y + 7.99f, u / 128.0f, (v + 7.99f) / 128.0f);
        BakedModelUtils.addVertex(x + width - slant, y + 7.99f, (u + width) / 128.0f, (v + 7.99f) / 128.0f);
        BakedModelUtils.addVertex(x + width + slant, y, (u + width) / 128.0f, v / 128.0f);
        BakedModelUtils.addVertex(x + slant, y, u / 128.0f, v / 128.0f);
        return fastFontRenderer.field_78286_d[charIndex];
    }

    /**
     * Adds one quad for a unicode glyph from its 256-pixel page, binding that page first when
     * needed, and returns the same width that func_78263_a computes from the bounds.
     */
    public static int drawUnicodeChar(final FastFontRenderer fastFontRenderer, final char c, final float x, final float y, final boolean italic) {
        byte glyphBounds;
        if ((glyphBounds = fastFontRenderer.field_78287_e[c]) == 0) {
            return 0;
        }
        // Example: c = 0x4E2D lies on page 0x4E; its low byte 0x2D puts it in column 13, row 2, so
        // u = 208 + start and v = 32.
        final int page = c / 256;
        if (FastFontRenderer.boundTexturePage != page) {
            BakedModelUtils.flushBatch();
            Minecraft.func_71410_x().field_71446_o.func_110577_a(fastFontRenderer.func_111271_a(page));
            FastFontRenderer.boundTexturePage = page;
        }
        final float scale = FastFontRenderer.highDpi ? 1.3333334f : 1.0f;
        // With highDpi the top edge rises by 7.99 / 3, about 2.66, so the larger glyph grows
        // upward from the same baseline.
        final float lift = 7.99f * (scale - 1.0f);
        final float start = (float)(glyphBounds >>> 4);
        final float end = (glyphBounds & 0xF) + 1.0f;
        final float u = (float)((c % 16 << 4) + start);
        final float v = (float)((c & 0xFF) / 16 << 4);
        final float width = end - start - 0.02f;
        final float slant = italic ? 1.0f : 0.0f;
        BakedModelUtils.addVertex(x - slant, y + 7.99f, u / 256.0f, (v + 15.98f) / 256.0f);
        // Screen width is half the texel width times the scale, while the texture span covers
        // nearly all 16 texel rows (15.98).
        BakedModelUtils.addVertex(x + width / 2.0f * scale - slant, y + 7.99f, (u + width) / 256.0f, (v + 15.98f) / 256.0f);
        BakedModelUtils.addVertex(x + width / 2.0f * scale + slant, y - lift, (u + width) / 256.0f, v / 256.0f);
        BakedModelUtils.addVertex(x + slant, y - lift, u / 256.0f, v / 256.0f);
        return Math.round((end - start) / 2.0f * scale) + 1;
    }
}
