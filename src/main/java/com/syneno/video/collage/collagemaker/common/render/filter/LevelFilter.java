package com.syneno.video.collage.collagemaker.common.render.filter;

import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;

/**
 * Midtone level: raises each channel to the power 1 + level, so 0 leaves the picture as it is
 * and larger levels darken the midtones while black and white stay.
 */
public class LevelFilter extends BaseGlFilter {
    private static final String LEVEL_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float level;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(pow(color.rgb, vec3(1.0 + level)), color.a);\n"
            + "}";
    private final float level;
    private int levelLocation;

    public LevelFilter(float level) {
        super(NO_FILTER_VERTEX_SHADER, LEVEL_FRAGMENT_SHADER);
        this.level = level;
    }

    @Override
    public void onInit() {
        super.onInit();
        levelLocation = GLES20.glGetUniformLocation(getProgram(), "level");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        GLES20.glUniform1f(levelLocation, level);
    }
}
