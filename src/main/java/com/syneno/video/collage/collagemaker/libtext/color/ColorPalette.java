package com.syneno.video.collage.collagemaker.libtext.color;

/**
 * The text colours offered by the colour galleries and grids. An index is stored with a text
 * (text colour, stroke colour), so the order must not change: 29 is black, 33 is white.
 */
public class ColorPalette {

    private static final int[] COLORS = {
            0xFFB71C1C, 0xFFE53935, 0xFFEF9A9A, 0xFFFFEBEE,
            0xFFE65100, 0xFFFB8C00, 0xFFFFCC80, 0xFFFFF3E0,
            0xFFF9A825, 0xFFFFEB3B, 0xFFFFF59D, 0xFFFFFDE7,
            0xFF1B5E20, 0xFF43A047, 0xFFA5D6A7, 0xFFE8F5E9,
            0xFF006064, 0xFF00ACC1, 0xFF80DEEA, 0xFFE0F7FA,
            0xFF0D47A1, 0xFF1E88E5, 0xFF90CAF9, 0xFFE3F2FD,
            0xFF4A148C, 0xFF8E24AA, 0xFFCE93D8, 0xFFF3E5F5,
            0xFF212121, 0xFF000000, 0xFF424242, 0xFF757575,
            0xFFBDBDBD, 0xFFFFFFFF, 0xFFF5F5DC, 0xFF8D6E63,
    };

    public static int colorCount = COLORS.length;

    public static int getColor(int index) {
        return COLORS[index];
    }
}
