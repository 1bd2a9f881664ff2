/*
 * A fixed filter with no uniforms of its own. The shader alone lightens the highlights and darkens
 * the shadows.
 */
package com.syneno.video.collage.collagemaker.common.render.filter;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;

/**
 * A soft S-shaped tone curve: half of a smoothstep contrast mixed into the picture.
 */
public class ToneFilter extends BaseGlFilter {
    /**
     * The curve is 3x²-2x³, so 0.5 stays 0.5. After the half mix, 0.25 becomes about 0.203 and
     * 0.75 about 0.797. Alpha passes through.
     */
    private static final String TONE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 curve = color.rgb * color.rgb * (3.0 - 2.0 * color.rgb);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, curve, 0.5), color.a);\n"
            + "}";

    public ToneFilter() {
        super(NO_FILTER_VERTEX_SHADER, TONE_FRAGMENT_SHADER);
    }
}
