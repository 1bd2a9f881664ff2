package com.syneno.video.collage.collagemaker.gl.image.filter.input;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.image.filter.gpu.util.GlUtils;

/**
 * A filter with a second input, an image stretched over the picture. By itself it multiplies the
 * picture with the image, mixed in by the intensity; subclasses bring their own fragment shader,
 * which reads the image as inputImageTexture2 and the intensity as "intensity".
 */
public class ImageInputFilter extends BaseGlFilter {
    private static final String MULTIPLY_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 image = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, color.rgb * image.rgb, image.a * intensity), color.a);\n"
            + "}";
    private Bitmap bitmap;
    private int imageTextureId = -1;
    private int imageTextureLocation;
    private int intensityLocation;
    private float intensity = 1.0f;

    public ImageInputFilter() {
        this(MULTIPLY_FRAGMENT_SHADER);
    }

    protected ImageInputFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            runOnDraw(() -> {
                if (imageTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{imageTextureId}, 0);
                }
                imageTextureId = GlUtils.loadTexture(bitmap, -1, false);
            });
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        imageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        // A texture made before a destroy is gone, so the image is loaded again.
        setBitmap(bitmap);
    }

    @Override
    public void onDraw() {
        super.onDraw();
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTextureId);
        GLES20.glUniform1i(imageTextureLocation, 3);
    }

    @Override
    protected void onDestroy() {
        if (imageTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{imageTextureId}, 0);
            imageTextureId = -1;
        }
        super.onDestroy();
    }
}
