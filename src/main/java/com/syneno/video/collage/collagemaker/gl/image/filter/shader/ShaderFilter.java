package com.syneno.video.collage.collagemaker.gl.image.filter.shader;

import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;

/**
 * Runs a fragment shader that samples the 3x3 neighbourhood of each pixel: the vertex shader
 * hands it the coordinates of the eight neighbours, one texel apart.
 */
public class ShaderFilter extends BaseGlFilter {
    private static final String NEIGHBOUR_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform float texelWidth;\n"
            + "uniform float texelHeight;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 leftTextureCoordinate;\n"
            + "varying vec2 rightTextureCoordinate;\n"
            + "varying vec2 topTextureCoordinate;\n"
            + "varying vec2 topLeftTextureCoordinate;\n"
            + "varying vec2 topRightTextureCoordinate;\n"
            + "varying vec2 bottomTextureCoordinate;\n"
            + "varying vec2 bottomLeftTextureCoordinate;\n"
            + "varying vec2 bottomRightTextureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    vec2 dx = vec2(texelWidth, 0.0);\n"
            + "    vec2 dy = vec2(0.0, texelHeight);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    leftTextureCoordinate = textureCoordinate - dx;\n"
            + "    rightTextureCoordinate = textureCoordinate + dx;\n"
            + "    topTextureCoordinate = textureCoordinate - dy;\n"
            + "    topLeftTextureCoordinate = textureCoordinate - dx - dy;\n"
            + "    topRightTextureCoordinate = textureCoordinate + dx - dy;\n"
            + "    bottomTextureCoordinate = textureCoordinate + dy;\n"
            + "    bottomLeftTextureCoordinate = textureCoordinate - dx + dy;\n"
            + "    bottomRightTextureCoordinate = textureCoordinate + dx + dy;\n"
            + "}";
    private int texelWidthLocation;
    private int texelHeightLocation;

    public ShaderFilter(String fragmentShader) {
        super(NEIGHBOUR_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            GLES20.glUniform1f(texelWidthLocation, 1.0f / getOutputWidth());
            GLES20.glUniform1f(texelHeightLocation, 1.0f / getOutputHeight());
        }
    }
}
