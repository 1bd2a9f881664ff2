package com.syneno.video.collage.collagemaker.gl.image.filter.shader;

import com.syneno.video.collage.collagemaker.media.filter.gpu.effect.IntensityEffectFilter;

/**
 * A lookup-table layer at full intensity; LayerLoader gives it its table.
 */
public class LutLayer extends IntensityEffectFilter {
}
