/*
 * A flat progress bar drawn with one fill paint. It paints a white upper half, a pale lower half,
 * and a colored rectangle across the full height whose width follows a progress value from 0 to
 * 100. setProgressValue caps the value at 100 and requests a redraw. setProgressColor only stores
 * the color, which shows on the next draw. Measuring takes exact sizes as given and makes a
 * wrap_content height one tenth of the width.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.app.res.R;

public class SWStickerDownloadProgressView extends View {

	private Paint paint;
	private int trackColor = Color.WHITE;
	private int lowerBarColor = 0xFFF8E7E7;
	private int progressValue;
	private int progressColor;

	public SWStickerDownloadProgressView(Context context) {
		this(context, null);
	}

	public SWStickerDownloadProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SWStickerDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		progressColor = getResources().getColor(R.color.main_color_orange);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		this.progressValue = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Progress 45 gives a ratio of 0.45, so on a view 200 wide the bar covers the left 90
		// pixels. Ratios above 1 are clipped here as well.
		float progressRatio = progressValue * 1.0f / 100;
		progressRatio = progressRatio > 1 ? 1 : progressRatio;
		RectF progressTrack = new RectF(0, 0, w, 0.5f*h);
		paint.setColor(trackColor);
		canvas.drawRect(progressTrack, paint);

		RectF background = new RectF(0, 0.5f*h, w, h);
		paint.setColor(lowerBarColor);
		canvas.drawRect(background, paint);

		// Drawn last, over both halves, so the progress color covers the full height.
		RectF progress = new RectF(0, 0f, w*progressRatio, h);
		paint.setColor(progressColor);
		canvas.drawRect(progress, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidth = 0;
		int mHeight = 0;

		//获取宽的模式和尺寸
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		switch (widthMode) {
			case MeasureSpec.AT_MOST://wrap_content
				// With wrap_content the width is only the horizontal padding; the available size
				// is ignored.
				mWidth = getPaddingLeft() + getPaddingRight();
				break;
			case MeasureSpec.EXACTLY:  //match_parent or exact size
				mWidth = widthSize;
				break;
			case MeasureSpec.UNSPECIFIED:
			default:
				mWidth = 0;
		}

		//获取高的模式和尺寸
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		switch (heightMode) {
			case MeasureSpec.AT_MOST://wrap
				// A wrapped height is one tenth of the width worked out above, so a width of 300
				// gives 30. Integer division makes any width under 10 give a height of 0.
				mHeight = mWidth / 10;
				break;
			case MeasureSpec.EXACTLY: //match_parent or exact size
				mHeight = heightSize;
				break;
			case MeasureSpec.UNSPECIFIED:
			default:
				mHeight = 0;
				break;
		}
		Log.i("customView", "log: w=" + mWidth + " h=" + mHeight);
		setMeasuredDimension(mWidth, mHeight);
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public void setProgressValue(int progressValue) {
		// A value above 100, such as 120, is stored as 100 before the redraw is requested.
		this.progressValue = progressValue > 100 ? 100 : progressValue;
		invalidate();
	}

}
