/*
 * Free-collage variant of the shared bottom bar. It only supplies the layout resource to inflate
 * and the id of the container that holds the bar's items; all other behaviour comes from
 * BottomBarView.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.editor.collage.R;
import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;

public class SWFreeCollageBottomBarView extends BottomBarView {
	public SWFreeCollageBottomBarView(Context context) {
		super(context);
	}

	public SWFreeCollageBottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_free_collage_bottom_bar;
	}

	@Override
	protected int getBottomItemsContainerId() {
		return R.id.bottom_collage_items_container;
	}
}
