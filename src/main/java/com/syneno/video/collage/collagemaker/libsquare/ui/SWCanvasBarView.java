/*
 * Canvas bar that reuses SelectableBarView and supplies only the layout resource and the id of the
 * container holding its selectable items.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.square.res.R2;
import com.syneno.video.collage.collagemaker.common.ui.SelectableBarView;

public class SWCanvasBarView extends SelectableBarView {

    public SWCanvasBarView(Context context) {
        super(context);
    }

    public SWCanvasBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.view_canvas_bar;
    }

    @Override
    protected int getItemsContainerId() {
        return R2.id.canvas_items_container;
    }
}
