/*
 * Slide-in panel whose crop, rotate left, rotate right, mirror, flip and confirm buttons each
 * forward one tap to the matching listener method; confirm also passes the panel itself.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.square.res.R2;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;

public class FuncEditView extends SlideFrameLayout {

    private OnFuncEditViewListener listener;

    public FuncEditView(Context context) {
        super(context);
        initView();
    }

    /**
     * Wires each button after inflating into this view. The handlers call the listener directly,
     * so setOnFuncEditViewListener must be called before the panel can be tapped.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R2.layout.view_func_edit, this, true);
        findViewById(R2.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R2.id.btn_crop).setOnClickListener(this::onCropClick);
        findViewById(R2.id.btn_rotate_left).setOnClickListener(this::onRotateLeftClick);
        findViewById(R2.id.btn_rotate_right).setOnClickListener(this::onRotateRightClick);
        findViewById(R2.id.btn_mirror).setOnClickListener(this::onMirrorClick);
        findViewById(R2.id.btn_flip).setOnClickListener(this::onFlipClick);
    }

    private void onFlipClick(View v) {
        listener.onFlip();
    }

    private void onMirrorClick(View v) {
        listener.onMirror();
    }

    private void onRotateRightClick(View v) {
        listener.onRotateRight();
    }

    private void onRotateLeftClick(View v) {
        listener.onRotateLeft();
    }

    private void onCropClick(View v) {
        listener.onCrop();
    }

    private void onConfirmClick(View v) {
        listener.onConfirm(this);
    }


    public void setOnFuncEditViewListener(OnFuncEditViewListener listener) {
        this.listener = listener;
    }

    public interface OnFuncEditViewListener {
        void onCrop();

        void onConfirm(FuncEditView fv);

        void onRotateLeft();

        void onRotateRight();

        void onMirror();

        void onFlip();
    }
}
