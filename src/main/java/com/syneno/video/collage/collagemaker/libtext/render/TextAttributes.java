/*
 * Holds the text, its Paint settings and the per-character rectangles that TextLayers and
 * TextRenderer read when drawing. Every setter that changes character sizes or positions (text,
 * size, typeface, align, letter and line spacing) reruns layout. layout rebuilds charBounds,
 * originalCharBounds and bounds and then refreshes the layers. The colour, alpha, underline and
 * visibility setters only change paints or flags. With a bubble set, the content size comes from
 * the public fixed fields instead of the laid-out bounds.
 */
package com.syneno.video.collage.collagemaker.libtext.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;

/**
 * A text and its look: paints, spacing, alignment, underline, outline, background colour and
 * bubble. It lays the characters out (one cell per character, newlines not counted) and draws
 * them through TextLayers and TextRenderer.
 */
public class TextAttributes {

    public enum UnderlineStyle {NONE, SINGLE, DOUBLE, DASHED}

    /** The character TextRenderer draws as an emoji image. */
    public static final char EMOJI_CHAR = '人';

    private final Context context;
    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // outline pass drawn under every character while textVisible (the side traces) is on
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean textVisible = false;
    private UnderlineStyle underlineStyle = UnderlineStyle.NONE;
    private Paint.Align align = Paint.Align.LEFT;
    private int textSpaceOffset = 0;
    private int lineSpaceOffset = 0;
    /**
     * Alpha shared by the text paint and the outline paint; bgAlpha covers the background colour
     * and the bubble separately.
     */
    private int textAlpha = 255;
    private int bgColor = Color.TRANSPARENT;
    private int bgAlpha = 255;
    private Drawable background;

    private final Rect bounds = new Rect();
    /**
     * Each array holds one Rect per non-newline character, in text order. charBounds places each
     * cell in the block with its top at the line's top. originalCharBounds keeps the same size at
     * x 0 with its top at the ascent, that is, relative to the baseline.
     */
    private Rect[] charBounds = new Rect[0];
    private Rect[] originalCharBounds = new Rect[0];
    private final TextLayers layers;
    private final TextRenderer renderer;

    /** Bubble size, and the rect inside it where the text goes (set with a bubble). */
    public float fixedWidth;
    public float fixedHeight;
    public int frameLeft;
    public int frameTop;
    public int frameWidth;
    public int frameHeight;

    public TextAttributes(Context context, String text) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(36 * density);
        paint.setColor(ColorPalette.getColor(33));
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(ColorPalette.getColor(29));
        // Created before setText, because its layout calls layers.updateBounds and would otherwise
        // meet a null field.
        layers = new TextLayers(this);
        renderer = new TextRenderer(this);
        setText(text);
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout();
    }

    /**
     * Lays out every character: lines split on '\n', each line aligned inside the widest one,
     * textSpaceOffset px after each character and lineSpaceOffset px between lines. A cell is the
     * character's advance wide (the text size for an emoji) and one font spacing high.
     */
    public void layout() {
        // The outline stroke follows the text size: 72 px text gives a 6 px stroke.
        underlinePaint.setStrokeWidth(paint.getTextSize() / 12f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int ascent = (int) fm.ascent;
        int cellHeight = (int) paint.getFontSpacing();
        int lineStride = (int) (paint.getFontSpacing() + lineSpaceOffset);
        // The -1 limit keeps trailing empty lines, so "ab\n" gives two lines and the second one
        // counts toward the height.
        String[] lines = text.split("\n", -1);
        // Characters minus the newlines: "ab\nc" has 4 chars and 2 lines, so it gets 3 cells.
        int count = text.length() - (lines.length - 1);
        charBounds = new Rect[count];
        originalCharBounds = new Rect[count];
        int[] lineWidths = new int[lines.length];
        int width = 0;
        int i = 0;
        for (int l = 0; l < lines.length; l++) {
            float x = 0;
            for (int k = 0; k < lines[l].length(); k++, i++) {
                char c = lines[l].charAt(k);
                // The emoji cell is as wide as the text size, not the glyph's measured width.
                float advance = c == EMOJI_CHAR ? paint.getTextSize() : paint.measureText(String.valueOf(c));
                originalCharBounds[i] = new Rect(0, ascent, (int) advance, ascent + cellHeight);
                charBounds[i] = new Rect((int) x, l * lineStride, (int) (x + advance), l * lineStride + cellHeight);
                x += advance + textSpaceOffset;
            }
            // Removes the spacing added after the last character; an empty line counts as 0 wide.
            lineWidths[l] = lines[l].length() == 0 ? 0 : (int) Math.ceil(x - textSpaceOffset);
            width = Math.max(width, lineWidths[l]);
        }
        // align each line inside the block
        i = 0;
        for (int l = 0; l < lines.length; l++) {
            int dx = align == Paint.Align.CENTER ? (width - lineWidths[l]) / 2
                    : align == Paint.Align.RIGHT ? width - lineWidths[l] : 0;
            for (int k = 0; k < lines[l].length(); k++, i++) {
                charBounds[i].offset(dx, 0);
            }
        }
        // The height spans all line strides plus one cell: two lines with 50 px font spacing and
        // lineSpaceOffset 10 give 60 + 50 = 110 px.
        bounds.set(0, 0, width, (lines.length - 1) * lineStride + cellHeight);
        layers.updateBounds();
    }

    public Rect getBounds() {
        return bounds;
    }

    public Rect getTextBounds() {
        // A copy, unlike getBounds, so callers can change it without moving the layout.
        return new Rect(bounds);
    }

    public Rect[] getCharBounds() {
        return charBounds;
    }

    public Rect[] getOriginalCharBounds() {
        return originalCharBounds;
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getUnderlinePaint() {
        return underlinePaint;
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public void setTextVisible(boolean textVisible) {
        this.textVisible = textVisible;
    }

    public void setSideTracesColor(int color) {
        underlinePaint.setColor(color);
        // Paint.setColor also sets the colour's own alpha, so the shared text alpha is put back
        // afterwards.
        underlinePaint.setAlpha(textAlpha);
    }

    public float getFontSize() {
        return paint.getTextSize();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        layout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        // Same alpha reapply as in setSideTracesColor.
        paint.setAlpha(textAlpha);
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        paint.setAlpha(alpha);
        // Does not touch the background colour layer or the bubble, which follow bgAlpha.
        underlinePaint.setAlpha(alpha);
    }

    public UnderlineStyle getUnderlineStyle() {
        return underlineStyle;
    }

    public void setUnderlineStyle(UnderlineStyle underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
        layout();
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int px) {
        textSpaceOffset = px;
        layout();
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int px) {
        lineSpaceOffset = px;
        layout();
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * A colour behind the text, 6 dp past it on each side; transparent removes it.
     */
    public void setBgColor(int color) {
        bgColor = color;
        // Existing layers are released first; a colour with zero alpha, including
        // Color.TRANSPARENT, then adds no new layer.
        layers.release();
        if (Color.alpha(color) != 0) {
            layers.addLayers(new TextLayers.DrawableLayer(this, new ColorDrawable(color), new Rect(-6, -6, 6, 6)),
                    null, null, null, null);
            // The new layer takes the current bgAlpha, so an alpha set before the colour is kept.
            layers.setAlpha(bgAlpha);
            layers.updateBounds();
        }
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        layers.setAlpha(alpha);
    }

    /**
     * The bubble, drawn at its own bounds behind the text; null removes it.
     */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    public boolean hasFrame() {
        return background != null;
    }

    public int getContentWidth() {
        // With a bubble, the width is fixedWidth truncated to whole pixels, whatever the text
        // measures.
        return hasFrame() ? (int) fixedWidth : bounds.width();
    }

    public int getContentHeight() {
        return hasFrame() ? (int) fixedHeight : bounds.height();
    }

    public Rect getContentBounds() {
        return new Rect(0, 0, getContentWidth(), getContentHeight());
    }

    /**
     * Draws the bubble, the background colour and the text with its top left at (x, y).
     */
    public void drawText(Canvas canvas, int x, int y) {
        // Drawn first so the colour layer and the text land on top of it; x and y do not move it.
        if (background != null) {
            background.setAlpha(bgAlpha);
            background.draw(canvas);
        }
        layers.draw(canvas, x, y);
        renderer.draw(canvas, x, y);
    }

    public void release() {
        layers.release();
        // Recycles only a bitmap-backed bubble. After this, hasFrame is false and the content
        // sizes come from the text bounds.
        if (background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap() != null) {
            ((BitmapDrawable) background).getBitmap().recycle();
        }
        background = null;
    }
}
