/*
 * Shows a bar of scale choices and reports the chosen entry of RatioFuncView.RATIOS as a float to
 * a ScaleListener.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.syneno.video.collage.collagemaker.common.ui.RatioFuncView;
import com.syneno.video.collage.collagemaker.common.ui.SWScaleBarView;
import com.res.collage.R;

@SuppressLint("ViewConstructor") public class ScaleFuncView extends FrameLayout {
  private ScaleListener listener;

  public ScaleFuncView(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_func_scale, this, true);
    SWScaleBarView barView = (SWScaleBarView) findViewById(R.id.list_scale);
    barView.setOnSelectedBarListener((v, pos) -> handleScaleSelected(v, pos));
    // The first item starts selected, but the listener is still unset during construction, so no
    // scale is reported for it.
    barView.setItemSelected(0);
  }

  private void handleScaleSelected(View v, int pos) {
    // pos must be a valid RATIOS index; the value is narrowed to float.
    if (listener != null) listener.onScaleClick((float) RatioFuncView.RATIOS[pos]);
  }

  public void setOnScaleListener(ScaleListener l) {
    this.listener = l;
  }

  public interface ScaleListener {
    void onScaleClick(float scale);
  }
}
