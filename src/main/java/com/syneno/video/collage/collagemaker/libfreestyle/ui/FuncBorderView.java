/*
 * Bottom panel for editing frame borders. It inflates its own layout, maps a seek bar onto a
 * border width from 0 to 40, and forwards width changes, taps in the color list and the confirm
 * button to a single Listener. Every callback is dropped while no listener is set, so
 * setOnFuncBorderViewListener must be called for the panel to have any effect.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.editor.collage.R;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;
import com.syneno.video.collage.collagemaker.libfreestyle.core.FreeFrame;
import com.syneno.video.collage.collagemaker.libfreestyle.ui.bordercolor.BorderColorAdapter;

public class FuncBorderView extends SlideFrameLayout {
	public interface Listener {
		void onBorderConfirmed(FuncBorderView funcPanel);
		void onColorChanged(int borderColor);
		void onWidthChanged(int width);
	}

	private Listener listener;

	public FuncBorderView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_freestyle_func_border, this, true);

		findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirmClick(v));

		SeekBar seekBar = findViewById(R.id.seekbar_adjust_border_width);
		// Turns the default width into progress on a 0–100 scale: a width of 10 gives 10 / 40 *
		// 100 = 25. The change listener is attached only afterwards, so this initial value fires
		// no callback.
		seekBar.setProgress((int) (FreeFrame.defaultFrameWidth * 1.0f / 40.0f * 100));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (listener != null) {
					// Maps progress back to 0–40 and truncates toward zero: progress 37 gives
					// 14.8, which is sent as 14. The fromUser flag is ignored, so changes made in
					// code are forwarded too.
					listener.onWidthChanged((int) (progress / 100.0f * 40.0f));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		RecyclerView recyclerView = findViewById(R.id.list_border_color);
		// Turns off the change cross-fade, so notifyItemChanged on a color item redraws it in
		// place without animating.
		if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		BorderColorAdapter adapter = new BorderColorAdapter(getContext());
		// A tapped color is passed straight to the listener; the panel itself does not store which
		// color is selected.
		adapter.setOnBorderColorItemClickListener(color -> {
			notifyColorChanged(color);
		});
		recyclerView.setAdapter(adapter);
	}

	private void notifyColorChanged(int color) {
		if (listener != null) {
			listener.onColorChanged(color);
		}
	}

	private void onConfirmClick(View v) {
		if (listener != null) {
			listener.onBorderConfirmed(this);
		}
	}

	public void setOnFuncBorderViewListener(Listener listener) {
		this.listener = listener;
	}
}
