package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.syneno.video.collage.collagemaker.util.image.ImageLoader;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder.BitmapStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygonal cell of a collage. The vertices give its shape; bounds, clip and outline paths,
 * edges and center are all derived from them by updateLayout.
 */
public class CollageCell {

    // These paths are simple paths for easier drawing
    private RectF bounds;
    private Path clipPath;
    private Path outlinePath;
    private float inset;
    private float cornerRadius;
    private boolean selected = false;
    private boolean enabled = true;
    // The collage icon containing the cell
    private CollageIcon icon;
    // Path of the cell's mask image
    private String imagePath;
    // The actual shape of the cell
    private List<Vertex> vertices;
    // Edges of the cell
    private List<Edge> edges;
    // The listener for any changes in the cell
    private CellListener listener;
    // Source of bitmap for the cell
    private BitmapStore bitmapSource;
    // The center of the cell
    private PointF center;

    /**
     * Moves line a-b and line c-d toward the cell center by getInset() units each, and returns
     * where the two moved lines cross. Needs center to be set already, so updateLayout must have
     * run once. Example: a=(0,0), b=(10,0), inset 2, center (5,5) gives the line -10y = -20,
     * which is y = 2.
     */
    private PointF intersectOffsetLines(PointF a, PointF b, PointF c, PointF d) {
        // take center point of Cell
        PointF p = getCenter();

        // line 1 through a and b: vy1 * x + vx1 * y + k1 = 0
        float vy1 = b.y - a.y;
        float vx1 = a.x - b.x;
        float k1 = b.x * a.y - a.x * b.y;

        // offset of line 1, signed by the side the center lies on
        double offset1 = Math.pow(Math.pow(vy1, 2.0) + Math.pow(vx1, 2.0), 0.5) * getInset();
        // The sign flips so the line always moves toward the side the center lies on. The cell
        // shrinks inward rather than growing.
        if (p.x * vy1 + p.y * vx1 + k1 < 0.0F) {
            offset1 = -offset1;
        }
        double e1 = offset1 - k1;

        // line 2 through c and d: vy2 * x + vx2 * y + k2 = 0
        float vy2 = d.y - c.y;
        float vx2 = c.x - d.x;
        float k2 = d.x * c.y - c.x * d.y;

        // offset of line 2, signed by the side the center lies on
        double offset2 = Math.pow(Math.pow(vy2, 2.0) + Math.pow(vx2, 2.0), 0.5) * getInset();
        if (p.x * vy2 + p.y * vx2 + k2 < 0.0F) {
            offset2 = -offset2;
        }
        double e2 = offset2 - k2;


        /* Tìm giao của hai đường thẳng */
        double y, x;
        // hệ phương trình:
        // vy1 * x + vx1 * y = e1
        // vy2 * x + vx2 * y = e2

        double D = vy1 * vx2 - vy2 * vx1;
        // x
        x = (e1 * vx2 - e2 * vx1) / D;

        // A vertical first line gives no y from its own equation, so y is taken from the second
        // line instead.
        if (vx1 == 0) {
            y = (e2 - vy2 * x) / vx2;
        } else {
            y = (e1 - vy1 * x) / vx1;
        }
        return new PointF((float) x, (float) y);
    }

    // Update the cell's bounds
    private void updateBounds() {
        // Bounds are created once and then reused. Callers of getBounds keep seeing the same RectF
        // instance.
        if (bounds == null) {
            bounds = new RectF();
        }

        // Needs at least one vertex. An empty list throws here.
        List<Vertex> vertices = getVertices();
        float left = vertices.get(0).current.x;
        float top = vertices.get(0).current.y;
        float right = vertices.get(0).current.x;
        float bottom = vertices.get(0).current.y;
        for (Vertex vertex : vertices) {
            PointF p = vertex.getCurrent();
            if (left > p.x) {
                left = p.x;
            }
            if (top > p.y) {
                top = p.y;
            }
            if (right < p.x) {
                right = p.x;
            }
            if (bottom < p.y) {
                bottom = p.y;
            }
        }

        bounds.left = left;
        bounds.right = right;
        bounds.top = top;
        bounds.bottom = bottom;
    }

    // Build the cell's simple paths
    private void buildPaths() {
        // Reads the bounds, so updateBounds must run first.
        RectF bounds = getBounds();
        if (clipPath == null) {
            clipPath = new Path();
        }
        if (outlinePath == null) {
            outlinePath = new Path();
        }
        clipPath.reset();
        outlinePath.reset();

        List<Vertex> vertices = getVertices();
        PointF first = vertices.get(0).current;
        // The clip path is relative to the bounds' top-left, for drawing into a bitmap the size of
        // the cell. The outline stays in layout coordinates. Example: vertex (110,50) with bounds
        // left 100, top 40 goes into the clip path as (10,10).
        clipPath.moveTo(first.x - bounds.left, first.y - bounds.top);
        outlinePath.moveTo(first.x, first.y);
        for (int i = 1; i < vertices.size(); i++) {
            PointF p = vertices.get(i).current;
            clipPath.lineTo(p.x - bounds.left, p.y - bounds.top);
            outlinePath.lineTo(p.x, p.y);
        }
        clipPath.close();
        outlinePath.close();
    }

    // Build the cell's edges
    private void buildEdges() {
        if (edges == null) {
            edges = new ArrayList<>();
        }
        edges.clear();

        // j wraps to 0, so the closing edge from the last vertex back to the first is also
        // checked.
        for (int i = 0; i < vertices.size(); i++) {
            int j = i + 1;
            if (j == vertices.size()) {
                j = 0;
            }

            Vertex a = vertices.get(i);
            Vertex b = vertices.get(j);

            // An edge is kept only when both ends share a positive id. 0 means "no id". The column
            // border id is tested before the row border id; the shared one is stored on the edge.
            if (a.getColumnBorderId() > 0 && a.getColumnBorderId() == b.getColumnBorderId()) {
                Edge e = new Edge();
                e.setStart(a);
                e.setEnd(b);
                e.setColumnBorderId(a.getColumnBorderId());
                edges.add(e);
            } else if (a.getRowBorderId() > 0 && a.getRowBorderId() == b.getRowBorderId()) {
                Edge e = new Edge();
                e.setStart(a);
                e.setEnd(b);
                e.setRowBorderId(a.getRowBorderId());
                edges.add(e);
            }
        }
    }

    public Bitmap loadImage(Context context) {
        // Returns null when no mask image path is set.
        if (TextUtils.isEmpty(getImagePath())) {
            return null;
        }
        return ImageLoader.loadBitmap(context
                .getResources(), getImagePath());
    }

    public CollageIcon getIcon() {
        return icon;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Only onCellChanged is fired here. The layout is not rebuilt.
        if (listener != null) {
            listener.onCellChanged(this);
        }
    }

    private int index;
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Needs setBitmapSource and setIndex to have been called first. The same holds for every other
     * bitmapSource lookup by index.
     */
    public void storeBitmap(Bitmap bitmap) {
        bitmapSource.setOverlay(index, bitmap);
    }

    public void setListener(CellListener listener) {
        this.listener = listener;
    }

    public void setBitmapSource(BitmapStore source) {
        this.bitmapSource = source;
    }

    public void setIcon(CollageIcon icon) {
        this.icon = icon;
    }

    public void setVertices(List<Vertex> vertices) {
        this.vertices = vertices;
        updateLayout();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Check if the cell contains the point {x, y}
     *
     * @param x The x-coordinate of the point
     * @param y The y-coordinate of the point
     * @return The point lies inside the cell or not
     */
    public boolean containsPoint(float x, float y) {
        // Even-odd ray cast: counts the edges crossed to the right of (x, y). An odd count means
        // the point is inside.
        List<Vertex> vertices = getVertices();
        int nCross = 0;
        for (int i = 0; i < vertices.size(); i++) {
            PointF p1 = vertices.get(i).current;
            PointF p2 = vertices.get((i + 1) % vertices.size()).current;
            // Skip horizontal edges
            if (Math.round(p1.y) == Math.round(p2.y)) {
                continue;
            }
            // The half-open y range [min, max) counts a vertex shared by two edges only once.
            if (y < Math.min(p1.y, p2.y)) {
                continue;
            }
            if (y >= Math.max(p1.y, p2.y)) {
                continue;
            }
            float z = (y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (z > x)
                ++nCross;
        }
        return nCross % 2 != 0;
    }

    public BitmapStore getBitmapSource() {
        return bitmapSource;
    }

    /**
     * Rebuilds every current position from the base positions. Needs the icon to be set.
     */
    public void setInset(float inset) {
        this.inset = inset;
        for (int i = 0; i < vertices.size(); i++) {
            int prevIndex = i - 1;
            int nextIndex = i + 1;
            if (prevIndex < 0) {
                prevIndex = vertices.size() - 1; // from first to last
            }
            if (nextIndex >= vertices.size()) {
                nextIndex = 0; // from last to first
            }

            Vertex center = vertices.get(i); // current vertex
            Vertex a = vertices.get(prevIndex); // previous vertex
            Vertex b = vertices.get(nextIndex); // next vertex

            PointF locationB = center.base;
            PointF locationA = a.base;
            PointF locationC = b.base;
            // Both lines pass through this vertex: one toward the previous vertex and one toward
            // the next. Their crossing is the vertex after the inward shift.
            PointF locationD = center.base;

            // intersect the offset lines (current, previous) and (current, next)
            center.current = intersectOffsetLines(locationB, locationA, locationD, locationC);
            float pointX = center.current.x;
            // Maps from full icon size to inner size, rounds, then adds the margin. Example: x=50,
            // width 200, inner width 180, margin 10 gives 45+10 = 55.
            pointX = pointX * 1.0F / getIcon().getWidth() * getIcon().getInnerWidth();
            center.current.x = Math.round(pointX) + getIcon().getMargin();

            float pointY = center.current.y;
            pointY = pointY * 1.0F / getIcon().getHeight() * getIcon().getInnerHeight();
            center.current.y = Math.round(pointY) + getIcon().getMargin();
        }
        updateLayout();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSourcePath() {
        return bitmapSource.getSourcePath(index);
    }

    public Bitmap getBitmap() {
        return bitmapSource.getSourceBitmap(index);
    }

    public Bitmap getDisplayBitmap() {
        Bitmap bitmap = bitmapSource.getOverlay(index);
        if (bitmap != null) {
            return bitmap;
        } else {
            return bitmapSource.getThumbnail(index);
        }
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public void updateLayout() {
        // The order matters: the paths need the bounds, and the center comes after both.
        updateBounds();
        buildPaths();
        buildEdges();
        RectF bounds = getBounds();
        if (center == null) {
            center = new PointF();
        }
        // Triangles use the vertex centroid. Other shapes use the middle of the bounds.
        if (vertices.size() == 3) {
            float x = 0;
            float y = 0;
            for (Vertex p : vertices) {
                x += p.current.x;
                y += p.current.y;
            }
            center.x = x / vertices.size();
            center.y = y / vertices.size();
        } else {
            center.x = (bounds.left + bounds.right) * 0.5f;
            center.y = (bounds.top + bounds.bottom) * 0.5f;
        }
        if (listener != null) {
            listener.onCellUpdated(this);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // An empty path is stored as null, so callers only need to check for null.
        if (TextUtils.isEmpty(this.imagePath)) {
            this.imagePath = null;
        }
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getInset() {
        return inset;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Path getClipPath() {
        return clipPath;
    }

    public Path getOutlinePath() {
        return outlinePath;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public PointF getCenter() {
        return center;
    }

    public interface CellListener {
        void onCellUpdated(CollageCell cell);
        /**
         * Optional hook for corner radius changes; it does nothing by default.
         */
        default void onCellChanged(CollageCell cell) {
        };
    }

}
