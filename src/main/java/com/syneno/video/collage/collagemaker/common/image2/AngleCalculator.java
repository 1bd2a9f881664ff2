/*
 * Computes the signed angle in degrees between the vectors from center to p1 and from center to
 * p2. It takes the acos of the normalized dot product and negates it when their cross product is
 * negative; a zero-length vector gives 0.
 */
package com.syneno.video.collage.collagemaker.common.image2;

public class AngleCalculator {


    public static float angleBetween(float[] p1, float[] p2, float[] center) {
        float v1x = p1[0] - center[0];
        float v1y = p1[1] - center[1];
        float v2x = p2[0] - center[0];
        float v2y = p2[1] - center[1];

        float dot = v1x * v2x + v1y * v2y;
        double d1 = Math.sqrt(v1x * v1x + v1y * v1y);
        double d2 = Math.sqrt(v2x * v2x + v2y * v2y);
        float lengthProduct = (float) (d1 * d2);
        if (lengthProduct == 0) {
            return 0;
        }
        float result = (float) (Math.acos(dot / lengthProduct) * 180 / Math.PI);
        // Example: center (0,0), p1 (1,0), p2 (0,1) gives dot 0 and cross 1, so +90; with the
        // points swapped, -90.
        if (v1x * v2y - v1y * v2x < 0) {
            result = -result;
        }
        return result;
    }
}
