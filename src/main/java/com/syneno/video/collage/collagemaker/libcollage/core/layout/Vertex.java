package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.graphics.PointF;

/**
 * One corner of a cell. origin is the layout point, base is what the inward shift is computed
 * from, and current is the drawn position.
 */
public class Vertex {

    private CollageCell cell;
    private int idA = 0;
    private int idB = 0;
    private int idC;
    private int idD = 0;
    public PointF origin;
    public PointF current;
    public PointF base;
    private Object tag;

    public CollageCell getCell() {
        return cell;
    }

    public void setIdA(int id) {
        this.idA = id;
    }

    public void setOrigin(PointF origin) {
        this.origin = origin;
        // current and base get their own copies, so later edits to them leave origin unchanged.
        // Calling this again resets both.
        this.current = new PointF(origin.x, origin.y);
        this.base = new PointF(origin.x, origin.y);
    }

    public void setCell(CollageCell cell) {
        this.cell = cell;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean sameOriginAs(Vertex v) {
        // Exact float equality of the two origins.
        return this.origin.equals(v.origin);
    }

    public int getIdA() {
        return idA;
    }

    public void setIdB(int idB) {
        this.idB = idB;
    }

    public int getIdB() {
        return idB;
    }

    public void setIdD(int idD) {
        this.idD = idD;
    }

    public PointF getCurrent() {
        return current;
    }

    public void setIdC(int idC) {
        this.idC = idC;
    }

    public PointF getBase() {
        return base;
    }

    public int getIdC() {
        return idC;
    }

    public Object getTag() {
        return tag;
    }
}
