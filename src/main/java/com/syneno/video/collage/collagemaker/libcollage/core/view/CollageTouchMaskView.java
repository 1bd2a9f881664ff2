/*
 * Overlays a collage as a transparent layer that routes touches to its cells, outlines the
 * selected cell and lets the user drag its borders or swap two cells. On each ACTION_DOWN,
 * dispatchTouchEvent records the cell under the finger. onTouchEvent then feeds the gesture
 * detector and passes events, shifted into that cell's local coordinates, to the cell's
 * TouchHandler. A single tap toggles selection and builds one drag handle per edge of the selected
 * cell; dragging a handle collects every vertex on that border and moves them together. A long
 * press instead shows a scaled preview that follows the finger, and releasing it over another cell
 * reports both indices to the exchange listener.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.editor.library.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.TouchHandler;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageIcon;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.Edge;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.Vertex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CollageTouchMaskView extends FrameLayout {
    /**
     * Static, so every instance's init overwrites it; holds the preview's longer side in pixels,
     * 180dp.
     */
    private static int previewSize;
    private static int checkedBoxColor;
    private CollageIcon collageRes;
    private List<TouchHandler> collageDrawers;
    private GestureDetector gestureDetector;
    /**
     * Index of the cell under the finger at the last ACTION_DOWN, or -1 when the touch hit no
     * cell.
     */
    private int touchChildIndex = -1;
    private CollageGestureListener gestureListener;
    private CollageCell currentSelectedCollage;

    private Paint strokePaint;

    /**
     * Last index passed to setSelectedIndex, stored even when invalid; handle listeners and
     * collectLinkedCells read it.
     */
    private int selectedIndex = -1;
    /**
     * Set by onLongPress and reset to -1 on every ACTION_DOWN, so a long-press drag never carries
     * into the next gesture.
     */
    private int longPressChildIndex = -1;

    /**
     * -1 marks that no ACTION_MOVE has been seen yet in the current gesture.
     */
    private float lastX = -1;
    private float lastY = -1;
    /**
     * Cell the long-pressed cell would be swapped with, or -1 when the finger is over no cell or
     * over the source cell.
     */
    private int exchangeTargetIndex = -1;

    /**
     * Drawn only while both this and dragMatrix are non-null; both are cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private Bitmap dragBitmap;
    private Matrix dragMatrix;
    private Paint bitmapPaint;

    private int childWidth;
    private int childHeight;
    /**
     * Minimum cell side length in pixels (20dp) that border dragging must keep.
     */
    private int snapThreshold;

    private ExchangeInputSourceListener exchangeListener;
    /**
     * Filled by collectLinkedCells on a handle's ACTION_DOWN; moveBorders reads both lists on each
     * later move.
     */
    private List<Vertex> linkedVertices;
    private List<CollageCell> linkedCollages;

    public CollageTouchMaskView(Context context) {
        super(context);
        init();
    }

    // Moves the linked vertices along one axis, limiting the move so no cell side gets shorter than snapThreshold.
    private void moveBorders(int moveAmount, boolean xAxis) {
        float move = moveAmount;
        if (move == 0.0f) {
            return;
        }
        // reMove starts as the full move and only ever drops to the smallest limit found across
        // all linked vertices, because every limit is worked out from the original move.
        float reMove = move;
        for (Vertex vertexLinked : linkedVertices) {
            List<Vertex> vertices = vertexLinked.getCell().getVertices();
            // Indices wrap around the cell's vertex list, so the first vertex's previous neighbour
            // is the last one.
            int previousVertexIndex = vertexLinked.getIndex() - 1;
            if (previousVertexIndex < 0) {
                previousVertexIndex = vertices.size() - 1;
            }
            Vertex previousVertex = vertices.get(previousVertexIndex);

            int nextVertexIndex = vertexLinked.getIndex() + 1;
            if (nextVertexIndex > vertices.size() - 1) {
                nextVertexIndex = 0;
            }
            Vertex nextVertex = vertices.get(nextVertexIndex);

            if (xAxis) {
                // The border is the neighbouring vertex across the cell along this axis. When both
                // neighbours share the vertex's column border, the vertex itself is used, which gives an
                // interval of 0.
                Vertex borderX = nextVertex;
                if (previousVertex.getColumnBorderId() != vertexLinked.getColumnBorderId()) {
                    borderX = previousVertex;
                } else if (nextVertex.getColumnBorderId() == vertexLinked.getColumnBorderId()) {
                    borderX = vertexLinked;
                }
                float interval = vertexLinked.getCurrent().x - borderX.getCurrent().x;
                float movedInterval = interval + move;
                // Worked case with snapThreshold 40: interval 60 and move -30 give movedInterval
                // 30, below 40, so bestMoveAmount = 40 - 60 = -20 and reMove becomes -20, leaving
                // the side exactly 40. A move that would flip the interval's sign is clamped the
                // same way.
                if (Math.abs(movedInterval) < this.snapThreshold || movedInterval * interval < 0.0f) {
                    float bestMoveAmount = (this.snapThreshold * interval > 0.0f ? this.snapThreshold : -this.snapThreshold) - (vertexLinked.getCurrent().x - borderX.getCurrent().x);
                    if (Math.abs(reMove) > Math.abs(bestMoveAmount)) {
                        reMove = bestMoveAmount;
                    }
                }
            } else {
                Vertex borderY = nextVertex;
                if (previousVertex.getRowBorderId() != vertexLinked.getRowBorderId()) {
                    borderY = previousVertex;
                } else if (nextVertex.getRowBorderId() == vertexLinked.getRowBorderId()) {
                    borderY = vertexLinked;
                }
                // Same clamp as the x branch, using row border ids and y coordinates.
                float verticalInterval = vertexLinked.getCurrent().y - borderY.getCurrent().y;
                float movedVerticalInterval = verticalInterval + move;
                if (Math.abs(movedVerticalInterval) < this.snapThreshold || movedVerticalInterval * verticalInterval < 0.0f) {
                    float vBestMoveAmount = (this.snapThreshold * verticalInterval > 0.0f ? this.snapThreshold : -this.snapThreshold) - (vertexLinked.getCurrent().y - borderY.getCurrent().y);
                    if (Math.abs(reMove) > Math.abs(vBestMoveAmount)) {
                        reMove = vBestMoveAmount;
                    }
                }
            }
            // A zero limit means some cell is already at its minimum, so nothing moves and the
            // remaining vertices are not checked.
            if (reMove == 0.0f) {
                return;
            }
        }
        // All linked vertices get the same shift, to both current and base positions, so cells
        // sharing the border stay joined.
        for (Vertex vertex : linkedVertices) {
            if (xAxis) {
                vertex.getCurrent().x += reMove;
                vertex.getBase().x += reMove;
            } else {
                vertex.getCurrent().y += reMove;
                vertex.getBase().y += reMove;
            }
        }
        // Each affected cell recomputes its layout from the moved vertices.
        for (CollageCell c : linkedCollages) {
            c.updateLayout();
        }
    }

    /**
     * Places child i at the midpoint of edge i, which matches the order createChildViews adds
     * them. It runs on every draw and every handle move, so the handles follow the edges as
     * borders shift.
     */
    private void layoutChildViews(CollageCell collage) {
        int i;
        if (getChildCount() <= 0) {
            return;
        }
        List<Edge> edges = collage.getEdges();
        for (i = 0; i < getChildCount(); i++) {
            Point mid = edges.get(i).midpoint();
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            lp.width = childWidth;
            lp.height = childHeight;
            lp.leftMargin = (int) (mid.x - lp.width * 0.5f);
            lp.topMargin = (int) (mid.y - lp.height * 0.5f);
            child.setLayoutParams(lp);
        }
    }

    // Collects the vertices, and the cells holding them, that move together with the given vertex along one axis.
    private void collectLinkedCells(Vertex start, boolean xAxis) {
        // Breadth-first search: queue holds vertices still to expand, result holds every vertex
        // reached, and collages holds the cell of each vertex added through the origin search.
        LinkedList<Vertex> queue = new LinkedList<>();
        LinkedList<Vertex> result = new LinkedList<>();
        LinkedList<CollageCell> collages = new LinkedList<>();
        // A non-null tag marks a vertex as visited so it is queued only once; the tags are cleared
        // again at the end.
        start.setTag(1);
        result.add(start);
        // Assumes selectedIndex is valid; handle touch listeners check it before calling.
        collages.add(this.collageRes.getCells().get(selectedIndex));
        queue.add(start);
        while (queue.size() > 0) {
            Vertex v = queue.removeFirst();
            List<Vertex> vertices = v.getCell().getVertices();
            int prevIndex = v.getIndex() - 1;
            int nextIndex = v.getIndex() + 1;
            if (prevIndex < 0) {
                prevIndex = vertices.size() - 1;
            }
            Vertex v1 = vertices.get(prevIndex);
            if (nextIndex >= vertices.size()) {
                nextIndex = 0;
            }
            Vertex v2 = vertices.get(nextIndex);
            if (xAxis) {
                // A neighbour in the same cell joins only if it lies on the same column border (or
                // row border below) and has not been visited yet.
                if (!(v1 == null || v1.getColumnBorderId() != v.getColumnBorderId() || v1.getTag() != null)) {
                    v1.setTag(1);
                    queue.add(v1);
                    result.add(v1);
                }
                if (!(v2 == null || v2.getColumnBorderId() != v.getColumnBorderId() || v2.getTag() != null)) {
                    v2.setTag(1);
                    queue.add(v2);
                    result.add(v2);
                }
            } else {
                if (!(v1 == null || v1.getRowBorderId() != v.getRowBorderId() || v1.getTag() != null)) {
                    v1.setTag(1);
                    queue.add(v1);
                    result.add(v1);
                }
                if (!(v2 == null || v2.getRowBorderId() != v.getRowBorderId() || v2.getTag() != null)) {
                    v2.setTag(1);
                    queue.add(v2);
                    result.add(v2);
                }
            }
            // Vertices in other cells that sameOriginAs reports as matching join the search, which
            // carries the border across cells.
            for (CollageCell c : this.collageRes.getCells()) {
                Iterator<Vertex> it = c.getVertices().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Vertex u = it.next();
                    if (v.sameOriginAs(u) && u.getTag() == null) {
                        u.setTag(1);
                        queue.add(u);
                        result.add(u);
                        collages.add(c);
                        // At most one matching vertex is taken from each cell per expanded vertex.
                        break;
                    }
                }
            }
        }
        // Tags are cleared so the next drag starts with no vertex marked as visited.
        for (Vertex v : result) {
            v.setTag(null);
        }
        this.linkedVertices = result;
        this.linkedCollages = collages;
    }

    private void init() {
        // ViewGroups skip onDraw by default; without this the outline and the drag preview would
        // never be drawn.
        this.setWillNotDraw(false);
        gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
        checkedBoxColor = this.getResources().getColor(R.color.checked_box_color);
        childWidth = DensityUtils.dpToPx(this.getContext(), 26f);
        childHeight = DensityUtils.dpToPx(this.getContext(), 26f);
        // Border dragging stops before any cell side shrinks below this many pixels.
        snapThreshold = DensityUtils.dpToPx(this.getContext(), 20f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(checkedBoxColor);
        strokePaint.setStrokeWidth(8.0f);
        bitmapPaint = new Paint();
        // 153 of 255 makes the drag preview about 60% opaque.
        bitmapPaint.setAlpha(153);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        previewSize = DensityUtils.dpToPx(getContext(), 180f);
    }

    /**
     * Passing -1, or any invalid index, only removes the existing handles.
     */
    private void createChildViews(int index) {
        int drawRes;
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (isValidIndex(index)) {
            final CollageCell cell = collageRes.getCells().get(index);
            for (Edge edge : cell.getEdges()) {
                View child = new View(getContext());
                addView(child);
                Point mid = edge.midpoint();
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.width = childWidth;
                lp.height = childHeight;
                lp.leftMargin = (int) (mid.x - lp.width * 0.5f);
                lp.topMargin = (int) (mid.y - lp.height * 0.5f);
                // An edge on a column border gets a horizontal drag handle, and one on a row border
                // gets a vertical handle. Any other edge gets a handle that moves nothing.
                if (edge.getColumnBorderId() > 0) {
                    drawRes = R.drawable.abc_collage_drop_left_right;
                    child.setBackgroundResource(drawRes);
                } else if (edge.getRowBorderId() > 0) {
                    drawRes = R.drawable.abc_collage_drop_up_down;
                    child.setBackgroundResource(drawRes);
                }
                // One-element arrays let the touch lambda update the previous raw position between
                // events.
                float[] previousX = new float[1];
                float[] previousY = new float[1];
                // Each handle keeps its own listener, which captures its edge and the cell it was
                // built for.
                child.setOnTouchListener((v, event) -> {
                    child.performClick();
                    if (!isValidIndex(selectedIndex)) {
                        // Returning true still consumes the event, so the mask's own onTouchEvent
                        // does not run for handle drags.
                        return true;
                    }
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw screen coordinates are used because the handle itself moves
                            // during the drag, which would skew coordinates relative to it.
                            previousX[0] = event.getRawX();
                            previousY[0] = event.getRawY();
                            if (edge.getColumnBorderId() > 0) {
                                // ACTION_DOWN fills linkedVertices and linkedCollages, and every
                                // later ACTION_MOVE of the same drag reuses them.
                                collectLinkedCells(edge.getStart(), true);
                                break;
                            }
                            if (edge.getRowBorderId() > 0) {
                                collectLinkedCells(edge.getStart(), false);
                                break;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The delta since the last event is cast to int before moving, so 3.7
                            // pixels becomes 3.
                            float currentX = event.getRawX();
                            float currentY = event.getRawY();
                            float relMoveX = currentX - previousX[0];
                            float relMoveY = currentY - previousY[0];
                            if (edge.getColumnBorderId() > 0) {
                                moveBorders((int) relMoveX, true);
                            } else if (edge.getRowBorderId() > 0) {
                                moveBorders((int) relMoveY, false);
                            }
                            // After the vertices move, the handles are relaid at the new edge
                            // midpoints of the cell they were built for.
                            layoutChildViews(cell);
                            previousX[0] = currentX;
                            previousY[0] = currentY;
                            break;
                    }
                    return true;
                });
            }
        }
    }

    /**
     * Both lists must cover the index, because onTouchEvent uses the same index for a cell and its
     * TouchHandler.
     */
    private boolean isValidIndex(int index) {
        return collageRes != null && collageRes.getCells() != null && index >= 0 && index < collageRes.getCells().size() && collageDrawers != null && index < collageDrawers.size();
    }

    /**
     * Takes coordinates in this view's space and returns -1 when no cell contains the point. It
     * reads collageRes without a null check, so setCollageRes must run before the first touch.
     */
    public int findCollageAt(float x, float y) {
        // Scanning from the end means that where cells overlap, the one with the highest index
        // wins.
        for (int i = collageRes.getCells().size() - 1; i >= 0; i--) {
            if (collageRes.getCells().get(i).containsPoint(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;

        // A valid index only sets the highlight. Handles are built separately by createChildViews;
        // any change of selection removes the old cell's handles.
        if (isValidIndex(index)) {
            currentSelectedCollage = collageRes.getCells().get(index);
        } else {
            currentSelectedCollage = null;
        }
        // Called for every selection change, including the exchange target highlight during a
        // long-press drag.
        createChildViews(-1);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before children and onTouchEvent see the event, so both the handle listeners
        // and the gesture callbacks read the new index.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.touchChildIndex = findCollageAt(event.getX(), event.getY());
            this.longPressChildIndex = -1;
        }
        return super.dispatchTouchEvent(event);
    }

    public CollageCell getCurrentSelectedCollageInfo() {
        return currentSelectedCollage;
    }

    public int getLongPressCollageChildViewIndex() {
        return this.longPressChildIndex;
    }

    public int getTouchCollageChildViewIndex() {
        return this.touchChildIndex;
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentSelectedCollage != null) {
            // Corners are rounded, with the corner radius, only when the cell has one and a
            // bitmap.
            if (currentSelectedCollage.getCornerRadius() > 0.0f && currentSelectedCollage.getBitmap() != null) {
                strokePaint.setPathEffect(new CornerPathEffect(currentSelectedCollage.getCornerRadius()));
            } else {
                strokePaint.setPathEffect(null);
            }
            canvas.drawPath(currentSelectedCollage.getOutlinePath(), strokePaint);
            // Keeps the handles aligned with the selected cell's edges on every redraw.
            layoutChildViews(currentSelectedCollage);
        }
        // Drawn after the outline so the drag preview sits on top.
        if (dragBitmap != null && dragMatrix != null) {
            canvas.drawBitmap(dragBitmap, dragMatrix, bitmapPaint);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees coordinates in this view's space, before any shift below.
        gestureDetector.onTouchEvent(event);
        int longPressIndex = getLongPressCollageChildViewIndex();
        // Events go to the touched cell's handler only while no long-press drag is active.
        if (isValidIndex(touchChildIndex) && !isValidIndex(longPressIndex)) {
            RectF bounds = collageRes.getCells().get(touchChildIndex).getBounds();
            // Shifts into cell-local coordinates: a touch at (250, 120) in a cell whose bounds
            // start at (200, 100) arrives as (50, 20). The ACTION_MOVE branch below reads
            // coordinates only when a long press is active, when no shift has been made.
            event.setLocation(event.getX() - bounds.left, event.getY() - bounds.top);
            collageDrawers.get(touchChildIndex).onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                exchangeTargetIndex = -1;
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The swap is reported only when both indices are valid and a listener is set; the
                // preview is cleared in every case.
                if (isValidIndex(longPressIndex) && isValidIndex(exchangeTargetIndex) && exchangeListener != null) {
                    exchangeListener.exchangeInputSource(longPressIndex, exchangeTargetIndex);
                }
                dragMatrix = null;
                dragBitmap = null;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isValidIndex(longPressIndex)) {
                    float x = event.getX();
                    float y = event.getY();
                    // The first move after ACTION_DOWN only records a position, since there is no
                    // earlier point to take a delta from.
                    if (!(lastX == -1 || lastY == -1)) {
                        if (dragMatrix != null) {
                            dragMatrix.postTranslate(x - lastX, y - lastY);
                        }
                        exchangeTargetIndex = findCollageAt(x, y);
                        // Hovering over the source cell counts as no target.
                        if (exchangeTargetIndex == longPressIndex) {
                            exchangeTargetIndex = -1;
                        }
                        // Highlights the target cell, or clears the highlight for -1; either way
                        // any handles are removed.
                        setSelectedIndex(exchangeTargetIndex);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                }
                break;
        }
        // Every event is consumed, so the gesture detector receives the whole gesture.
        return true;
    }

    /**
     * Until both collageDrawers and collageRes are set, isValidIndex fails and touches reach no
     * cell.
     */
    public void setCollageDrawers(List<TouchHandler> v) {
        this.collageDrawers = v;
    }

    public void setCollageRes(CollageIcon p) {
        this.collageRes = p;
    }

    public void setOnCollageGestureListener(CollageGestureListener l) {
        this.gestureListener = l;
    }

    public void setOnExchangeInputSourceListener(ExchangeInputSourceListener l) {
        this.exchangeListener = l;
    }

    /**
     * Called when a long-press drag is released over a different cell, with the long-pressed index
     * first.
     */
    public interface ExchangeInputSourceListener {
        void exchangeInputSource(int sourceIndex, int targetIndex);
    }

    /**
     * Empty default methods let a caller override only the gestures it needs; each callback gets
     * touchChildIndex, which may be -1.
     */
    public static class CollageGestureListener {
        public void onSingleTap(int index, MotionEvent event) {
        }

        public void onDoubleTap(int index, MotionEvent event) {
        }

        public void onLongPress(int index, MotionEvent event) {
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (CollageTouchMaskView.this.gestureListener != null) {
                CollageTouchMaskView.this.gestureListener.onDoubleTap(CollageTouchMaskView.this.touchChildIndex, event);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // The long-pressed cell is whichever cell the current gesture's ACTION_DOWN landed on.
            longPressChildIndex = touchChildIndex;
            if (isValidIndex(longPressChildIndex)) {
                dragBitmap = collageRes.getCells().get(longPressChildIndex).getDisplayBitmap();
                if (dragBitmap != null) {
                    // Scales so the longer side equals previewSize: a 720x480 bitmap with
                    // previewSize 360 gives factor 0.5, a 360x240 preview, and an offset of (180,
                    // 120) that centres it under the finger.
                    float scaleFactor = (float) previewSize / Math.max(dragBitmap.getWidth(), dragBitmap.getHeight());
                    float displayWidth = dragBitmap.getWidth() * scaleFactor * 0.5f;
                    float displayHeight = dragBitmap.getHeight() * scaleFactor * 0.5f;
                    dragMatrix = new Matrix();
                    dragMatrix.postScale(scaleFactor, scaleFactor);
                    dragMatrix.postTranslate(event.getX() - displayWidth, event.getY() - displayHeight);
                    invalidate();
                }
            }
            // The listener is told of the long press even when no preview was created.
            if (CollageTouchMaskView.this.gestureListener != null) {
                CollageTouchMaskView.this.gestureListener.onLongPress(CollageTouchMaskView.this.touchChildIndex, event);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (isValidIndex(touchChildIndex)) {
                // Tapping the already selected cell deselects it; tapping any other cell selects
                // it.
                if (collageRes.getCells().get(touchChildIndex) == currentSelectedCollage) {
                    setSelectedIndex(-1);
                } else {
                    setSelectedIndex(touchChildIndex);
                    // Must come after setSelectedIndex, which removes all handles before
                    // returning.
                    createChildViews(touchChildIndex);
                }
            }
            // Reported on every single tap, including taps outside any cell, where the index is
            // -1.
            if (CollageTouchMaskView.this.gestureListener != null) {
                CollageTouchMaskView.this.gestureListener.onSingleTap(CollageTouchMaskView.this.touchChildIndex, event);
            }
            return true;
        }
    }
}
