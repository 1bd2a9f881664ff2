/*
 * A sliding panel listing filters horizontally, with an intensity panel that slides in over it.
 * Tapping a different filter hides that panel and reports the filter. Tapping the filter already
 * chosen again, at any position other than 0, loads its intensity into the seek bar and slides the
 * panel in instead. Releasing the seek bar writes the new intensity into the chosen IconItem and
 * reports that same object again.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.app.res.R;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.ui.adapter.FilterAdapter;

import java.util.List;

@SuppressLint("ViewConstructor")
public class FilterFuncView extends SlideFrameLayout {

	private List<IconItem> items;
	private FilterFuncListener listener;
	private View contentView;
	/**
	 * The item last tapped, null until the first tap. The seek bar changes its intensity in place.
	 */
	private IconItem selectedItem;

	public FilterFuncView(Context context, List<IconItem> items) {
		super(context);
		this.items = items;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_func_filter, this, true);
		this.contentView = findViewById(R.id.adjust_filter_container);

		SeekBar adjustlevelBar = (SeekBar) findViewById(R.id.seekbar_adjust_progress);

		findViewById(R.id.btn_close_adjust).setOnClickListener(this::onCloseClick);
		findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_filter);
		if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

		FilterAdapter filterItemAdapter = new FilterAdapter(getContext(), items);
		// The lambda captures the seek bar, so onFilterSelected can set its progress without a
		// field.
		filterItemAdapter.setOnFilterListItemClickListener((filterItem, position) -> this.onFilterSelected(adjustlevelBar, filterItem, position));
		recyclerView.setAdapter(filterItemAdapter);

		adjustlevelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (selectedItem != null) selectedItem.setIntensity(seekBar.getProgress() / 100f);
				// With no filter chosen yet, no intensity is stored and the listener receives
				// null.
				if (listener != null) listener.onItemSelected(selectedItem);
			}
		});
	}

	private void onConfirmClick(View view) {
		this.listener.onConfirmed(this);
	}

	private void onFilterSelected(SeekBar adjustlevelBar, IconItem filterItem, int position) {
		IconItem previousItem = selectedItem;
		this.selectedItem = filterItem;

		// a second tap on the same filter (except the first one) opens the intensity panel
		if (previousItem != filterItem || position == 0) {
			hidePanel();
			if (this.listener != null) this.listener.onItemSelected(filterItem);
		} else if (this.selectedItem != null) {
			// Intensity 0.75 sets progress 75, the inverse of the division by 100 when the bar is
			// released.
			adjustlevelBar.setProgress((int)(this.selectedItem.getIntensity() * 100));
			showPanel();
		}
	}

	private void onCloseClick(View view) {
		hidePanel();
	}

	private void showPanel() {
		// A translation of 0 means the panel is already fully shown, so no new animation starts.
		if (this.contentView.getTranslationY() == 0) return;

		this.contentView.animate()
				.translationY(0)
				.setDuration(200)
				.start();
	}

	private void hidePanel() {
		// Hidden means moved down by exactly the panel's own height. A panel already there is left
		// as it is.
		if (this.contentView.getTranslationY() == this.contentView.getHeight()) return;

		this.contentView.animate()
				.translationY(this.contentView.getHeight())
				.setDuration(200)
				.start();
	}

	public void setOnFuncFilterViewListener(FilterFuncListener listener) {
		this.listener = listener;
	}

	public interface FilterFuncListener {
		void onItemSelected(IconItem filterItem);
		void onConfirmed(FilterFuncView filterFuncView);
	}
}
