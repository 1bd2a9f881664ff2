/*
 * A panel of spacing and underline controls that edits the SWTextFixedView3 handed to it through
 * setFixedView. Two seek bars hold letter and line spacing in dp, which are converted to pixels on
 * the fixed view. Three toggle buttons choose one underline style or none. Every control writes
 * straight to the fixed view and redraws it, while refreshState pulls the fixed view's values back
 * into the controls, so setFixedView must run before any control is touched or refreshState is
 * called.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lib.text.instatext.view.res.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.draw.TextDrawer;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextFixedView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.utils.SWSelectorImageView;

public class SWBasicStokeView3 extends FrameLayout {
   /**
    * The edited text view; it is null until setFixedView is called, and every listener and
    * refreshState dereference it.
    */
   private SWTextFixedView3 fixedView;
   private Context context;
   /**
    * Progress is a spacing in dp; the listener converts it to pixels before storing it on the
    * fixed view.
    */
   private SeekBar textSpaceSeekBar;
   private SeekBar lineSpaceSeekBar;

   /**
    * Toggle buttons whose selected state mirrors the fixed view's underline style; at most one is
    * selected, because every change goes through clearUnderlines first.
    */
   private LinearLayout underlineSingle;
   private LinearLayout underlineDouble;
   private LinearLayout underlineDashed;

   /**
    * Icons inside the buttons, each given a normal and a pressed image path.
    */
   private SWSelectorImageView underlineSingleIcon;
   private SWSelectorImageView underlineDoubleIcon;
   private SWSelectorImageView underlineDashedIcon;

   public SWBasicStokeView3(Context context) {
      super(context);
      this.init(context);
   }

   public SWBasicStokeView3(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init(context);
   }

   public SWBasicStokeView3(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init(context);
   }

   /**
    * Inflates the panel and wires every control; it runs once per instance, from whichever
    * constructor is used.
    */
   private void init(Context context) {
      this.context = context;
      LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // With no parent given, the root's layout attributes are not applied, and addView gives it
      // FrameLayout's default match-parent params.
      View layout = inflater.inflate(R.layout.sw_text_basic_view_stoke, null);
      this.addView(layout);
      this.textSpaceSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_text_horizontal_offset);
      this.lineSpaceSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_text_vertical_offset);
      this.textSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
         }

         // Fires for user drags and for programmatic setProgress alike, so refreshState also
         // passes through here; invalidate is needed for the new spacing to show.
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SWBasicStokeView3.this.fixedView.setTextSpaceOffset(DensityUtils.dpToPx(SWBasicStokeView3.this.getContext(), progress));
            SWBasicStokeView3.this.fixedView.invalidate();
         }
      });
      this.lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
         }

         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Same flow as the letter-spacing bar, but for the gap between lines.
            SWBasicStokeView3.this.fixedView.setLineSpaceOffset(DensityUtils.dpToPx(SWBasicStokeView3.this.getContext(), progress));
            SWBasicStokeView3.this.fixedView.invalidate();
         }
      });
      this.underlineSingle = (LinearLayout) layout.findViewById(R.id.button_underline_single);
      this.underlineDouble = (LinearLayout) layout.findViewById(R.id.button_underline_double);
      this.underlineDashed = (LinearLayout) layout.findViewById(R.id.button_underline_dashed);
      this.underlineSingle.setOnClickListener(new OnClickListener() {
         // Clicking the active style turns underlining off, and clicking another style replaces
         // it. For example, with DOUBLE active, a click here clears all buttons, sets SINGLE and
         // selects only this button.
         public void onClick(View v) {
            if(SWBasicStokeView3.this.fixedView.getTextUnderlinesStyle() == TextDrawer.UnderlinesStyle.SINGLE) {
               // Clearing first stops a previously chosen button from staying selected when the
               // style switches.
               SWBasicStokeView3.this.clearUnderlines();
               SWBasicStokeView3.this.fixedView.setTextUnderlinesStyle(TextDrawer.UnderlinesStyle.NONE);
               SWBasicStokeView3.this.underlineSingle.setSelected(false);
            } else {
               SWBasicStokeView3.this.clearUnderlines();
               SWBasicStokeView3.this.fixedView.setTextUnderlinesStyle(TextDrawer.UnderlinesStyle.SINGLE);
               SWBasicStokeView3.this.underlineSingle.setSelected(true);
            }

         }
      });
      this.underlineDouble.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // Same toggle as the single button, keyed on DOUBLE.
            if(SWBasicStokeView3.this.fixedView.getTextUnderlinesStyle() == TextDrawer.UnderlinesStyle.DOUBLE) {
               SWBasicStokeView3.this.clearUnderlines();
               SWBasicStokeView3.this.fixedView.setTextUnderlinesStyle(TextDrawer.UnderlinesStyle.NONE);
               SWBasicStokeView3.this.underlineDouble.setSelected(false);
            } else {
               SWBasicStokeView3.this.clearUnderlines();
               SWBasicStokeView3.this.fixedView.setTextUnderlinesStyle(TextDrawer.UnderlinesStyle.DOUBLE);
               SWBasicStokeView3.this.underlineDouble.setSelected(true);
            }

         }
      });
      this.underlineDashed.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // Same toggle as the single button, keyed on DASHED.
            if(SWBasicStokeView3.this.fixedView.getTextUnderlinesStyle() == TextDrawer.UnderlinesStyle.DASHED) {
               SWBasicStokeView3.this.clearUnderlines();
               SWBasicStokeView3.this.fixedView.setTextUnderlinesStyle(TextDrawer.UnderlinesStyle.NONE);
               SWBasicStokeView3.this.underlineDashed.setSelected(false);
            } else {
               SWBasicStokeView3.this.clearUnderlines();
               SWBasicStokeView3.this.fixedView.setTextUnderlinesStyle(TextDrawer.UnderlinesStyle.DASHED);
               SWBasicStokeView3.this.underlineDashed.setSelected(true);
            }

         }
      });
      // imageView2, imageView3 and imageView4 hold the single, double and dashed icons; both paths
      // are set before loadImage.
      this.underlineSingleIcon = (SWSelectorImageView) layout.findViewById(R.id.imageView2);
      this.underlineSingleIcon.setImgPath("text/text_ui/abc_text_underline_1.png");
      this.underlineSingleIcon.setImgPressedPath("text/text_ui/abc_text_underline_1_1.png");
      this.underlineSingleIcon.loadImage();
      this.underlineDoubleIcon = (SWSelectorImageView) layout.findViewById(R.id.imageView3);
      this.underlineDoubleIcon.setImgPath("text/text_ui/abc_text_underline_2.png");
      this.underlineDoubleIcon.setImgPressedPath("text/text_ui/abc_text_underline_2_1.png");
      this.underlineDoubleIcon.loadImage();
      this.underlineDashedIcon = (SWSelectorImageView) layout.findViewById(R.id.imageView4);
      this.underlineDashedIcon.setImgPath("text/text_ui/abc_text_underline_3.png");
      this.underlineDashedIcon.setImgPressedPath("text/text_ui/abc_text_underline_3_1.png");
      this.underlineDashedIcon.loadImage();
   }

   /**
    * Deselects all three buttons; each caller then selects at most one.
    */
   private void clearUnderlines() {
      this.underlineSingle.setSelected(false);
      this.underlineDouble.setSelected(false);
      this.underlineDashed.setSelected(false);
   }

   // Syncs the seek bars and underline buttons with the current state of the fixed view.
   public void refreshState() {
      int lineSpace = this.fixedView.getLineSpaceOffset();
      int textSpace = this.fixedView.getTextSpaceOffset();
      // pxToDp may round, and a changed progress fires the listener, which stores dpToPx of the
      // rounded value. The offset can therefore shift slightly after a refresh.
      this.lineSpaceSeekBar.setProgress(DensityUtils.pxToDp(this.getContext(), lineSpace));
      this.textSpaceSeekBar.setProgress(DensityUtils.pxToDp(this.getContext(), textSpace));
      // Cleared first so that a NONE style leaves every button unselected, since the switch has no
      // NONE case.
      this.clearUnderlines();
      switch(this.fixedView.getTextUnderlinesStyle()) {
      case SINGLE:
         this.underlineSingle.setSelected(true);
         break;
      case DASHED:
         this.underlineDashed.setSelected(true);
         break;
      case DOUBLE:
         this.underlineDouble.setSelected(true);
      }

   }

   public SWTextFixedView3 getFixedView() {
      return this.fixedView;
   }

   /**
    * Does not call refreshState, so callers must sync the controls themselves after attaching a
    * view.
    */
   public void setFixedView(SWTextFixedView3 fixedView) {
      this.fixedView = fixedView;
   }
}
