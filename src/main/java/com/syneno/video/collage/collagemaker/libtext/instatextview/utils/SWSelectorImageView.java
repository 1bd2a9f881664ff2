/*
 * Keeps two asset bitmaps and swaps which one is shown: the second while selected, or while
 * pressed if touchFlag is on and the view is not selected. The paths are read by loadImage, which
 * also runs on a setSelected call when no usable image is loaded.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

/**
 * Shows one asset image, or a second one while selected or pressed. Released images are loaded
 * again when the view is next selected or unselected.
 */
public class SWSelectorImageView extends ImageView {
    private String imgPath;
    private String imgPressedPath;
    private Bitmap image;
    private Bitmap pressedImage;
    private boolean touchFlag = true;

    public SWSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgPressedPath(String imgPressedPath) {
        this.imgPressedPath = imgPressedPath;
    }

    /**
     * false keeps the image unchanged while pressed.
     */
    public void setTouchFlag(boolean touchFlag) {
        this.touchFlag = touchFlag;
    }

    public void loadImage() {
        image = ImageLoader.loadFromAssets(getResources(), imgPath);
        pressedImage = ImageLoader.loadFromAssets(getResources(), imgPressedPath);
        show(isSelected());
    }

    public void releaseImages() {
        // Detaches the bitmaps before recycling them, so the view never draws a recycled bitmap.
        setImageBitmap(null);
        if (image != null && !image.isRecycled()) image.recycle();
        if (pressedImage != null && !pressedImage.isRecycled()) pressedImage.recycle();
        image = null;
        pressedImage = null;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A released or never loaded image is loaded here, and loadImage then shows the right one
        // for the new state.
        if (image == null || image.isRecycled()) {
            loadImage();
        } else {
            show(selected);
        }
    }

    /**
     * Also pressed while its tab is pressed.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A selected view keeps its second image; otherwise a press picks the second image and
        // releasing the press returns to the first.
        if (touchFlag && !isSelected()) {
            show(pressed);
        }
    }

    private void show(boolean pressed) {
        // Falls back to the first image when there is no second one, and shows nothing if the
        // chosen bitmap was recycled.
        Bitmap b = pressed && pressedImage != null ? pressedImage : image;
        setImageBitmap(b != null && !b.isRecycled() ? b : null);
    }
}
