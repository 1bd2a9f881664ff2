/*
 * Composites one collage frame with OpenGL ES 2.0 in back-to-front layers: a background, then
 * every CollageRenderer item, then a full-screen image layer and finally a sticker. The background
 * is a solid clear color, a bitmap texture, or the selected item's external video texture drawn
 * through a horizontal blur shader. Public setters do no GL work themselves; they queue tasks with
 * runOnDraw, and drawFrame runs those tasks on the GL thread before drawing. The background bitmap
 * and the selected item share vertexBuffer and texCoordBuffer, whose texture coordinates
 * computeFillTexCoords crops so the source fills the output without stretching. Item preparation
 * is counted down in pendingCount, and PreparedListener fires once the count reaches zero.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.image.filter.gpu.util.GlUtils;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class ImageRenderer extends BaseGlFilter {

  /**
   * Plain sampler2D program used for the background bitmap, the image layer and the sticker; -1
   * means it has not been created or has been released.
   */
  private int programId = -1;
  // OES着色器程序ID
  private int oesProgramId = -1;
  /**
   * 2D texture of the background bitmap. Choosing a clear color or a video item deletes it and
   * resets it to -1, so drawFrame skips the bitmap pass.
   */
  private int textureId = -1;
  /**
   * Sticker and image-layer textures are drawn after the items, with blending on, using
   * bitmapVertexBuffer and bitmapTexCoordBuffer.
   */
  private int stickerTextureId= -1;
  private int imageLayerTextureId= -1;
  private int positionLoc, texCoordLoc, textureLoc;
  // OES专用的attribute/uniform位置
  private int oesPositionLoc, oesTexCoordLoc, oesTextureLoc,stepOffsetLoc;
  /**
   * RGBA in the 0..1 range, opaque white by default, passed to glClearColor at the start of every
   * drawFrame.
   */
  private float[] clearColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
  /**
   * Kept so initGl can push the radius to the blur shader once the OES program exists.
   */
  private float blurRadius=0.5f;
  // 全屏四边形顶点坐标（固定）
  private static final float[] VERTEX_COORDS = {
      -1.0f, -1.0f,  1.0f, -1.0f,
      -1.0f,  1.0f,  1.0f,  1.0f
  };
  // 基础纹理坐标（用于叠加的bitmap）
  private static final float[] TEXTURE_COORDS = {
      0.0f, 1.0f,  1.0f, 1.0f,
      0.0f, 0.0f,  1.0f, 0.0f
  };
  private Context context;
  /**
   * vertexBuffer and texCoordBuffer serve the background bitmap and the selected video item; the
   * two bitmap-prefixed buffers serve the image layer and the sticker.
   */
  private FloatBuffer vertexBuffer,bitmapVertexBuffer, texCoordBuffer,bitmapTexCoordBuffer;
  /**
   * Last bitmap passed to setBitmap; initGl queues its upload again after the programs are built.
   */
  private Bitmap bitmap;
  /**
   * Volatile because the list is swapped on the GL thread and read by callers of allItemsReady and
   * allItemsEnded on other threads.
   */
  private volatile List<CollageRenderer> items;
  /**
   * Item whose external texture is drawn as the blurred background. applyClearColor and
   * loadBitmapTexture set it to null, so only one background source is active at a time.
   */
  private CollageRenderer currentItem;
  /**
   * Number of items not yet prepared; every read and write happens inside synchronized(this),
   * because prepared callbacks may arrive on other threads.
   */
  private int pendingCount;
  private PreparedListener preparedListener;
  /**
   * When false, the next release skips destroying the items and then sets the flag back to true,
   * so each false setting covers one release only.
   */
  private volatile boolean releaseOnDestroy = true;

  public interface PreparedListener {

    void onPrepared();
  }

  public ImageRenderer(Context context) {
    this.context = context;
  }

  /**
   * Each item's prepared callback lands here. For example, with 3 items the count goes 2, 1, 0 and
   * the listener fires on the third callback; any further callback drives the count below zero and
   * fires it again.
   */
  private void onItemPrepared(CollageRenderer item) {
    synchronized (this) {
      pendingCount--;
      if (pendingCount <= 0 && preparedListener != null) {
        preparedListener.onPrepared();
      }
    }
  }

  /**
   * Makes the background a solid color by dropping the bitmap texture and the selected item. For
   * example, 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha 128/255, about 0.502.
   */
  private void applyClearColor(int color) {
    if (textureId != -1) {
      GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
      textureId = -1;
    }
    currentItem = null;
    clearColor[0] = Color.red(color) / 255.0f;
    clearColor[1] = Color.green(color) / 255.0f;
    clearColor[2] = Color.blue(color) / 255.0f;
    clearColor[3] = Color.alpha(color) / 255.0f;
  }

  /**
   * Takes the first item whose source path equals the name. If nothing matches, the bitmap texture
   * is still deleted, while currentItem and the buffers keep their previous values.
   */
  private void loadItemByName(String overlayName) {

    if (textureId != -1) {
      GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
      textureId = -1;
    }
    int videowidth=0,videoHeight=0;
    // 查找匹配项
    if (items != null) {
      for (CollageRenderer item : items) {
        if (overlayName.equals(item.getCollageInfo().getSourcePath())) {
          currentItem = item;
          videowidth=item.getVideoWidth();
          videoHeight=item.getVideoHeight();
          break;
        }
      }
    }
    // The buffers are rebuilt only when the matched item reports a positive width and height;
    // otherwise the item is still selected but keeps the old coordinates.
    if (videowidth>0&&videoHeight>0){
      // 初始化顶点坐标
        if (vertexBuffer != null) vertexBuffer.clear();
          // Allocates 8 floats × 4 bytes × 2 = 64 bytes, but only the 8 quad floats are written,
          // and position is reset to 0 for glVertexAttribPointer.
          vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4 * 2)
              .order(ByteOrder.nativeOrder())
              .asFloatBuffer();
          vertexBuffer.put(VERTEX_COORDS).position(0);
          // 根据视频尺寸计算裁剪纹理坐标
          float[] textureCoords = computeFillTexCoords(videowidth, videoHeight);
          // Once created, the texture-coordinate buffer is reused; clear() resets position and
          // limit before the new crop is written.
          if (texCoordBuffer == null) {
            texCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4 * 2)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
          }
          texCoordBuffer.clear();
          texCoordBuffer.put(textureCoords).position(0);

    }
  }

  /**
   * Runs on the GL thread so the old items are destroyed there before the new list is published.
   */
  private void applyItems(List<CollageRenderer> items) {
    List<CollageRenderer> oldItems = this.items;
    if (oldItems != null) {
      for (CollageRenderer oldItem : oldItems) {
        oldItem.destroy();
      }
    }

    this.items = items;
    synchronized (this) {
      // Set before any item is started, so a prepared callback that arrives quickly decrements the
      // right total. With an empty list the count is 0 and no callback ever fires the listener.
      pendingCount = items.size();
    }
    for (CollageRenderer item : items) {
      item.setOnPreparedListener(this::onItemPrepared);
      item.start();
    }
  }
  /**
   * Center-crops the source to the output aspect. For a 1920×1080 video in a 1080×1080 view, the
   * aspects are 1.778 and 1.0, so offset = (0.778 × 0.5) / 1.778 ≈ 0.219 and u runs from 0.219 to
   * 0.781, keeping 56.25% of the width. A 1080×1920 video in the same view gets the same 0.219
   * trimmed from v instead. Equal aspects take the else branch with offset 0.
   */
  private float[] computeFillTexCoords(int videoWidth, int videoHeight) {
    float[] texCoords = new float[]{
        0.0f, 1.0f,  1.0f, 1.0f,
        0.0f, 0.0f,  1.0f, 0.0f
    };
    // 视频和视图的宽高比
    int viewWidth = getOutputWidth();
    int viewHeight = getOutputHeight();
    // Any non-positive size, including an output size that is not set yet, yields the full 0..1
    // range with v flipped, so row 0 of the image lands at the top.
    if (videoWidth <= 0 || videoHeight <= 0||viewWidth<=0||viewHeight<=0) return texCoords;

    float videoAspect = (videoWidth * 1.0f) / videoHeight;
    float viewAspect = (viewWidth * 1.0f) / viewHeight;
    // 如果视频比视图更宽，需要裁剪左右
    if (videoAspect > viewAspect) {
      float offset = (((videoAspect - viewAspect) * 0.5f) / videoAspect);
      texCoords = new float[]{
          0.0f + offset, 1.0f,  1.0f - offset, 1.0f,
          0.0f + offset, 0.0f,  1.0f - offset, 0.0f
      };
    } else {
      // 视图更宽，需要裁剪上下
      float inverseVideoAspect = 1.0f / videoAspect;
      float offset = (((inverseVideoAspect - 1.0f / viewAspect) * 0.5f) / inverseVideoAspect);
      texCoords = new float[]{
          0.0f, 1.0f - offset,  1.0f, 1.0f - offset,
          0.0f, 0.0f + offset,  1.0f, 0.0f + offset
      };
    }

    return texCoords;
  }
  @Override
  public void initGl() {
    // Both programs share this vertex shader, which passes the quad's xy through unchanged and
    // forwards the texture coordinate.
    String VERTEX_SHADER =
        "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " uniform mat4 transformMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            " void main()\n" +
            "{\n" +
            "    gl_Position =vec4(position.xyz, 1.0);\n" +
            "textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";
    // bitmap
    String SIMPLE_FRAGMENT_SHADER =
        "precision highp float;\n                    varying vec2 textureCoordinate;\n" +
            "                    uniform sampler2D inputImageTexture;\n" +
            "                    void main() {\n                        vec4 color=texture2D(inputImageTexture, textureCoordinate);\n" +
            "                        gl_FragColor=color;\n" +
            "                    }";
    // 创建2d 标准着色器
    programId = GlUtils.createProgram(VERTEX_SHADER, SIMPLE_FRAGMENT_SHADER);
    positionLoc = GLES20.glGetAttribLocation(programId, "position");
    texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
    textureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    // video 专用着色器
    String SIMPLE_FRAGMENT_SHADER_OES =
        "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n                    varying vec2 textureCoordinate;\n" +
            "                    uniform vec2 singleStepOffset;\n" +
            "                    uniform samplerExternalOES inputImageTexture;\n" +
            "                    void main() {\n" +
            "\tvec3 sum = vec3(0.0);\n" +
            "   vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);\n" +
            "\t\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate+4.0*vec2(singleStepOffset.x,0.0)).rgb * 0.05;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate+3.0*vec2(singleStepOffset.x,0.0)).rgb * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate+2.0*vec2(singleStepOffset.x,0.0)).rgb * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate+1.0*vec2(singleStepOffset.x,0.0)).rgb * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate+0.0*vec2(singleStepOffset.x,0.0)).rgb * 0.18;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate-1.0*vec2(singleStepOffset.x,0.0)).rgb * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate-2.0*vec2(singleStepOffset.x,0.0)).rgb * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate-3.0*vec2(singleStepOffset.x,0.0)).rgb * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate-4.0*vec2(singleStepOffset.x,0.0)).rgb * 0.05;\n" +
            "\n" +
            "\tgl_FragColor = vec4(sum,fragColor.a);\n" +
            " }";
    // The OES shader is a 9-tap horizontal blur whose weights add up to 1.0
    // (0.05+0.09+0.12+0.15+0.18+0.15+0.12+0.09+0.05). Only singleStepOffset.x is sampled, and the
    // alpha comes from the center texel.
    oesProgramId = GlUtils.createProgram(VERTEX_SHADER, SIMPLE_FRAGMENT_SHADER_OES);
    oesPositionLoc = GLES20.glGetAttribLocation(oesProgramId, "position");
    oesTexCoordLoc = GLES20.glGetAttribLocation(oesProgramId, "inputTextureCoordinate");
    oesTextureLoc = GLES20.glGetUniformLocation(oesProgramId, "inputImageTexture");
    stepOffsetLoc=GLES20.glGetUniformLocation(oesProgramId, "singleStepOffset");

    // Both calls only queue tasks; they run in the next drawFrame, after the program IDs and
    // locations above are set.
    setBlurRadius(blurRadius);
    // 设置背景图片
    setBitmap(bitmap);

    initialized = true;
  }
  /**
   * Stores the radius at once so that a later initGl reuses it; the uniform is written on the GL
   * thread.
   */
  public void setBlurRadius(float radius) {
    blurRadius=radius;
    runOnDraw(() -> applyBlurOffset(radius));
  }
  public void setClearColor(int color) {
    runOnDraw(()-> applyClearColor(color));
  }
  @Override
  public void drawFrame(int inputTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
    // Queued setters run before anything is drawn, so this frame already reflects the latest
    // background, items and layers.
    runPendingTasks();
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      android.util.Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
    }
    if (!initialized) {
      return;
    }

    // With depth testing off, layers are ordered only by the order in which they are drawn below.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);

    // 渲染背景图片
    if (this.textureId != -1&&vertexBuffer!=null&&texCoordBuffer!=null) {
      GLES20.glUseProgram(programId);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
      GLES20.glUniform1i(textureLoc, 0);
      error = GLES20.glGetError();
      if (error != GLES20.GL_NO_ERROR) {
        android.util.Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
      }
      this.vertexBuffer.position(0);
      GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
      GLES20.glEnableVertexAttribArray(positionLoc);

      this.texCoordBuffer.position(0);
      GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
      GLES20.glEnableVertexAttribArray(texCoordLoc);

      error = GLES20.glGetError();
      if (error != GLES20.GL_NO_ERROR) {
        android.util.Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
      }
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(positionLoc);
      GLES20.glDisableVertexAttribArray(texCoordLoc);
    }
    // The video background samples the external OES texture through the blur program with the
    // shared cropped quad.
    if (currentItem != null&&currentItem.getTextureId() != -1&&this.vertexBuffer!=null&&this.texCoordBuffer!=null) {

      GLES20.glUseProgram(oesProgramId);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, currentItem.getTextureId());
      GLES20.glUniform1i(oesTextureLoc, 0);
      error = GLES20.glGetError();
      if (error != GLES20.GL_NO_ERROR) {
        android.util.Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
      }
      vertexBuffer.position(0);
      GLES20.glVertexAttribPointer(oesPositionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
      GLES20.glEnableVertexAttribArray(oesPositionLoc);

      texCoordBuffer.position(0);
      GLES20.glVertexAttribPointer(oesTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
      GLES20.glEnableVertexAttribArray(oesTexCoordLoc);

      error = GLES20.glGetError();
      if (error != GLES20.GL_NO_ERROR) {
        android.util.Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
      }
      // updateTexImage latches the newest decoded frame into the external texture; it has to
      // happen on this GL thread before the draw reads it.
      if (currentItem.getSurfaceTexture()!=null) currentItem.getSurfaceTexture().updateTexImage();

      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(oesPositionLoc);
      GLES20.glDisableVertexAttribArray(oesTexCoordLoc);
    }
    // 启用混合以支持片段透明度
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);


    // 渲染内容片段
    if (this.items != null) {
      // Each item draws itself with its own GL state; the image layer and the sticker rebind
      // programId afterward rather than relying on state left by items.
      for (CollageRenderer item : this.items) {
        item.drawFrame();
      }
    }
    // The image layer uses uncropped full-screen coordinates, so its bitmap is stretched to the
    // output.
    if (imageLayerTextureId!=-1&&bitmapVertexBuffer!=null&&bitmapTexCoordBuffer!=null){
      GLES20.glUseProgram(programId);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageLayerTextureId);
      GLES20.glUniform1i(textureLoc, 0);


      bitmapVertexBuffer.position(0);
      GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, bitmapVertexBuffer);
      GLES20.glEnableVertexAttribArray(positionLoc);

      bitmapTexCoordBuffer.position(0);
      GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, bitmapTexCoordBuffer);
      GLES20.glEnableVertexAttribArray(texCoordLoc);

      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(positionLoc);
      GLES20.glDisableVertexAttribArray(texCoordLoc);
    }

    // The sticker bitmap is drawn last, so it ends up on top of every other layer.
    if (stickerTextureId!=-1&&bitmapVertexBuffer!=null&&bitmapTexCoordBuffer!=null){
      GLES20.glUseProgram(programId);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stickerTextureId);
      GLES20.glUniform1i(textureLoc, 0);


      bitmapVertexBuffer.position(0);
      GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, bitmapVertexBuffer);
      GLES20.glEnableVertexAttribArray(positionLoc);

      bitmapTexCoordBuffer.position(0);
      GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, bitmapTexCoordBuffer);
      GLES20.glEnableVertexAttribArray(texCoordLoc);

      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(positionLoc);
      GLES20.glDisableVertexAttribArray(texCoordLoc);
    }
    // Depth test and the 2D binding are restored on exit; blending stays enabled.
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
  }


  /**
   * A null bitmap is stored but queues nothing, so an already uploaded background texture stays in
   * place.
   */
  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    // 设置顶点和纹理坐标
    if (bitmap != null) {
      runOnDraw(() -> loadBitmapTexture(bitmap));
    }
  }
  // 按输出尺寸计算模糊采样步长
  private void applyBlurOffset(float radius) {
    // The step is 5·r/width horizontally and 8·r/height vertically. For r = 0.5 on a 1080×1920
    // output, that is about 0.00231 and 0.00208 in texture units; the shader reads only the first.
    int videowidth = getOutputWidth();
    int videoHeight = getOutputHeight();
    // glUniform2fv writes to the program currently in use, so the OES program must be bound first.
    GLES20.glUseProgram(oesProgramId);
    float[] textureCoords = new float[]{
        5.0f*radius / videowidth, 8.0f*radius / videoHeight
    };
    FloatBuffer floatBuffer = FloatBuffer.wrap(textureCoords);
    GLES20.glUniform2fv(stepOffsetLoc, 1, floatBuffer);

  }
  private void loadBitmapTexture(Bitmap bitmap){
    // Switching to a bitmap background deselects the video item, so drawFrame's OES pass is
    // skipped.
    currentItem = null;
    // 初始化顶点坐标
    if (vertexBuffer != null) vertexBuffer.clear();
    vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4 * 2)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    vertexBuffer.put(VERTEX_COORDS).position(0);
    // 根据图片尺寸计算裁剪纹理坐标
    float[] textureCoords = computeFillTexCoords(bitmap.getWidth(), bitmap.getHeight());
    if (texCoordBuffer == null) {
      texCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4 * 2)
          .order(ByteOrder.nativeOrder())
          .asFloatBuffer();
    }
    texCoordBuffer.clear();
    texCoordBuffer.put(textureCoords).position(0);

    if (this.textureId != -1) {
      GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
      this.textureId = -1;
    }
    this.textureId = GlUtils.loadTexture(bitmap, this.textureId, false);
    // Unbinds the 2D target so later passes start without this texture bound.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
  }

  /**
   * The two overlays share bitmapVertexBuffer and bitmapTexCoordBuffer. Whichever
   * loads last rebuilds them with the same full-screen coordinates.
   */
  private void loadImageLayerBitmap(Bitmap bitmap){
    // The vertex and texture-coordinate buffers are rebuilt on every load, even when their
    // contents would not change.
    if (bitmapVertexBuffer != null) bitmapVertexBuffer.clear();
    bitmapVertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4 * 2)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    bitmapVertexBuffer.put(VERTEX_COORDS).position(0);
    if (bitmapTexCoordBuffer != null) bitmapTexCoordBuffer.clear();
    bitmapTexCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4 * 2)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    bitmapTexCoordBuffer.put(TEXTURE_COORDS).position(0);
    // The previous image-layer texture is deleted before the upload, so replacing the bitmap does
    // not keep the old texture name alive.
    if (imageLayerTextureId != -1) {
      GLES20.glDeleteTextures(1, new int[] { imageLayerTextureId }, 0);

    }
    imageLayerTextureId = -1;
    imageLayerTextureId = GlUtils.loadTexture(bitmap, -1, false);
  }
  /**
   * Same flow as loadImageLayerBitmap, but it fills stickerTextureId, which drawFrame draws last.
   */
  private void loadStickerBitmap(Bitmap bitmap){
    if (bitmapVertexBuffer != null) bitmapVertexBuffer.clear();
    bitmapVertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4 * 2)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    bitmapVertexBuffer.put(VERTEX_COORDS).position(0);
    if (bitmapTexCoordBuffer != null) bitmapTexCoordBuffer.clear();
    bitmapTexCoordBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4 * 2)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    bitmapTexCoordBuffer.put(TEXTURE_COORDS).position(0);
    if (stickerTextureId!=-1){
      GLES20.glDeleteTextures(1, new int[] { stickerTextureId }, 0);
    }
    stickerTextureId=-1;
    stickerTextureId=GlUtils.loadTexture(bitmap,-1,false);

  }
  /**
   * Read inside the synchronized block of onItemPrepared; set it before setItems so that no
   * preparation callback is missed.
   */
  public void setPreparedListener(PreparedListener preparedListener) {
    this.preparedListener = preparedListener;
  }

  /**
   * Null or empty names are ignored, so the current background is kept.
   */
  public void selectItem(String overlayName) {
    if (!TextUtils.isEmpty(overlayName)) {
      runOnDraw(() -> loadItemByName(overlayName));
    }
  }

  /**
   * Deferred because applyItems destroys the old items and starts the new ones, which must happen
   * on the GL thread.
   */
  public void setItems(List<CollageRenderer> items) {
    runOnDraw(() -> applyItems(items));
  }

  public void setReleaseOnDestroy(boolean releaseOnDestroy) {
    this.releaseOnDestroy = releaseOnDestroy;
  }
  /**
   * A null bitmap is ignored, leaving the current image layer in place.
   */
  public void setImageLayerBitmap(Bitmap bitmap){
    if (bitmap!=null){
      runOnDraw(() -> loadImageLayerBitmap(bitmap));
    }
  }
  /**
   * A null bitmap is ignored, leaving the current sticker in place.
   */
  public void setStickerBitmap(Bitmap bitmap){
    if (bitmap!=null){
      runOnDraw(() -> loadStickerBitmap(bitmap));
    }
  }
  /**
   * Runs directly on the calling thread over whatever list is published at that moment, without
   * queueing.
   */
  public void resumeItems(){
    if (this.items != null) {
      for (CollageRenderer item : this.items) {
        item.resume();
      }
    }
  }
  /**
   * A null or empty item list counts as ready.
   */
  public boolean allItemsReady(){
    if (this.items != null) {
      for (CollageRenderer item : this.items) {
        if (!item.isReady()){
          return false;
        }
      }
    }
    return true;
  }
  /**
   * True once every item's video has ended. A null or empty item list counts as ended.
   */
  public boolean allItemsEnded(){
    if (this.items != null) {
      for (CollageRenderer item : this.items) {
        if (!item.isEnded()){
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public void release() {
    if (programId != -1) {
      GLES20.glDeleteProgram(programId);
      programId = -1;
    }
    if (items != null&& releaseOnDestroy) {
      for (CollageRenderer item : items) {
        item.destroy();
      }
    }else {
      releaseOnDestroy=true;
    }
  }
}
