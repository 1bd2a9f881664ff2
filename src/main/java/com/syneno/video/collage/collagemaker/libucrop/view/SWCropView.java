package com.syneno.video.collage.collagemaker.libucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop image with its overlay on top, both filling this view. The overlay's rectangle goes to
 * the image, and the image's target ratio goes to the overlay.
 */
public class SWCropView extends FrameLayout {

    private final SWGestureCropImageView cropImageView;
    private final SWOverlayView overlayView;

    public SWCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new SWGestureCropImageView(context);
        overlayView = new SWOverlayView(context);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        overlayView.setPadding(padding, padding, padding, padding);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView.overlayView = overlayView;
        overlayView.cropImageView = cropImageView;
    }

    public SWGestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public SWOverlayView getOverlayView() {
        return overlayView;
    }
}
