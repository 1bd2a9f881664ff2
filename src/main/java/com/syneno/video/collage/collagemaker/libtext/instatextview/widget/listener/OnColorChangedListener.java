/*
 * Receives the ColorPalette colour each time the gallery pointer changes swatch.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.widget.listener;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
