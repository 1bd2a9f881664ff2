/*
 * A GL filter whose fragment shader mixes a second texture into the input with an overlay blend.
 * All of the work is in the shader string handed to ImageInputFilter.
 */
package com.syneno.video.collage.collagemaker.common.render.filter;

import com.syneno.video.collage.collagemaker.gl.image.filter.input.ImageInputFilter;

/**
 * Overlay blend of the image set with setBitmap (a paper texture) onto the picture, by the
 * image's alpha.
 */
public class BlendFilter extends ImageInputFilter {
    /**
     * Per channel, a base value below 0.5 gives 2*base*image and a value of 0.5 or more gives the
     * screen form. For example, base 0.25 with image 0.5 gives 0.25. The result is mixed in by
     * image.a times intensity, so intensity 0 returns the base unchanged. The base alpha is always
     * kept.
     */
    private static final String OVERLAY_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 image = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "    vec3 low = 2.0 * base.rgb * image.rgb;\n"
            + "    vec3 high = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - image.rgb);\n"
            + "    vec3 overlay = mix(low, high, step(0.5, base.rgb));\n"
            + "    gl_FragColor = vec4(mix(base.rgb, overlay, image.a * intensity), base.a);\n"
            + "}";

    public BlendFilter() {
        super(OVERLAY_FRAGMENT_SHADER);
    }
}
