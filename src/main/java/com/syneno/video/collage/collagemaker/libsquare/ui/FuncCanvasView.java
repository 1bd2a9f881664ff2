/*
 * Slide-in panel with a confirm button and a bar of aspect ratios. Picking a bar item looks up its
 * position in RATIOS and reports the value as a float to the listener, and confirm reports the
 * panel itself. Both callbacks are skipped when no listener is set.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.square.res.R2;
import com.syneno.video.collage.collagemaker.common.ui.SelectableBarView;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;

public class FuncCanvasView extends SlideFrameLayout {

    private OnFuncCanvasViewListener listener;

    private SelectableBarView ratioBar;

    // Aspect ratios, indexed by the selected item position of the canvas bar
    public static final double[] RATIOS = new double[]{0, 1, 0.5, 2, 2.0 / 3.0, 3.0 / 2.0, 3.0 / 4.0,
            4.0 / 3.0, 0.8, 5.0 / 7.0, 9.0 / 16.0, 16.0 / 9.0};

    public FuncCanvasView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates into this view, so the ids below resolve among its children; the bar starts at
        // position 0.
        LayoutInflater.from(getContext()).inflate(R2.layout.view_func_canvas, this, true);
        findViewById(R2.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        ratioBar = findViewById(R2.id.list_canvas);
        ratioBar.setOnSelectedBarListener(this::onRatioClick);
        ratioBar.setItemSelected(0);
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    /**
     * The index must be within 0..11, the size of RATIOS. Index 0 sends 0, and index 7 sends
     * 4/3.
     */
    private void onRatioClick(View v, int index) {
        if (listener != null) {
            listener.onRatioSelected((float) RATIOS[index]);
        }
    }

    /**
     * Read from the bar, letting a caller save the selection and restore it later with
     * setItemSelectedPos.
     */
    public int getItemSelectedPos() {
        return ratioBar.getSelectedPos();
    }

    public void setItemSelectedPos(int i) {
        ratioBar.setItemSelected(i);
    }

    public void setOnFuncCanvasViewListener(OnFuncCanvasViewListener listener) {
        this.listener = listener;
    }

    public interface OnFuncCanvasViewListener {
        void onRatioSelected(float ratio);

        void onConfirm(FuncCanvasView fv);
    }
}
