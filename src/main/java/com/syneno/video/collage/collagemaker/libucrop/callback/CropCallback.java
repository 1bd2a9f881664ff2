package com.syneno.video.collage.collagemaker.libucrop.callback;

import android.net.Uri;

/**
 * Result of SWGestureCropImageView.cropAndSaveImage, delivered on the main thread.
 */
public interface CropCallback {

    /**
     * The crop was written to uri; the offsets are the crop's top-left corner in the loaded image.
     */
    void onCropped(Uri uri, int imageWidth, int imageHeight, int offsetX, int offsetY);

    void onCropFailure(Throwable t);
}
