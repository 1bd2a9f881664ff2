package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.graphics.Point;

public class Edge {

    /**
     * Stays 0 unless the edge was built from a shared idA.
     */
    private int startId = 0;
    private int endId = 0;
    private Vertex start;
    private Vertex end;

    public Vertex getStart() {
        return start;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public void setStart(Vertex start) {
        this.start = start;
    }

    /**
     * Rounded to whole pixels from the current positions.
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

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public int getStartId() {
        return startId;
    }

    public int getEndId() {
        return endId;
    }
}
