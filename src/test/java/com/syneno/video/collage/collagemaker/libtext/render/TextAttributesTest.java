/*
 * Checks the layout arithmetic of TextAttributes: how lines stack with line spacing, the rectangle
 * each character gets, alignment inside the widest line, letter spacing, and emoji cells. It also
 * checks that TextLayers takes the union of its layer bounds. Each test builds a fresh
 * TextAttributes on the application context, changes one setting and reads getCharBounds or
 * getBounds.
 */
package com.syneno.video.collage.collagemaker.libtext.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiUsageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAttributesTest {

    private TextAttributes text(String s) {
        return new TextAttributes(RuntimeEnvironment.getApplication(), s);
    }

    @Test
    public void linesStackWithLineSpacingAndCellsSkipNewlines() {
        // Newlines get no cell, so "ab\n\ncd\n" yields the four cells a, b, c, d. The empty second
        // line and the trailing line still take vertical space. With a font spacing of 19, the
        // stride is 29, "c" sits at top 58, and the height is 3*29+19 = 106.
        TextAttributes t = text("ab\n\ncd\n");
        t.setLineSpaceOffset(10);
        int stride = (int) (t.getPaint().getFontSpacing() + 10);
        int cell = (int) t.getPaint().getFontSpacing();
        Rect[] cells = t.getCharBounds();
        assertEquals(4, cells.length);
        assertEquals(0, cells[1].top);
        // "cd" is the third line; the empty second and the trailing fourth line still count
        assertEquals(2 * stride, cells[2].top);
        assertEquals(0, cells[2].left);
        assertEquals(3 * stride + cell, t.getBounds().height());
    }

    @Test
    public void alignmentPlacesEachLineInsideTheWidestAndLetterSpacingWidens() {
        TextAttributes t = text("wide line\nab");
        int width = t.getBounds().width();
        // "wide line" fills indices 0–8. The newline gets no cell, so index 9 is "a" and index 10
        // is "b", the second line.
        Rect b = t.getCharBounds()[9];
        assertEquals(0, b.left);
        t.setAlign(Paint.Align.RIGHT);
        // A tolerance of 1 absorbs pixel rounding of the right-aligned line's edge.
        assertEquals(width, t.getCharBounds()[10].right, 1);
        t.setAlign(Paint.Align.CENTER);
        Rect a = t.getCharBounds()[9];
        // Centered, the midpoint of "ab" lands on half the widest line's width.
        assertEquals(width / 2, (a.left + t.getCharBounds()[10].right) / 2, 1);
        assertEquals(width, t.getBounds().width());
        t.setTextSpaceOffset(5);
        // 9 characters on the widest line: 8 gaps
        assertEquals(width + 8 * 5, t.getBounds().width(), 1);
    }

    @Test
    public void emojiCellIsTextSizeWideAndTallerThanWide() {
        // The emoji takes index 1. Its width is the text size truncated to int, it is taller than
        // it is wide, and "b" starts where the emoji ends.
        TextAttributes t = text("a人b");
        Rect emoji = t.getCharBounds()[1];
        assertEquals((int) t.getTextSize(), emoji.width());
        assertTrue(emoji.height() > emoji.width());
        assertEquals(emoji.right, t.getCharBounds()[2].left, 1);
    }

    @Test
    public void singleLineEmojiWithNoImageOfItsIndexShowsTheFirstEmoji() {
        // The usage map belongs to a shared singleton, so the entry set here is removed in finally
        // to keep it from leaking into other tests.
        Map<Integer, Integer> usage = EmojiUsageTracker.getInstance().getUsageMap();
        usage.put(1, 99);
        try {
            TextAttributes t = text("a人b");
            Rect emoji = t.getCharBounds()[1];
            // One pixel larger than the bounds, so the right and bottom edges fit inside the
            // bitmap.
            Bitmap b = Bitmap.createBitmap(t.getBounds().width() + 1, t.getBounds().height() + 1, Bitmap.Config.ARGB_8888);
            t.drawText(new Canvas(b), 0, 0);
            // Samples at the emoji's horizontal center and half its width down. Any non-zero alpha
            // there shows an image was drawn.
            assertTrue(Color.alpha(b.getPixel(emoji.centerX(), emoji.width() / 2)) > 0);
        } finally {
            usage.remove(1);
        }
    }

    @Test
    public void layerBoundsAreTheUnionAlsoWhereAnEdgeIsZero() {
        TextAttributes t = text("ab");
        TextLayers layers = new TextLayers(t);
        // Both layer rectangles have zero edges. The combined bounds are still expected to equal
        // the text's own bounds, starting at 0,0.
        layers.addLayers(new TextLayers.DrawableLayer(t, new ColorDrawable(Color.RED), new Rect(0, 0, 0, 0)), null, null, null, null);
        layers.addLayers(new TextLayers.DrawableLayer(t, new ColorDrawable(Color.RED), new Rect(4, 4, 0, 0)), null, null, null, null);
        layers.updateBounds();
        assertEquals(new Rect(0, 0, t.getBounds().width(), t.getBounds().height()), layers.getBounds());
    }
}
