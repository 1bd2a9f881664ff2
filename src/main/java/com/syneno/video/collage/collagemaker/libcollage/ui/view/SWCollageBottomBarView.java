/*
 * Supplies the collage bottom bar's layout and the id of the container for its items to the
 * BottomBarView base class; both constructors just pass through.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;
import com.res.collage.R;

public class SWCollageBottomBarView extends BottomBarView {
  public SWCollageBottomBarView(Context context) {
    super(context);
  }

  public SWCollageBottomBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected int getLayoutId() {
    return R.layout.view_collage_bottom_bar;
  }

  @Override protected int getBottomItemsContainerId() {
    return R.id.bottom_collage_items_container;
  }
}
