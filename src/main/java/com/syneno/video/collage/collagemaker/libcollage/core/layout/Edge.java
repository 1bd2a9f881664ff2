/*
 * Joins two consecutive vertices of a cell into a side, tagged with the border id that both ends
 * share. CollageCell.buildEdges sets only one of the two ids, so the other stays 0. start and end
 * must both be set before midpoint is called.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.graphics.Point;

public class Edge {

    /**
     * Stays 0 unless the edge was built from a shared rowBorderId.
     */
    private int rowBorderId = 0;
    private int columnBorderId = 0;
    private Vertex start;
    private Vertex end;

    public Vertex getStart() {
        return start;
    }

    public void setRowBorderId(int rowBorderId) {
        this.rowBorderId = rowBorderId;
    }

    public void setStart(Vertex start) {
        this.start = start;
    }

    /**
     * Rounds the average of the current positions, e.g. (0,0) and (5,3) give (3,2), because
     * Math.round rounds 2.5 up.
     */
    public Point midpoint() {
        Point midpoint = new Point();
        midpoint.x = Math.round((start.current.x + end.current.x) * 0.5f);
        midpoint.y = Math.round((start.current.y + end.current.y) * 0.5f);
        return midpoint;
    }

    public void setEnd(Vertex end) {
        this.end = end;
    }

    public void setColumnBorderId(int columnBorderId) {
        this.columnBorderId = columnBorderId;
    }

    public int getRowBorderId() {
        return rowBorderId;
    }

    public int getColumnBorderId() {
        return columnBorderId;
    }
}
