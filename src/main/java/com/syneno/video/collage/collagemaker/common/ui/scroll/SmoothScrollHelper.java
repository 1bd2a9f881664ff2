/*
 * Smooth-scrolls a RecyclerView so that the item at a position ends up centred in the view, using
 * a fixed short scroll time.
 */
package com.syneno.video.collage.collagemaker.common.ui.scroll;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.Log;

public class SmoothScrollHelper {

    public static void smoothScrollTo(RecyclerView recyclerView, int position) {
        // Does nothing for a null view or while its layout is frozen.
        if (recyclerView != null && !recyclerView.isLayoutFrozen()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                Log.e("RecyclerView",
                        "Cannot smooth scroll without a LayoutManager set. " +
                                "Call setLayoutManager with a non-null argument.");
            } else {
                RecyclerView.SmoothScroller centeredSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    // Offset that puts the center of the target view at the center of the box
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Returns the box centre minus the view centre. Example: box 0..1000 and
                        // view 100..300 give 500 − 200 = 300, moving the view's centre from 200 to
                        // 500. snapPreference is ignored.
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Every scroll step takes a flat 100 ms whatever dx is, so long and short
                        // jumps run at the same speed.
                        return 100;
                    }
                };
                // The scroller needs its target set before startSmoothScroll, which drives it
                // through the layout manager.
                centeredSmoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(centeredSmoothScroller);
            }
        }
    }
}
