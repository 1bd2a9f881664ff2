/*
 * Draws one external (SurfaceTexture-backed) source texture through a GLSL program that can
 * recolor it with a lookup-table image and replace its alpha with a mask image. setFilterSource
 * and setMaskSource queue the bitmap loading with runOnDraw, and the loaders swap out any earlier
 * texture and record the filter intensity. initProgram builds the program, caches every attribute
 * and uniform location, and queues the sources given earlier again. onDraw binds mask, lookup and
 * source to texture units 0, 1 and 2, turns each effect on only when its texture exists, and draws
 * the quad as triangles. release deletes the program and both textures.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.image.filter.gpu.util.GlUtils;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LutFilterRenderer extends BaseGlFilter {
  /**
   * Six (u, v) pairs covering the unit square as two triangles, (0,0)-(1,0)-(1,1) and
   * (1,1)-(0,1)-(0,0). They serve only as the mask's coordinates, so the mask always spans the
   * whole quad whatever textureBuffer holds.
   */
  private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 1f, 1f, 1f, 1f, 0f, 1f, 0f, 0f};


  /**
   * Passes positions through untransformed with w forced to 1, and forwards the source and mask
   * coordinates to the fragment stage.
   */
  private static final String VERTEX_SHADER = "attribute vec4 position;\n"
      + "attribute vec4 inputTextureCoordinate;\n"
      + " attribute vec4 inputTexture2Coordinate;\n"
      + " uniform mat4 transformMatrix;\n"
      + "varying vec2 textureCoordinate;\n"
      + " varying vec2 texture2Coordinate;\n"
      + " void main()\n"
      + "{\n"
      + "    gl_Position =vec4(position.xyz, 1.0);\n"
      + "textureCoordinate = inputTextureCoordinate.xy;\n"
      + "texture2Coordinate = inputTexture2Coordinate.xy;\n"
      + "}\n";


  /**
   * The lookup treats the table as an 8×8 grid of tiles, each 0.125 of the texture wide. Blue
   * (0..1) times 63 picks two neighbouring tiles, red and green pick the spot inside each tile
   * (inset by half a texel of a 512-wide texture), and the two samples are blended by the
   * fractional part of blue. Example: b = 0.5 gives 31.5, so tile 31 (column 7, row 3) and tile 32
   * (column 0, row 4), mixed half and half. The result is mixed with the source by lookup alpha ×
   * filterIntensity, and with a mask the output alpha becomes the mask's alpha.
   */
  private static final String FRAGMENTSHADER = "#extension GL_OES_EGL_image_external : require\n"
      + "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
      + "precision highp float;\n"
      + "#else\n"
      + "precision mediump float;\n"
      + "#endif\n"
      + "varying vec2 textureCoordinate;\n"
      + "varying vec2 texture2Coordinate;\n"
      + "uniform samplerExternalOES inputImageTexture;//src\n"
      + "uniform sampler2D inputImageTexture2;//mask\n"
      + "uniform sampler2D inputImageTexture3;//filter\n"
      + "uniform lowp float drawMask;\n"
      + "uniform lowp float drawFilter;\n"
      + "uniform lowp float filterIntensity;\n"
      + "\n"
      + "\n"
      + "vec4 filterColor(vec4 color)\n"
      + " {\n"
      + "     vec4 textureColor =color;\n"
      + "     float blueColor=clamp(textureColor.b,0.0,1.0) * 63.0;\n"
      + "\n"
      + "     vec2 quad1;\n"
      + "     quad1.y = floor(floor(blueColor) * 0.125);\n"
      + "     quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
      + "\n"
      + "     vec2 quad2;\n"
      + "     quad2.y = floor(ceil(blueColor) * 0.125);\n"
      + "     quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
      + "\n"
      + "     vec2 texPos1;\n"
      + "     float r= clamp(textureColor.r,0.0,1.0);\n"
      + "     float g= clamp(textureColor.g,0.0,1.0);\n"
      + "     texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * r);\n"
      + "     texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * g);\n"
      + "\n"
      + "     vec2 texPos2;\n"
      + "     texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * r);\n"
      + "     texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * g);\n"
      + "\n"
      + "     vec4 newColor1 = texture2D(inputImageTexture3,texPos1);\n"
      + "     vec4 newColor2 = texture2D(inputImageTexture3, texPos2);\n"
      + "\n"
      + "     vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
      + "\n"
      + "     vec4 textureColor2 = vec4(newColor.rgb, textureColor.a);\n"
      + "     return vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a*filterIntensity), 1.0);\n"
      + " }\n"
      + "\n"
      + "void main() {\n"
      + "    vec4 color=texture2D(inputImageTexture, textureCoordinate);\n"
      + "    if(drawFilter>0.5){\n"
      + "       color=filterColor(color);\n"
      + "    }\n"
      + "      gl_FragColor=color;\n"
      + "    if(drawMask>0.5){\n"
      + "        vec4 maskColor=texture2D(inputImageTexture2, texture2Coordinate);\n"
      + "        gl_FragColor=vec4(color.rgb,maskColor.a);\n"
      + "    }\n"
      + "}";

  private Context context;

  /**
   * Stays -1 until initProgram runs and is reset to -1 by release, which deletes only a
   * non-negative id.
   */
  private int programId = -1;
  private int positionLocation;
  private int textureCoordLocation;
  private int texture2CoordLocation;
  private int filterIntensityLocation;

  private int srcTextureLocation;
  private int maskTextureLocation;

  private int filterTextureLocation;

  private int drawMaskLocation;
  private int drawFilterLocation;

  private SurfaceTexture surfaceTexture;

  private CollageCell maskSource;
  private IconItem filterSource;

  /**
   * -1 means no texture: onDraw then switches the matching effect off, and the loaders and release
   * delete only ids that are not -1.
   */
  private int maskTextureId = -1;
  private int filterTextureId = -1;

  private FloatBuffer maskCoordBuffer;
  /**
   * Copied from the IconItem on each filter load and sent to the shader only while a filter
   * texture exists; 0 keeps the source colors and 1 applies the full lookup.
   */
  private float filterIntensity = 1;

  public LutFilterRenderer(Context context) {
    super(VERTEX_SHADER, FRAGMENTSHADER);
    this.context = context;
  }

  /**
   * Called only from the task that setFilterSource queues with runOnDraw. The old lookup texture
   * is freed before the new one is uploaded. If the icon yields no bitmap, the id stays -1 and the
   * filter is off, yet the intensity is still updated.
   */
  private void loadFilterSource(IconItem iconItem) {
    this.filterSource = iconItem;
    Bitmap bitmap = iconItem.loadIconBitmap(context);
    if (filterTextureId != -1) {
      GLES20.glDeleteTextures(1, new int[]{filterTextureId}, 0);
      filterTextureId = -1;
    }
    if (bitmap != null) {
      filterTextureId = GlUtils.loadTexture(bitmap, -1, false);
    }
    filterIntensity = iconItem.getIntensity();
  }

  /**
   * Uses the same free-then-upload order as the filter loader. The coordinate buffer is rebuilt
   * only when a bitmap loads; with no bitmap the id stays -1, so onDraw skips the mask even if an
   * older buffer remains.
   */
  private void loadMaskSource(CollageCell mask) {
    this.maskSource = mask;
    if (maskTextureId != -1) {
      GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
      maskTextureId = -1;
    }
    Bitmap bitmap = mask.loadImage(context);
    if (bitmap != null) {
      maskTextureId = GlUtils.loadTexture(bitmap, -1, false);

      // A direct buffer in native byte order, which client-side glVertexAttribPointer arrays need;
      // the 12 floats are written at the start and the position is reset to 0 for reading.
      maskCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4 * 2)
          .order(ByteOrder.nativeOrder()).asFloatBuffer();
      maskCoordBuffer.clear();
      maskCoordBuffer.put(TEXTURE_COORDS).position(0);
    }
  }

  @Override
  public void initProgram() {
    // Locations are looked up again on each call because they belong to the program id just
    // created.
    programId = GlUtils.createProgram(VERTEX_SHADER, FRAGMENTSHADER);
    positionLocation = GLES20.glGetAttribLocation(programId, "position");
    textureCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
    texture2CoordLocation = GLES20.glGetAttribLocation(programId, "inputTexture2Coordinate");
    srcTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    maskTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
    filterTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
    drawMaskLocation = GLES20.glGetUniformLocation(programId, "drawMask");
    drawFilterLocation = GLES20.glGetUniformLocation(programId, "drawFilter");
    filterIntensityLocation = GLES20.glGetUniformLocation(programId, "filterIntensity");

    // reload sources set before the program existed
    setMaskSource(maskSource);
    // The setters ignore null, so only sources that were actually set are queued again.
    setFilterSource(filterSource);
  }

  @Override
  public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
      final FloatBuffer textureBuffer) {
    // Both effect flags are written on every draw, so a source whose texture is gone is switched
    // off in the shader rather than keeping an old flag.
    GLES20.glUseProgram(programId);
    prepareDraw();

    //绑定mask纹理
    if (maskTextureId != -1 && maskCoordBuffer != null) {
      GLES20.glUniform1f(drawMaskLocation, 1f);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
      GLES20.glUniform1i(maskTextureLocation, 0);

      // The position is reset on each draw because glVertexAttribPointer reads a client buffer
      // from its current position.
      maskCoordBuffer.position(0);
      GLES20.glVertexAttribPointer(texture2CoordLocation, 2, GLES20.GL_FLOAT, false, 0,
          maskCoordBuffer);
      GLES20.glEnableVertexAttribArray(texture2CoordLocation);

    } else {
      //不绘制mask
      GLES20.glUniform1f(drawMaskLocation, 0f);
    }

    //绑定filter纹理
    if (filterTextureId != -1) {
      // The intensity is only uploaded while a lookup texture is bound; otherwise drawFilter is 0
      // and the shader never reads it.
      GLES20.glUniform1f(filterIntensityLocation, filterIntensity);

      GLES20.glUniform1f(drawFilterLocation, 1f);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterTextureId);
      GLES20.glUniform1i(filterTextureLocation, 1);
    } else {
      //不绘制filter
      GLES20.glUniform1f(drawFilterLocation, 0f);
    }

    // The source goes on its own unit with the external OES target, which matches the shader's
    // samplerExternalOES; mask and lookup keep units 0 and 1.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    GLES20.glUniform1i(srcTextureLocation, 2);

    cubeBuffer.position(0);
    GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
    GLES20.glEnableVertexAttribArray(positionLocation);
    textureBuffer.position(0);
    GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
    GLES20.glEnableVertexAttribArray(textureCoordLocation);

    // updateTexImage latches the newest SurfaceTexture frame into the external texture just before
    // drawing; without a SurfaceTexture the texture's current contents are drawn.
    if (surfaceTexture != null) {
      surfaceTexture.updateTexImage();
    }
    // Two floats per vertex, so the vertex count is half the float count: a 12-float cubeBuffer
    // draws six vertices, that is two triangles.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, cubeBuffer.capacity() >> 1);
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(textureCoordLocation);
  }

  public void setSurfaceTexture(SurfaceTexture surfaceTexture){
    this.surfaceTexture = surfaceTexture;
  }

  /**
   * Null is ignored, so this setter cannot remove a filter; the load happens in the runOnDraw
   * task, not during this call.
   */
  public void setFilterSource(IconItem source) {
    if (source != null) {
      runOnDraw(() -> loadFilterSource(source));
    }
  }

  public void setMaskSource(CollageCell mask) {
    if (mask != null) {
      runOnDraw(() -> { loadMaskSource(mask); });
    }
  }

  @Override
  public void release() {
    // The base class is released first, then this class's own program and textures; each id goes
    // back to -1, so a second call deletes nothing.
    super.release();
    if (programId != -1) {
      GLES20.glDeleteProgram(programId);
      programId = -1;
    }

    if (maskTextureId != -1) {
      GLES20.glDeleteTextures(1, new int[]{maskTextureId}, 0);
      maskTextureId = -1;
    }

    if (filterTextureId != -1) {
      GLES20.glDeleteTextures(1, new int[]{filterTextureId}, 0);
      filterTextureId = -1;
    }
  }
}
