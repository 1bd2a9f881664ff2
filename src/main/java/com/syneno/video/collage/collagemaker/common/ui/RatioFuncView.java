/*
 * A sliding panel that turns a tap on the scale bar into an aspect ratio from RATIOS and reports
 * it, along with confirm taps, to one listener if one is set.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.app.res.R;

public class RatioFuncView extends SlideFrameLayout {

	/**
	 * Each entry is the first term of its label divided by the second. The array is indexed
	 * directly by the position the scale bar reports, so position 3 yields 2/3, about 0.667.
	 */
	public static final double[] RATIOS = {
			1,          //1:1
			0.5,        //1:2
			2.0,        //2:1
			2.0/3,      //2:3
			3.0/2,      //3:2
			3.0/4,      //3:4
			4.0/3,      //4:3
			4.0/5,      //4:5
			5.0/7,      //5:7
			9.0/16,     //9:16
			16.0/9      //16:9
	};

	private RatioFuncListener listener;

	public RatioFuncView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_func_ratio, this, true);

		findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);

		SWScaleBarView pickerView = (SWScaleBarView) findViewById(R.id.list_ratio);
		pickerView.setOnSelectedBarListener(this::onRatioSelected);
		// The bar starts with position 0, the 1:1 ratio, selected.
		pickerView.setItemSelected(0);
	}

	private void onConfirmClick(View view) {
		if (this.listener != null) this.listener.onConfirmed(this);
	}

	private void onRatioSelected(View view, int position) {
		// The double is narrowed to float; for example, 9.0/16 gives 0.5625.
		if (this.listener != null) this.listener.onRatioChanged((float) RATIOS[position]);
	}

	public void setOnFuncRatioViewListener(RatioFuncListener listener) {
		this.listener = listener;
	}

	public interface RatioFuncListener {
		void onRatioChanged(float ratio);
		void onConfirmed(RatioFuncView ratioFuncView);
	}
}
