/*
 * Bottom bar that reuses BottomBarView and supplies only the layout resource and the id of the
 * container for its bottom items; both constructors pass straight to the base class.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.square.res.R2;
import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;

public class SWSquareBottomBarView extends BottomBarView {

    public SWSquareBottomBarView(Context context) {
        super(context);
    }

    public SWSquareBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.view_square_bottom_bar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R2.id.bottom_square_items_container;
    }
}
