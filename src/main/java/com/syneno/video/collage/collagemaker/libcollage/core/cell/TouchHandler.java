/*
 * Turns a collage cell's polygon into the vertex and texture-coordinate arrays a GL renderer
 * draws. TransformState holds a point and a target pair that a gesture matrix is applied to.
 * transformEndpoints maps them to startPoints and endPoints, whose span sets the scale
 * computeTexCoords uses, while mapPoints derives a dx, dy offset between them. computeVertices and
 * computeTexCoords split the polygon into the same triangles, so the same index in both arrays
 * refers to the same corner.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.cell;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.Vertex;

import java.util.List;

public interface TouchHandler {
    boolean onTouchEvent(MotionEvent event);

    class TransformState {
        /**
         * Two-float x,y arrays. setPoints and setTargets store the caller's array itself, so later
         * changes to it show through here.
         */
        private float[] points = new float[2];
        private float[] targets = new float[2];
        private float dx;
        private float dy;
        private float[] mappedPoints = new float[2];
        private float[] mappedTargets = new float[2];
        private float[] startPoints = new float[2];
        private float[] endPoints = new float[2];

        /**
         * Converts pixels to GL clip space with y flipped. With width 1000 and height 800, the
         * point (250, 200) gives (-0.5, 0.5).
         */
        private void normalizePoint(PointF p, float[] result, float width, float height) {
            float x = (p.x / width) * 2.0F + -1.0F;
            float y = 1.0F - (p.y / height) * 2.0F;
            result[0] = x;
            result[1] = y;
        }

        /**
         * The result is the point's offset from startPoints divided by the start-to-end span; the
         * divide and multiply by the bounds size cancel out. With bounds left 100, x 150, start x
         * 10 and end x 210, it gives (50 - 10) / 200 = 0.2.
         */
        private void mapToCellSpace(CollageCell info, PointF p, float[] result) {
            RectF bounds = info.getBounds();
            float width = bounds.width();
            float height = bounds.height();
            float x = (p.x - bounds.left) * 1.0F / width;
            float y = (p.y - bounds.top) * 1.0F / height;
            float[] startPoints = this.getStartPoints();
            result[0] = (x * width - startPoints[0]) / this.getWidthScale();
            result[1] = (y * height - startPoints[1]) / this.getHeightScale();
        }

        /**
         * Works on copies, so points and targets stay unmapped; dx and dy are the mapped target
         * minus the mapped point.
         */
        public void mapPoints(Matrix matrix) {
            System.arraycopy(this.points, 0, this.mappedPoints, 0, 2);
            matrix.mapPoints(this.mappedPoints);
            System.arraycopy(this.targets, 0, this.mappedTargets, 0, 2);
            matrix.mapPoints(this.mappedTargets);
            this.dx = this.mappedTargets[0] - this.mappedPoints[0];
            this.dy = this.mappedTargets[1] - this.mappedPoints[1];
        }

        public void computeVertices(CollageCell info, float[] result) {
            // Positions are normalised against the icon's width and height, not against the cell
            // bounds.
            float displayWidth = info.getIcon().getWidth();
            float displayHeight = info.getIcon().getHeight();
            List<Vertex> vertices = info.getVertices();
            int quadCount = vertices.size() - 2;
            int i = 0;
            int start = 0;
            int step = 1;

            // Splits the polygon into size - 2 triangles, six floats each
            while (i < quadCount) {
                // For 4 vertices the walk gives triangles (0, 1, 2) then (2, 3, 0); for 5 vertices
                // it gives (0, 1, 2), (2, 3, 4) and (4, 0, 2). An index that runs past the end
                // wraps to 0 and widens step.
                int middle = start + step;
                if (middle >= vertices.size()) {
                    ++step;
                    middle = 0;
                }

                int end = middle + step;
                if (end >= vertices.size()) {
                    ++step;
                    end = 0;
                }

                PointF p1 = vertices.get(start).current;
                PointF p2 = vertices.get(middle).current;
                PointF p3 = vertices.get(end).current;
                float[] points = new float[2];
                this.normalizePoint(p1, points, displayWidth, displayHeight);
                int index = i * 6;
                result[index] = points[0];
                result[index + 1] = points[1];
                this.normalizePoint(p2, points, displayWidth, displayHeight);
                result[index + 2] = points[0];
                result[index + 3] = points[1];
                this.normalizePoint(p3, points, displayWidth, displayHeight);
                result[index + 4] = points[0];
                result[index + 5] = points[1];
                ++i;
                start = end;
            }

        }

        public void computeTexCoords(CollageCell info, float[] result, int rotation) {
            List<Vertex> vertices = info.getVertices();
            int quadCount = vertices.size() - 2;
            Matrix matrix = new Matrix();
            // Rotating by minus the clip's rotation about the texture centre undoes that rotation;
            // the point 0.5, 0.5 stays where it is.
            matrix.postRotate(-rotation, 0.5F, 0.5F);
            int i = 0;
            int start = 0;
            int step = 1;

            // Same triangle split as computeVertices, mapped into the cell's texture space
            while (i < quadCount) {
                int middle = start + step;
                if (middle >= vertices.size()) {
                    ++step;
                    middle = 0;
                }

                int end = middle + step;
                if (end >= vertices.size()) {
                    ++step;
                    end = 0;
                }

                PointF p1 = vertices.get(start).current;
                PointF p2 = vertices.get(middle).current;
                PointF p3 = vertices.get(end).current;
                float[] points = new float[2];
                this.mapToCellSpace(info, p1, points);
                matrix.mapPoints(points, points);
                int index = i * 6;
                result[index] = points[0];
                result[index + 1] = points[1];
                this.mapToCellSpace(info, p2, points);
                matrix.mapPoints(points, points);
                result[index + 2] = points[0];
                result[index + 3] = points[1];
                this.mapToCellSpace(info, p3, points);
                matrix.mapPoints(points, points);
                result[index + 4] = points[0];
                result[index + 5] = points[1];
                ++i;
                start = end;
            }

        }

        public void setPoints(float[] points) {
            this.points = points;
        }

        public float[] getMappedPoints() {
            return this.mappedPoints;
        }

        public float getDx() {
            return this.dx;
        }

        /**
         * Needs setPoints and setTargets first. computeTexCoords reads startPoints and the scales
         * derived from these results, so this must run before it.
         */
        public void transformEndpoints(Matrix matrix) {
            matrix.mapPoints(this.startPoints, this.points);
            matrix.mapPoints(this.endPoints, this.targets);
        }

        public void setTargets(float[] targets) {
            this.targets = targets;
        }

        public float getDy() {
            return this.dy;
        }

        public float[] getStartPoints() {
            return this.startPoints;
        }

        public float[] getEndPoints() {
            return this.endPoints;
        }

        /**
         * Both scales are 0 until transformEndpoints maps distinct points, because both arrays
         * start as zeros.
         */
        public float getWidthScale() {
            return this.endPoints[0] - this.startPoints[0];
        }

        public float getHeightScale() {
            return this.endPoints[1] - this.startPoints[1];
        }
    }
}
