package com.syneno.video.collage.collagemaker.libtext.draw;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.syneno.video.collage.collagemaker.libtext.render.TextAttributes;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextStyle;

/**
 * The text being edited: TextAttributes plus the editor's choices (palette indexes, font index,
 * shadow direction, the bubble style).
 */
public class TextDrawer extends TextAttributes {

    public enum TextAlign {LEFT, CENTER, RIGHT}

    public enum ShadowLayer {NONE, TOP, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM}

    public enum UnderlinesStyle {NONE, SINGLE, DOUBLE, DASHED}

    /** The bubble style that fixes the size, or null. */
    public TextStyle sizeSource;

    private int typefaceIndex = 0;
    private int textColorIndex = 33;
    private int sideTracesColorIndex = 29;
    private ShadowLayer shadowLayer = ShadowLayer.NONE;

    public TextDrawer(Context context, String text) {
        super(context, text);
    }

    public boolean isFixedSize() {
        return fixedWidth > 0 && fixedHeight > 0;
    }

    /**
     * Sets the bubble: its drawable and style, its size w x h and the text rect (x, y, rw, rh)
     * inside it. A null drawable and zero sizes remove it.
     */
    public void setBackground(Drawable d, TextStyle style, int w, int h, int x, int y, int rw, int rh) {
        setBackground(d);
        sizeSource = style;
        fixedWidth = w;
        fixedHeight = h;
        frameLeft = x;
        frameTop = y;
        frameWidth = rw;
        frameHeight = rh;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int typefaceIndex) {
        this.typefaceIndex = typefaceIndex;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    public int getSideTracesColorIndex() {
        return sideTracesColorIndex;
    }

    public void setSideTracesColorIndex(int sideTracesColorIndex) {
        this.sideTracesColorIndex = sideTracesColorIndex;
    }

    public boolean isShowSideTraces() {
        return isTextVisible();
    }

    public void setShowSideTraces(boolean show) {
        setTextVisible(show);
    }

    public int getLineSpacing() {
        return getLineSpaceOffset();
    }

    public TextAlign getTextAlign() {
        return TextAlign.valueOf(getAlign().name());
    }

    public void setTextAlign(TextAlign textAlign) {
        setAlign(Paint.Align.valueOf(textAlign.name()));
    }

    public UnderlinesStyle getUnderlinesStyle() {
        return UnderlinesStyle.valueOf(getUnderlineStyle().name());
    }

    public void setUnderlinesStyle(UnderlinesStyle style) {
        setUnderlineStyle(UnderlineStyle.valueOf(style.name()));
    }

    public ShadowLayer getShadowLayer() {
        return shadowLayer;
    }

    /**
     * A grey shadow a tenth of the text size away, toward the side the name gives; NONE removes
     * it.
     */
    public void setShadowLayer(ShadowLayer shadowLayer) {
        this.shadowLayer = shadowLayer;
        float d = getTextSize() / 10f;
        float dx = shadowLayer.name().startsWith("LEFT") ? -d : shadowLayer.name().startsWith("RIGHT") ? d : 0;
        float dy = shadowLayer.name().endsWith("TOP") ? -d : shadowLayer.name().endsWith("BOTTOM") ? d : 0;
        if (shadowLayer == ShadowLayer.NONE) {
            getPaint().clearShadowLayer();
        } else {
            getPaint().setShadowLayer(d / 2, dx, dy, 0xFF555555);
        }
    }
}
