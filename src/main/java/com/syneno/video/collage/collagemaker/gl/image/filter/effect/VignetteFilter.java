/*
 * Draws a circular vignette. The five parameters are fixed at construction and uploaded as
 * uniforms on every draw after init has looked up their locations.
 */
package com.syneno.video.collage.collagemaker.gl.image.filter.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;

/**
 * Shades the picture towards a grey level outside a circle round the centre (in texture
 * coordinates): nothing inside start, the full amount beyond end, a smooth ramp between.
 */
public class VignetteFilter extends BaseGlFilter {
    /**
     * Distance is measured in texture units, so on a non-square output the circle is stretched to
     * an ellipse. For example, with centre (0.5, 0.5), start 0.3 and end 0.75, a corner at about
     * 0.707 gets shade 0.974*amount, and an edge midpoint at 0.5 gets 0.417*amount.
     */
    private static final String VIGNETTE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 vignetteCenter;\n"
            + "uniform float vignetteAmount;\n"
            + "uniform float vignetteColor;\n"
            + "uniform float vignetteStart;\n"
            + "uniform float vignetteEnd;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = distance(textureCoordinate, vignetteCenter);\n"
            + "    float shade = vignetteAmount * smoothstep(vignetteStart, vignetteEnd, d);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(vignetteColor), shade), color.a);\n"
            + "}";
    /**
     * The PointF reference is stored, not copied, and is read on each draw, so changing it later
     * moves the vignette.
     */
    private final PointF center;
    private final float amount;
    /**
     * One grey level used for all three channels. 0 shades toward black and 1 toward white.
     */
    private final float color;
    private final float start;
    private final float end;
    private int centerLocation;
    private int amountLocation;
    private int colorLocation;
    private int startLocation;
    private int endLocation;

    /**
     * center is in texture coordinates. amount scales the ramp and caps the shade at the ends.
     * start and end are distances from the centre.
     */
    public VignetteFilter(PointF center, float amount, float color, float start, float end) {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
        this.center = center;
        this.amount = amount;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteAmount");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        startLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    /**
     * Runs inside prepareDraw with the program in use, so the uniforms are set right before the
     * draw call.
     */
    @Override
    public void onDraw() {
        super.onDraw();
        GLES20.glUniform2f(centerLocation, center.x, center.y);
        GLES20.glUniform1f(amountLocation, amount);
        GLES20.glUniform1f(colorLocation, color);
        GLES20.glUniform1f(startLocation, start);
        GLES20.glUniform1f(endLocation, end);
    }
}
