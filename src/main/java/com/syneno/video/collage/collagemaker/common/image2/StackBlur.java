/*
 * Blurs the RGB channels of a bitmap with a stack blur. A horizontal pass and then a vertical pass
 * each average a window of 2*radius+1 pixels whose weights rise linearly to the center and fall
 * back. The window is kept as running sums, so each pixel costs the same whatever the radius. The
 * horizontal results go into rsum, gsum and bsum; the vertical pass reads those and writes into
 * the copied pixel array, which is finally written into the destination bitmap.
 */
package com.syneno.video.collage.collagemaker.common.image2;

import android.graphics.Bitmap;

public class StackBlur {


    /**
     * Stack blur of the RGB channels; the alpha of the source is kept.
     * Both bitmaps must have the same size.
     *
     * @param sentBitmap    Bitmap source
     * @param scaledBitmap  The bitmap where the blur result will be available
     * @param radius        blur radius in pixels, at least 1
     */

    public static void stackBlur(Bitmap sentBitmap, Bitmap scaledBitmap, int radius) {
        // Null or recycled bitmaps, a radius below 1 or differing sizes leave the destination
        // untouched without an exception.
        if (sentBitmap != null && scaledBitmap != null) {
            if (!sentBitmap.isRecycled() && !scaledBitmap.isRecycled() && radius >= 1) {
                if (sentBitmap.getWidth() == scaledBitmap.getWidth() && sentBitmap.getHeight() == scaledBitmap.getHeight()) {
                    int[] pix;
                    int widthBitmap = scaledBitmap.getWidth();
                    int heightBitmap = scaledBitmap.getHeight();
                    int pixelCount = widthBitmap * heightBitmap;
                    pix = new int[pixelCount];
                    // All source pixels are copied before anything is written, so source and
                    // destination may be the same bitmap; setPixels at the end needs the
                    // destination to be mutable.
                    sentBitmap.getPixels(pix, 0, widthBitmap, 0, 0, widthBitmap, heightBitmap);
                    int widthMinus1 = widthBitmap - 1;
                    int heightMinus1 = heightBitmap - 1;
                    int windowSizeFull = radius + radius + 1;

                    // Horizontal-pass output per pixel, already divided back to 0..255, read by
                    // the vertical pass.
                    int[] rsum = new int[pixelCount];
                    int[] gsum = new int[pixelCount];
                    int[] bsum = new int[pixelCount];

                    // Cached index of the pixel entering the window, filled on the first row or
                    // column and reused after. The horizontal pass stores column indices and the
                    // vertical pass row offsets, hence the larger of the two sizes.
                    int[] x2radius = new int[Math.max(widthBitmap, heightBitmap)];

                    // lookup table dividing a weighted sum by the total weight (radius + 1)^2
                    int divide = windowSizeFull + 1 >> 1;
                    // divide is radius+1, and the weights 1..radius+1..1 add up to (radius+1)^2,
                    // so the largest weighted sum, 255*(radius+1)^2, stays below the table length.
                    // Radius 2: weights 1,2,3,2,1 total 9, the table holds 2304 entries and
                    // dv[2295] is 255.
                    int dvCapacity = divide * divide * 256;

                    int[] dv = new int[dvCapacity];
                    for (int i = 0; i < dvCapacity; i++) {
                        dv[i] = i / (divide * divide);
                    }

                    // Ring buffer of the RGB values now in the window; stackpointer marks the slot
                    // of the center pixel.
                    int[][] stack = new int[windowSizeFull][3];

                    int yi = 0;
                    int yw = 0;

                    int rout_single;
                    int gout_single;
                    int bout_single;
                    int rsum_single;
                    int gsum_single;
                    int bsum_single;

                    int stackpointer;
                    int stackstart;
                    int[] sir;
                    int rbs;

                    int r1 = radius + 1;

                    for (int y = 0; y < heightBitmap; y++) {
                        int sumr = 0;
                        int sumg = 0;
                        int sumb = 0;
                        int sumrin = 0;
                        int sumgin = 0;
                        int sumbin = 0;
                        int sumrout = 0;
                        int sumgout = 0;
                        int sumbout = 0;
                        // Primes the window for x = 0: taps left of the image repeat pixel 0, and
                        // taps past a narrow image's end repeat the last one. Each tap goes into
                        // stack slot i+radius with weight radius+1-|i|. Its value joins the "in"
                        // sums when right of center and the "out" sums otherwise.
                        for (int i = -radius; i <= radius; i++) {
                            int p = pix[yi + Math.min(widthMinus1, Math.max(i, 0))];
                            sir = stack[i + radius];
                            // Alpha is dropped here; only the three colour channels are blurred.
                            sir[0] = (p & 0xff0000) >> 16;
                            sir[1] = (p & 0x00ff00) >> 8;
                            sir[2] = (p & 0x0000ff);
                            rbs = r1 - Math.abs(i);
                            sumr += sir[0] * rbs;
                            sumg += sir[1] * rbs;
                            sumb += sir[2] * rbs;
                            if (i > 0) {
                                sumrin += sir[0];
                                sumgin += sir[1];
                                sumbin += sir[2];
                            } else {
                                sumrout += sir[0];
                                sumgout += sir[1];
                                sumbout += sir[2];
                            }
                        }
                        stackpointer = radius;

                        for (int x = 0; x < widthBitmap; x++) {

                            rsum[yi] = dv[sumr];
                            gsum[yi] = dv[sumg];
                            bsum[yi] = dv[sumb];

                            // Sliding right lowers by one the weight of every tap at or left of
                            // center, which is the same as removing sumrout once.
                            sumr -= sumrout;
                            sumg -= sumgout;
                            sumb -= sumbout;

                            // Adding windowSizeFull keeps the index non-negative. The slot found
                            // holds the leftmost tap, which leaves the window, and the slot is
                            // then reused for the entering pixel.
                            stackstart = stackpointer - radius + windowSizeFull;
                            sir = stack[stackstart % windowSizeFull];

                            rout_single = sir[0];
                            gout_single = sir[1];
                            bout_single = sir[2];

                            sumrout -= rout_single;
                            sumgout -= gout_single;
                            sumbout -= bout_single;

                            // Filled only on row 0, since the column index does not depend on the
                            // row. Clamping to the last column repeats the edge pixel: width 10,
                            // radius 3 and x 8 give 9.
                            if (y == 0) {
                                x2radius[x] = Math.min(x + radius + 1, widthMinus1);
                            }
                            int p = pix[yw + x2radius[x]];

                            sir[0] = (p & 0xff0000) >> 16;
                            sir[1] = (p & 0x00ff00) >> 8;
                            sir[2] = (p & 0x0000ff);

                            sumrin += sir[0];
                            sumgin += sir[1];
                            sumbin += sir[2];

                            // The entering pixel joins with weight 1, and adding sumrin raises
                            // every right-side tap's weight by one, completing the slide.
                            sumr += sumrin;
                            sumg += sumgin;
                            sumb += sumbin;

                            // The new center moves from the "in" group to the "out" group, so both
                            // groups are right for the next step.
                            stackpointer = (stackpointer + 1) % windowSizeFull;

                            sir = stack[stackpointer % windowSizeFull];

                            rsum_single = sir[0];
                            gsum_single = sir[1];
                            bsum_single = sir[2];

                            sumrout += rsum_single;
                            sumgout += gsum_single;
                            sumbout += bsum_single;

                            sumrin -= rsum_single;
                            sumgin -= gsum_single;
                            sumbin -= bsum_single;

                            yi++;
                        }
                        yw += widthBitmap;
                    }
                    for (int x = 0; x < widthBitmap; x++) {
                        int sumr = 0;
                        int sumg = 0;
                        int sumb = 0;
                        int sumrin = 0;
                        int sumgin = 0;
                        int sumbin = 0;
                        int sumrout = 0;
                        int sumgout = 0;
                        int sumbout = 0;

                        int outpos;
                        int rsum_second_single;
                        int gsum_second_single;
                        int bsum_second_single;

                        // yp starts radius rows above the top, and max(0, yp) repeats row 0 for
                        // taps above the image. yp stops advancing at the last row, so taps below
                        // a short image repeat that row.
                        int yp = (-radius) * widthBitmap;
                        for (int i = -radius; i <= radius; i++) {
                            yi = Math.max(0, yp) + x;

                            sir = stack[i + radius];

                            sir[0] = rsum[yi];
                            sir[1] = gsum[yi];
                            sir[2] = bsum[yi];

                            rbs = r1 - Math.abs(i);

                            sumr += rsum[yi] * rbs;
                            sumg += gsum[yi] * rbs;
                            sumb += bsum[yi] * rbs;

                            if (i > 0) {
                                sumrin += sir[0];
                                sumgin += sir[1];
                                sumbin += sir[2];
                            } else {
                                sumrout += sir[0];
                                sumgout += sir[1];
                                sumbout += sir[2];
                            }

                            if (i < heightMinus1) {
                                yp += widthBitmap;
                            }
                        }
                        yi = x;
                        stackpointer = radius;
                        for (int y = 0; y < heightBitmap; y++) {

                            // The original alpha is kept; overwriting pix does no harm since this
                            // pass reads only rsum, gsum and bsum.
                            pix[yi] = (pix[yi] & 0xff000000) | (dv[sumr] << 16) | (dv[sumg] << 8) | dv[sumb];

                            sumr -= sumrout;
                            sumg -= sumgout;
                            sumb -= sumbout;

                            stackstart = stackpointer - radius + windowSizeFull;
                            sir = stack[stackstart % windowSizeFull];

                            sumrout -= sir[0];
                            sumgout -= sir[1];
                            sumbout -= sir[2];

                            if (x == 0) {
                                // Stored as a row offset so that adding x gives the pixel index;
                                // the clamp repeats the bottom row.
                                x2radius[y] = Math.min(y + r1, heightMinus1) * widthBitmap;
                            }
                            outpos = x2radius[y] + x;

                            sir[0] = rsum[outpos];
                            sir[1] = gsum[outpos];
                            sir[2] = bsum[outpos];

                            sumrin += sir[0];
                            sumgin += sir[1];
                            sumbin += sir[2];

                            sumr += sumrin;
                            sumg += sumgin;
                            sumb += sumbin;

                            stackpointer = (stackpointer + 1) % windowSizeFull;
                            sir = stack[stackpointer];

                            rsum_second_single = sir[0];
                            gsum_second_single = sir[1];
                            bsum_second_single = sir[2];

                            sumrout += rsum_second_single;
                            sumgout += gsum_second_single;
                            sumbout += bsum_second_single;

                            sumrin -= rsum_second_single;
                            sumgin -= gsum_second_single;
                            sumbin -= bsum_second_single;

                            yi += widthBitmap;
                        }
                    }
                    scaledBitmap.setPixels(pix, 0, widthBitmap, 0, 0, widthBitmap, heightBitmap);
                }
            }
        }
    }


}
