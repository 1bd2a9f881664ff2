/*
 * An icon item whose filter is a sketch edge effect built from two bundled texture images, with
 * the given intensity used as the edge strength.
 */
package com.syneno.video.collage.collagemaker.common.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.video.collage.collagemaker.common.render.filter.EdgeFilterGroup;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

public class SketchItem extends IconItem {

    /**
     * Defaults to false, so the filter's third argument is true until setInverted(true) is called.
     */
    private boolean inverted;

    @Override
    public BaseGlFilter createFilter(Context context, float intensity) {
        Bitmap textureA = ImageLoader.loadFromAssets(context.getResources(), "sketch/svc_sketch_texture_a.png");
        Bitmap textureB = ImageLoader.loadFromAssets(context.getResources(), "sketch/svc_sketch_texture_b.png");
        EdgeFilterGroup edgeFilter = new EdgeFilterGroup(textureA, textureB, !inverted,context);
        edgeFilter.setEdgeStrength(intensity);
        return edgeFilter;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
