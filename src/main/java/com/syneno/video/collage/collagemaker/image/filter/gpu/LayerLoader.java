package com.syneno.video.collage.collagemaker.image.filter.gpu;

import android.content.Context;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.gl.image.filter.input.ImageInputFilter;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

/**
 * Builds a filter layer of the given class with its image read from the app's assets.
 */
public class LayerLoader {

    public static <T extends BaseGlFilter> T loadLayer(Context context, String assetPath, Class<T> layerClass) {
        T layer;
        try {
            layer = layerClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(layerClass.getName(), e);
        }
        if (layer instanceof ImageInputFilter) {
            ((ImageInputFilter) layer).setBitmap(
                    ImageLoader.loadFromAssets(context.getResources(), assetPath));
        }
        return layer;
    }
}
