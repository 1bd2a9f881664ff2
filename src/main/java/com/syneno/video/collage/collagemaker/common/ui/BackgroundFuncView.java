/*
 * A sliding panel that inflates a horizontal list of background element groups and passes each
 * picked item, and each tap on the confirm button, to one registered listener. The list given to
 * the constructor is handed straight to the adapter. Both callbacks are dropped while no listener
 * is set.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;

import com.app.res.R;
import com.syneno.video.collage.collagemaker.common.model.ElementGroup;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.ui.adapter.BackgroundAdapter;

import java.util.List;

@SuppressLint("ViewConstructor")
public class BackgroundFuncView extends SlideFrameLayout {

	private BackgroundFuncListener listener;
	private List<ElementGroup> items;

	public BackgroundFuncView(Context context, List<ElementGroup> items) {
		super(context);
		// The items must be stored before initViews, because the adapter is given this list during
		// inflation.
		this.items = items;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_func_bg, this, true);

		findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_bg);
		// Change animations are turned off so an item updated in place is redrawn without the
		// default cross-fade. The cast is guarded because a custom or absent animator is not a
		// SimpleItemAnimator.
		if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

		BackgroundAdapter backgroundAdapter = new BackgroundAdapter(getContext());
		backgroundAdapter.setItems(items);
		// The adapter holds ElementGroup entries but reports a StickerItem, which is forwarded
		// unchanged.
		backgroundAdapter.setOnListItemClickListener(this::onItemPicked);
		recyclerView.setAdapter(backgroundAdapter);
	}

	private void onConfirmClick(View view) {
		if (this.listener != null) this.listener.onConfirmed(this);
	}

	private void onItemPicked(StickerItem item) {
		if (this.listener != null) this.listener.onItemSelected(item);
	}

	public void setOnFuncBgViewListener(BackgroundFuncListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks for the owner of the panel: the picked item, and the confirm tap, which hands back
	 * this view itself.
	 */
	public interface BackgroundFuncListener {
		void onItemSelected(StickerItem item);
		void onConfirmed(BackgroundFuncView backgroundFuncView);
	}

}
