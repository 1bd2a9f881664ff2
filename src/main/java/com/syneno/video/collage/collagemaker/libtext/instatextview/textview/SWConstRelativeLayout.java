/*
 * A RelativeLayout that re-applies a remembered height, paired with the newest width, after each
 * size change.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SWConstRelativeLayout extends RelativeLayout {
   private Handler handler = new Handler();
   /**
    * Zero means no height recorded yet, so a zero first pass lets a later pass record it.
    */
   private int fixedHeight = 0;

   public SWConstRelativeLayout(Context context) {
      super(context);
   }

   public SWConstRelativeLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SWConstRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   public int getFixedHeight() {
      return fixedHeight;
   }

   // Keeps the height fixed at the first measured value, whatever later size changes occur.
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      if(fixedHeight == 0) {
         fixedHeight = h;
      }

      // Posting runs setLayoutParams after the current layout pass. Once the size matches, no size
      // change is reported, so the cycle ends.
      handler.post(new Runnable() {
         public void run() {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, fixedHeight);
            SWConstRelativeLayout.this.setLayoutParams(lp);
         }
      });
   }
}
