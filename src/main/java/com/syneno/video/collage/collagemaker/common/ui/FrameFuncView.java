/*
 * A sliding panel that shows border items in a horizontal list and forwards each picked
 * BorderItem, and each confirm tap, to one listener. Neither callback checks for a missing
 * listener, so setOnFuncFrameViewListener has to be called before the user can tap.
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
import com.syneno.video.collage.collagemaker.common.model.BorderItem;
import com.syneno.video.collage.collagemaker.common.ui.adapter.FrameAdapter;

import java.util.List;

@SuppressLint("ViewConstructor")
public class FrameFuncView extends SlideFrameLayout {

	private FrameFuncListener listener;
	private List<BorderItem> items;

	public FrameFuncView(Context context, List<BorderItem> items) {
		super(context);
		this.items = items;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_func_frame, this, true);

		findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_frame);
		// The cast happens only when the animator is a SimpleItemAnimator. Items changed in place
		// are then redrawn without a cross-fade.
		if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

		FrameAdapter frameAdapter = new FrameAdapter(getContext(), items);
		// The adapter reports the BorderItem itself, which is passed on unchanged.
		frameAdapter.setOnFrameListItemClickListener(this::onFrameSelected);
		recyclerView.setAdapter(frameAdapter);
	}

	private void onConfirmClick(View view) {
		this.listener.onConfirmed(this);
	}

	private void onFrameSelected(BorderItem borderItem) {
		this.listener.onItemSelected(borderItem);
	}

	public void setOnFuncFrameViewListener(FrameFuncListener listener) {
		this.listener = listener;
	}

	/**
	 * onConfirmed receives this view itself.
	 */
	public interface FrameFuncListener {
		void onItemSelected(BorderItem borderItem);
		void onConfirmed(FrameFuncView frameFuncView);
	}

}
