/*
 * Supplies the layout and item container that SelectableBarView uses to build the ratio picker
 * inflated by RatioFuncView.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.app.res.R;

public class SWScaleBarView extends SelectableBarView {

	public SWScaleBarView(Context context) {
		super(context);
	}

	public SWScaleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_scale_bar;
	}

	@Override
	protected int getItemsContainerId() {
		return R.id.scale_items_container;
	}
}
