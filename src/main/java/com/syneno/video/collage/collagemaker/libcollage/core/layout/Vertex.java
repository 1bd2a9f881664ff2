/*
 * A corner of a cell holding three positions: origin is the layout point, base is the point before
 * the inset, and current is where it is drawn after margin and inset. setOrigin resets base and
 * current to separate copies of origin. The border ids stay 0 unless they are set, and CollageCell
 * links two consecutive vertices into an Edge only when they share a positive id.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.graphics.PointF;

public class Vertex {

    private CollageCell cell;
    private int rowBorderId = 0;
    private int columnBorderId = 0;
    private int index;
    private int outRectLine = 0;
    public PointF origin;
    public PointF current;
    public PointF base;
    private Object tag;

    public CollageCell getCell() {
        return cell;
    }

    public void setRowBorderId(int id) {
        this.rowBorderId = id;
    }

    public void setOrigin(PointF origin) {
        this.origin = origin;
        this.current = new PointF(origin.x, origin.y);
        this.base = new PointF(origin.x, origin.y);
    }

    public void setCell(CollageCell cell) {
        this.cell = cell;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Compares origins by value with PointF.equals; this vertex's origin must already be set.
     */
    public boolean sameOriginAs(Vertex v) {
        return this.origin.equals(v.origin);
    }

    public int getRowBorderId() {
        return rowBorderId;
    }

    public void setColumnBorderId(int columnBorderId) {
        this.columnBorderId = columnBorderId;
    }

    public int getColumnBorderId() {
        return columnBorderId;
    }

    public void setOutRectLine(int outRectLine) {
        this.outRectLine = outRectLine;
    }

    public PointF getCurrent() {
        return current;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public PointF getBase() {
        return base;
    }

    public int getIndex() {
        return index;
    }

    public Object getTag() {
        return tag;
    }
}
