/*
 * An abstract bottom bar: a subclass names a layout and a container inside it, and every direct
 * child of that container becomes a tappable item of equal width, tagged with its index. Taps go
 * to one listener as the view plus that index, and can be switched off without removing the
 * listener. Selection is visual only: setItemSelected marks one child and clears the rest.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;

public abstract class BottomBarView extends FrameLayout implements View.OnClickListener {

	private ViewGroup itemsContainer;
	private BottomBarListener listener;
	private View selectedView;

	private boolean clickEnabled = true;

	public BottomBarView(Context context) {
		super(context);
		init();
	}

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
		itemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());

		// Items are sized so five and a half fit across the screen. For example, a width of 1080
		// gives 196.36, truncated to 196 below.
		float itemSize = DensityUtils.getScreenWidth(getContext()) / 5.5f;

		for (int i = 0; i < this.itemsContainer.getChildCount(); i++) {
			View child = this.itemsContainer.getChildAt(i);
			child.getLayoutParams().width = (int)itemSize;
			// The tag holds the child's index, which onClick casts back to int and reports as the
			// position.
			child.setTag(i);
			child.setOnClickListener(this);
		}
	}

	private void clearSelection() {
		for (int i = 0; i < this.itemsContainer.getChildCount(); i++) {
			View child = this.itemsContainer.getChildAt(i);
			child.setSelected(false);
		}
	}

	protected abstract int getBottomItemsContainerId();

	protected abstract int getLayoutId();

	@Override
	public void onClick(View view) {
		if (this.clickEnabled && this.listener != null) {
			this.listener.onItemClick(view, (int) view.getTag());
		}
	}

	public void setBottomBarClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	/**
	 * The index must fall within the container's children. Otherwise getChildAt returns null and
	 * setSelected throws.
	 */
	public void setItemSelected(int index) {
		View selected = this.itemsContainer.getChildAt(index);
		clearSelection();

		selected.setSelected(true);
		this.selectedView = selected;
	}

	public void setOnBottomBarListener(BottomBarListener listener) {
		this.listener = listener;
	}

	public interface BottomBarListener {
		void onItemClick(View view, int position);
	}

}
