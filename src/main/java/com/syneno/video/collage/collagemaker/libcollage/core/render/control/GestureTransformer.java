/*
 * Keeps the pan-and-zoom transform of one image inside a collage cell as an
 * android.graphics.Matrix. baseMatrix is the center-crop fit of the image to the cell bounds, and
 * currentMatrix is that fit plus the user's moves. setImageSize or updateMatrix must run before
 * gestures, so that both matrices, the cell size and the zoom limits exist. onTouchEvent turns
 * one- and two-finger TouchEvents into trial scales and translations and tests each on tempMatrix.
 * A step reaches currentMatrix only if the image would still cover the cell and stay inside the
 * zoom limits. The shared TransformState is remapped from whichever matrix is being tested and
 * then remapped from currentMatrix again, so getTransformState reflects the applied transform.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render.control;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.syneno.video.collage.collagemaker.libcollage.core.cell.TouchHandler.TransformState;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;

public class GestureTransformer {

  /**
   * The center-crop fit for the current cell size; updateMatrix compares currentMatrix with it to
   * tell whether the user has moved or zoomed the image.
   */
  private Matrix baseMatrix;
  private Matrix currentMatrix;

  /**
   * Scratch copy of currentMatrix that the bounds checks overwrite with each trial step.
   */
  private Matrix tempMatrix;
  private Matrix cachedMatrix;
  private TransformState transformState;

  private float viewWidth, viewHeight;
  private float lastX1, lastY1;
  private float lastX2, lastY2;
  private float lastDistance;
  /**
   * Upper limits for the scaled width and height, set by updateLimits as overscrollFactor times
   * the state's getDx/getDy; for example 400 becomes 2400.
   */
  private float maxOffsetX, maxOffsetY;
  private float imageWidth, imageHeight;
  private float overscrollFactor = 6f;

  /**
   * Set when a finger lifts, so that the next move, whose tracked point may jump to another
   * finger, only records the position.
   */
  private boolean ignoreNextMove = false;
  /**
   * Set when a second finger lands, so that the first two-finger move only records positions and
   * distance and moves nothing.
   */
  private boolean pointerPairActive = false;
  private boolean flingPending = false;
  private boolean dirty = false;
  private boolean locked = false;

  private CollageCell source;

  public GestureTransformer(CollageCell source) {
    this.source = source;
    this.baseMatrix = new Matrix();
    this.currentMatrix = new Matrix();
    this.tempMatrix = new Matrix();
    this.cachedMatrix = new Matrix();

    this.transformState = new TransformState();
  }

  public TransformState getTransformState() {
    return transformState;
  }

  private void applyScale(float scaleX, float scaleY, float px, float py){
    // The pivot is rounded to whole pixels, and the state is remapped so it follows the new
    // currentMatrix.
    currentMatrix.postScale(scaleX, scaleY, Math.round(px), Math.round(py));
    transformState.transformEndpoints(currentMatrix);
  }

  // offset that moves the image back so it covers the cell, or centers it when smaller
  private float[] calcTranslateFix(TransformState state){
    float[] topleft = state.getStartPoints();
    float[] bottomRight = state.getEndPoints();
    float scaledWidth = state.getWidthScale();
    float scaledHeight = state.getHeightScale();
    float dstWidth = source.getBounds().width();
    float dstHeight = source.getBounds().height();

    float[] fixOffset = {0, 0};

    float[] limitsTopLeft = {0, 0};
    float[] limitsBottomRight = {dstWidth, dstHeight};

    // Each axis is corrected on one side only, with the leading edge checked first. When the cell
    // is wider than the image, the image is centered; otherwise the gap is closed. Example:
    // dstWidth 300, scaledWidth 200, left edge at 20 gives 50 − 20 = 30, which puts the edge at
    // 50.
    if(topleft[0] > limitsTopLeft[0]){
      if(dstWidth > scaledWidth){
        fixOffset[0] = (dstWidth - scaledWidth) * 0.5f - topleft[0];
      } else {
        fixOffset[0] = -topleft[0];
      }
    } else if(bottomRight[0] < limitsBottomRight[0]){
      if(dstWidth > scaledWidth){
        fixOffset[0] = (dstWidth - scaledWidth) * 0.5f - topleft[0];
      } else {
        fixOffset[0] = limitsBottomRight[0] - bottomRight[0];
      }
    }

    if(topleft[1] > limitsTopLeft[1]){
      if(dstHeight > scaledHeight){
        fixOffset[1] = (dstHeight - scaledHeight) * 0.5f - topleft[1];
      } else {
        fixOffset[1] = -topleft[1];
      }
    } else if(bottomRight[1] < limitsBottomRight[1]){
      if(dstHeight > scaledHeight){
        fixOffset[1] = (dstHeight - scaledHeight) * 0.5f - topleft[1];
      } else {
        fixOffset[1] = limitsBottomRight[1] - bottomRight[1];
      }
    }

    return fixOffset;
  }

  // fixed point of the scale that maps sr onto sr2
  private float[] computePivot(float[] sr, float[] sr2, float scaleDelta){
    float[] pivot = {0, 0};

    // Scaling by s about p maps x to p + s(x − p), so p = (x′ − s·x)/(1 − s). Example: sr (0,0),
    // sr2 (−100,−50) and s = 2 give the pivot (100, 50). With s = 1 there is no single fixed point
    // and the formula would divide by zero, so (0,0) is returned.
    if(scaleDelta == 1f){
      return pivot;
    }

    pivot[0] = (sr2[0] - sr[0] * scaleDelta) / (1 - scaleDelta);
    pivot[1] = (sr2[1] - sr[1] * scaleDelta) / (1 - scaleDelta);

    return pivot;
  }

  /**
   * Every action returns true. ACTION_DOWN remaps the state from currentMatrix and records the
   * first finger as the pan origin.
   */
  public boolean onTouchEvent(TouchEvent touchEvent) {
    switch (touchEvent.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (flingPending) {
          flingPending = false;
        }
        return true;
      case MotionEvent.ACTION_DOWN:
        transformState.transformEndpoints(currentMatrix);
        lastX1 = touchEvent.getX();
        lastY1 = touchEvent.getY();
        return true;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Both finger positions are recorded, but lastDistance is not, so the next two-finger move
        // must only set the baseline.
        pointerPairActive = true;
        lastX1 = touchEvent.getPointerX(0);
        lastY1 = touchEvent.getPointerY(0);
        lastX2 = touchEvent.getPointerX(1);
        lastY2 = touchEvent.getPointerY(1);
        return true;
      case MotionEvent.ACTION_POINTER_UP:
        ignoreNextMove = true;
        return true;
      case MotionEvent.ACTION_MOVE:
        // The two-finger branch derives a zoom from the ratio of new to old finger distance about
        // their midpoint, and a pan from the mean of both finger moves, halved. Example: distance
        // 100 → 110 gives scale 1.1, and both fingers moving 10 px right give deltaX 10, applied
        // as 5.
        if (touchEvent.getPointerCount() > 1) {
          float x1 = touchEvent.getPointerX(0);
          float y1 = touchEvent.getPointerY(0);
          float x2 = touchEvent.getPointerX(1);
          float y2 = touchEvent.getPointerY(1);
          float newDist = distance(x1, y1, x2, y2);
          // While lastDistance is 0 this ratio is not finite, but it is used only in the branch
          // that requires lastDistance != 0.
          float scale = newDist / lastDistance;

          float pivotX = (x1 + x2) * 0.5f;
          float pivotY = (y1 + y2) * 0.5f;

          float dx1 = x1 - lastX1;
          float dy1 = y1 - lastY1;
          float dx2 = x2 - lastX2;
          float dy2 = y2 - lastY2;

          float deltaX = (dx1 + dx2) * 0.5f;
          float deltaY = (dy1 + dy2) * 0.5f;

          if (ignoreNextMove || pointerPairActive) {
            pointerPairActive = false;
            ignoreNextMove = false;
          } else if (lastDistance != 0) {

            deltaX *= 0.5f;
            deltaY *= 0.5f;

            float newScaleX = scale;
            float newScaleY = scale;

            // The zoom is skipped as a whole if any limit fails. The two pan axes are tested apart
            // so that one blocked edge does not stop movement along the other axis.
            if (!isScaleOutOfBounds(newScaleX, newScaleY, pivotX, pivotY)) {
              applyScale(newScaleX, newScaleY, pivotX, pivotY);
            }

            if (!isTranslateOutOfBounds(deltaX, 0)) {
              applyTranslate(deltaX, 0);
            }

            if (!isTranslateOutOfBounds(0, deltaY)) {
              applyTranslate(0, deltaY);
            }
          }
          // Updated even on a skipped move, so the next move is measured from here.
          lastDistance = newDist;
          lastX1 = x1;
          lastY1 = y1;
          lastX2 = x2;
          lastY2 = y2;
        } else {
          float moveX = touchEvent.getX();
          float moveY = touchEvent.getY();
          // A single finger pans by its full movement, without the two-finger halving.
          if (!ignoreNextMove) {

            float dx = moveX - lastX1;
            float dy = moveY - lastY1;

            if (!isTranslateOutOfBounds(dx, 0)) {
              applyTranslate(dx, 0);
            }

            if (!isTranslateOutOfBounds(0, dy)) {
              applyTranslate(0, dy);
            }
          } else {
            ignoreNextMove = false;
          }
          lastX1 = moveX;
          lastY1 = moveY;

        }
        return true;
    }
    return true;
  }
  
  private float distance(float x1, float y1, float x2, float y2) {
    float x = x1 - x2;
    float y = y1 - y2;
    return (float) Math.sqrt((x * x) + (y * y));
  }

  private void applyTranslate(float dx, float dy) {
    // Rounded the same way as in isTranslateOutOfBounds, so the tested and applied steps match.
    currentMatrix.postTranslate(Math.round(dx), Math.round(dy));
    transformState.transformEndpoints(currentMatrix);
  }

  private void updateLimits() {
    // Maps the image rectangle (0,0)-(imageWidth, imageHeight) through baseMatrix, then takes the
    // rounded zoom limits from the state's getDx/getDy.
    transformState.setPoints(new float[] {0, 0});
    transformState.setTargets(new float[] {imageWidth, imageHeight});
    transformState.mapPoints(baseMatrix);

    maxOffsetX = Math.round(transformState.getDx() * overscrollFactor);
    maxOffsetY = Math.round(transformState.getDy() * overscrollFactor);
  }

  private boolean isTranslateOutOfBounds(float dx, float dy) {
    // A step is rejected if any image edge would leave a gap inside the cell rect
    // (0,0)-(viewWidth, viewHeight); for example, a left edge landing at 3 fails because 3 > 0.
    // The final remap from currentMatrix keeps later reads from seeing the trial matrix.
    tempMatrix.set(currentMatrix);
    tempMatrix.postTranslate(Math.round(dx), Math.round(dy));
    transformState.transformEndpoints(tempMatrix);

    float[] topLeft = transformState.getStartPoints();
    float[] bottomRight = transformState.getEndPoints();
    float[] drawableTopLeft = new float[] {0, 0};
    float[] drawableBottomRight = new float[] {viewWidth, viewHeight};

    boolean outOfBounds = topLeft[0] > drawableTopLeft[0] ||
        bottomRight[0] < drawableBottomRight[0] ||
        topLeft[1] > drawableTopLeft[1] ||
        bottomRight[1] < drawableBottomRight[1];
    transformState.transformEndpoints(currentMatrix);
    return outOfBounds;
  }

  private boolean isScaleOutOfBounds(float scaleX, float scaleY, float px, float py) {
    // The same edge test applies, and the scaled width and height must also stay between the
    // state's getDx/getDy and maxOffsetX/Y. The state is remapped from currentMatrix before
    // returning.
    tempMatrix.set(currentMatrix);
    tempMatrix.postScale(scaleX, scaleY, Math.round(px), Math.round(py));
    transformState.transformEndpoints(tempMatrix);

    float scaledWidth = transformState.getWidthScale();
    float scaledHeight = transformState.getHeightScale();

    float[] topLeft = transformState.getStartPoints();
    float[] bottomRight = transformState.getEndPoints();
    float[] drawableTopLeft = new float[] {0, 0};
    float[] drawableBottomRight = new float[] {viewWidth, viewHeight};

    boolean outOfBounds = scaledWidth > maxOffsetX ||
        scaledWidth < transformState.getDx() ||
        scaledHeight > maxOffsetY ||
        scaledHeight < transformState.getDy() ||
        topLeft[0] > drawableTopLeft[0] ||
        bottomRight[0] < drawableBottomRight[0] ||
        topLeft[1] > drawableTopLeft[1] ||
        bottomRight[1] < drawableBottomRight[1];
    transformState.transformEndpoints(currentMatrix);
    return outOfBounds;
  }

  public void setImageSize(float width, float height) {
    // Stores the image size that updateMatrix and updateLimits read, then rebuilds both matrices.
    imageWidth = width;
    imageHeight = height;
    updateMatrix();
  }
  
  // rebuilds the base matrix for the current cell size and keeps the user's zoom and offset
  public void updateMatrix() {
    // The cell size is read fresh from the source bounds on every call, so a resized cell gets a
    // new fit.
    viewWidth = source.getBounds().width();
    viewHeight = source.getBounds().height();

    Matrix srcBaseMatrix = baseMatrix;
    Matrix srcCurrentMatrix = currentMatrix;

    MatrixUtils.ScaleType baseScaleType = MatrixUtils.ScaleType.CENTER_CROP;

    Matrix newBaseMatrix = MatrixUtils.createMatrix(baseScaleType,
        viewWidth,
        viewHeight,
        imageWidth,
        imageHeight);


    // An untouched transform just takes the new fit.
    if (srcCurrentMatrix.equals(srcBaseMatrix)) {
      baseMatrix.set(newBaseMatrix);
      currentMatrix.set(newBaseMatrix);
    } else {

      transformState.transformEndpoints(currentMatrix);

      // The rounded width from the current transform is compared with the rounded getDx. If they
      // are equal, only the offset between getStartPoints and getMappedPoints carries over as a
      // translation. Otherwise the new fit is scaled by their ratio about the point from
      // computePivot.
      int srcBaseImageScaledWidth = Math.round(transformState.getWidthScale());
      int destBaseImageScaledWidth = Math.round(transformState.getDx());

      if (srcBaseImageScaledWidth == destBaseImageScaledWidth) {
        float[] srcOrigin = transformState.getMappedPoints();
        float[] src = transformState.getStartPoints();
        float dx = src[0] - srcOrigin[0];
        float dy = src[1] - srcOrigin[1];

        baseMatrix.set(newBaseMatrix);
        currentMatrix.set(newBaseMatrix);
        currentMatrix.postTranslate(dx, dy);

      } else {
        float scaleFactor = (1f * srcBaseImageScaledWidth / destBaseImageScaledWidth);

        float[] srcOrigin = transformState.getMappedPoints();
        float[] src = transformState.getStartPoints();
        float[] pivot = computePivot(srcOrigin, src, scaleFactor);

        baseMatrix.set(newBaseMatrix);
        currentMatrix.set(newBaseMatrix);
        currentMatrix.postScale(scaleFactor, scaleFactor, pivot[0], pivot[1]);
      }

      // After the carry-over, any gap the new cell size opens is closed or centered.
      transformState.transformEndpoints(currentMatrix);
      float[] fix = calcTranslateFix(transformState);
      currentMatrix.postTranslate(fix[0], fix[1]);
    }

    // The limits are refreshed for the new base, then the state is remapped from currentMatrix for
    // callers.
    updateLimits();
    transformState.transformEndpoints(currentMatrix);
  }

  /**
   * Holds one event's action, the first pointer's position, the first two pointers' positions and
   * the pointer count. Setters ignore indexes other than 0 and 1, and getters read those as
   * pointer 0.
   */
  public static class TouchEvent {
    private float x;
    private float y;

    private float pointerX0;
    private float pointerY0;

    private float pointerX1;
    private float pointerY1;

    private int action;

    private int pointerCount;

    public int getAction() {
      return action;
    }

    public void setX(float x) {
      this.x = x;
    }

    public void setAction(int action) {
      this.action = action;
    }

    public void setPointerX(int pointerIndex, float value) {
      if (pointerIndex == 0) {
        this.pointerX0 = value;
      } else if (pointerIndex == 1) {
        this.pointerX1 = value;
      }
    }

    public float getX() {
      return x;
    }

    public void setY(float y) {
      this.y = y;
    }

    public float getPointerX(int pointerIndex) {
      if (pointerIndex == 0) {
        return pointerX0;
      } else if (pointerIndex == 1) {
        return pointerX1;
      }
      return pointerX0;
    }

    public void setPointerY(int pointerIndex, float value) {
      if (pointerIndex == 0) {
        this.pointerY0 = value;
      } else if (pointerIndex == 1) {
        this.pointerY1 = value;
      }
    }

    public float getY() {
      return y;
    }

    public float getPointerY(int pointerIndex) {
      if (pointerIndex == 0) {
        return pointerY0;
      } else if (pointerIndex == 1) {
        return pointerY1;
      }
      return pointerY0;
    }

    public int getPointerCount() {
      return pointerCount;
    }

    public void setPointerCount(int pointerCount) {
      this.pointerCount = pointerCount;
    }
  }

  static class MatrixUtils {

    enum ScaleType {
      CENTER,
      CENTER_INSIDE,
      CENTER_CROP
    }

    /**
     * CENTER only translates, CENTER_INSIDE scales by the smaller ratio so the whole source fits,
     * and CENTER_CROP scales by the larger one so it fills the destination. Example: dst 300×300
     * and src 600×400 with CENTER_CROP give scale max(0.5, 0.75) = 0.75, a 450×300 image and tx =
     * −75, ty = 0.
     */
    private static Matrix createMatrix(MatrixUtils.ScaleType scaleType,
        float dstWidth,
        float dstHeight,
        float srcWidth,
        float srcHeight) {
      Matrix matrix = new Matrix();
      if (scaleType == MatrixUtils.ScaleType.CENTER) {
        matrix.setTranslate(
            Math.round((dstWidth - srcWidth) * 0.5f),
            Math.round((dstHeight - srcHeight) * 0.5f)
        );
      } else {
        float scale;
        if (scaleType == MatrixUtils.ScaleType.CENTER_INSIDE) {
          scale =
              Math.min(dstWidth / srcWidth, dstHeight / srcHeight);
        } else if (scaleType == MatrixUtils.ScaleType.CENTER_CROP) {
          scale =
              Math.max(dstWidth / srcWidth, dstHeight / srcHeight);
        } else {
          return matrix;
        }

        float tx = Math.round((dstWidth - srcWidth * scale) * 0.5f);
        float ty = Math.round((dstHeight - srcHeight * scale) * 0.5f);

        matrix.setScale(scale, scale);
        matrix.postTranslate(tx, ty);
      }
      return matrix;
    }
  }
}
