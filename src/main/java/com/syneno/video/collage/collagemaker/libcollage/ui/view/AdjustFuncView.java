/*
 * Builds the adjust panel from a layout with three seekbars and turns their progress into values
 * for the registered AdjustListener: corner radius, inner frame width and outer frame width. Each
 * slider reports on every progress change, whether from the user or from code, but only once a
 * listener is set. In video mode the corner slider is marked selected, snaps back to zero on any
 * change and shows a toast when touched, so onCornerChanged is never called.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.res.collage.R;

@SuppressLint("ViewConstructor") public class AdjustFuncView extends FrameLayout {
  private AdjustListener listener;

  public AdjustFuncView(Context context, boolean isVideo) {
    super(context);
    initViews(isVideo);
  }

  private void initViews(boolean isVideo) {
    LayoutInflater.from(getContext()).inflate(R.layout.view_func_adjust, this, true);
    SeekBar cornerSeekbar = (SeekBar) findViewById(R.id.seekbar_change_corner_radius);
    if (isVideo) cornerSeekbar.setSelected(true);
    cornerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (!isVideo) {
          // Progress is scaled by 80/100 and rounded, e.g. progress 50 gives 40 and 33 gives
          // round(26.4)=26.
          final int radius = Math.round(i * 1f / 100 * 80);
          if (listener != null) {
            listener.onCornerChanged(radius);
          }
        } else {
          // Resetting triggers this callback once more with 0, which sets 0 again without a
          // change, so the loop stops there.
          cornerSeekbar.setProgress(0);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
        if (isVideo) {
          Toast.makeText(getContext(), "Sorry! Video does not support adjusting rounded corners.",
              Toast.LENGTH_SHORT).show();
        }
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    SeekBar innerWidthSeekbar = (SeekBar) findViewById(R.id.seekbar_change_inner_frame);
    // The start value is set before the listener is attached, so no callback fires for it;
    // progress 33 corresponds to width round(19.8)=20.
    innerWidthSeekbar.setProgress(33);
    innerWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        final int width = Math.round(i * 1f / 100 * 60);
        if (listener != null) {
          listener.onInnerFrameChanged(width);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    SeekBar outerWidthSeekbar = (SeekBar) findViewById(R.id.seekbar_change_outer_frame);
    outerWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Same 60/100 scaling as the inner frame, e.g. progress 50 gives 30.
        final int width = Math.round(i * 1f / 100 * 60);
        if (listener != null) {
          listener.onOuterFrameChanged(width);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  public void setOnAdjustListener(AdjustListener callback) {
    this.listener = callback;
  }

  public interface AdjustListener {
    void onOuterFrameChanged(int len);

    void onInnerFrameChanged(int len);

    void onCornerChanged(int radius);
  }
}
