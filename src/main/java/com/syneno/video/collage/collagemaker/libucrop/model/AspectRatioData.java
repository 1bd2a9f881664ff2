/*
 * Plain immutable value: the constructor stores a title and the two ratio parts, and the getters
 * hand them back unchanged. No ratio is computed or checked here, so zero or negative parts pass
 * through as given.
 */
package com.syneno.video.collage.collagemaker.libucrop.model;

/**
 * An aspect ratio with an optional title, as shown by SWAspectRatioTextView.
 */
public class AspectRatioData {

    private final String aspectRatioTitle;
    private final float aspectRatioX;
    private final float aspectRatioY;

    public AspectRatioData(String aspectRatioTitle, float aspectRatioX, float aspectRatioY) {
        this.aspectRatioTitle = aspectRatioTitle;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getAspectRatioTitle() {
        return aspectRatioTitle;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }
}
