/*
 * A sliding panel that blurs a chosen image and reports each blurred result as a StickerItem.
 * Thumbnail taps, images passed to loadImage and seek bar releases all queue work on one
 * single-thread executor. Loading into src and dst and blurring them therefore run one at a time,
 * in submission order. Each result is posted back to the main thread before the listener sees it.
 * The panel keeps its own copy of the thumbnail list, and images loaded through loadImage are
 * appended to it. The none button reports an item with color -1.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.app.res.R;
import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;
import com.syneno.video.collage.collagemaker.common.image2.StackBlur;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.ui.adapter.BlurAdapter;
import com.syneno.video.collage.collagemaker.common.ui.activity.BlurImagePickerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("ViewConstructor")
public class BlurFuncView extends SlideFrameLayout implements View.OnClickListener {

	/**
	 * A copy of the constructor's list, handed to the adapter. addPickedImage appends to it and
	 * then tells the adapter about the new last position.
	 */
	private List<Bitmap> bitmaps;
	private BlurAdapter adapter;
	private BlurFuncListener listener;
	/**
	 * The loaded image, produced by scaleBitmap or decodeUri with 300 and written on the worker
	 * thread. dst is a mutable ARGB_8888 copy of it, made on every load.
	 */
	private Bitmap src;
	private Bitmap dst;
	/**
	 * Seek bar progress divided by 100. Ten times this value, truncated, is the radius passed to
	 * StackBlur, so the default 0.5 gives 5.
	 */
	private float blurIntensity = 0.5f;
	/**
	 * A single thread, so submitted tasks run strictly one after another in submission order.
	 */
	private ExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	private Context context;

	public BlurFuncView(Context context, List<Bitmap> bmps) {
		super(context);
		this.context = context;
		this.bitmaps = new ArrayList<>(bmps);
		initViews();
	}

	private void applyBlurAsync(Bitmap bitmap) {
		// A null or recycled bitmap is dropped before any work is queued.
		if (!isUsable(bitmap)) return;
		this.worker.submit(() -> this.loadSource(bitmap));
	}

	private void dispatchResult(StickerItem item) {
		if (this.listener != null) this.listener.onBlurImageSelected(item);
	}

	/**
	 * Runs on the worker: decodes the picked image, blurs it at the current intensity and reports
	 * it, then appends it as a thumbnail on the main thread.
	 */
	private void loadFromUri(Uri uri) {
		this.src = BitmapLoader.decodeUri(this.context, uri, 300);
		if (!isUsable(this.src)) return;

		this.dst = this.src.copy(Bitmap.Config.ARGB_8888, true);

		applyBlur();

		// the picked image is added to the list only while it holds fewer than 24 entries
		if (this.bitmaps.size() >= 24) return;
		// The list and adapter are changed on the main thread, because this method runs on the
		// worker.
		new Handler(Looper.getMainLooper()).post(this::addPickedImage);
	}

	private boolean isUsable(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * Runs on the worker after a thumbnail tap. Unlike loadFromUri, it never adds to the list.
	 */
	private void loadSource(Bitmap bitmap) {
		this.src = BitmapLoader.scaleBitmap(bitmap, 300);
		if (!isUsable(this.src)) return;

		this.dst = this.src.copy(Bitmap.Config.ARGB_8888, true);
		applyBlur();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_func_blur, this, true);

		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_none).setOnClickListener(this);
		findViewById(R.id.btn_add_photo).setOnClickListener(this);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.blur_list);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);

		this.adapter = new BlurAdapter(getContext());
		this.adapter.setBitmaps(this.bitmaps);
		recyclerView.setAdapter(this.adapter);

		this.adapter.setOnBlurItemClickListener(new BlurAdapter.OnBlurItemClickListener() {

			@Override
			public void onBlurItemClick(int position, Bitmap bitmap) {
				applyBlurAsync(bitmap);
			}
		});

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_change_blur_size);
		// The bar starts at the current intensity, so 0.5 shows as progress 50.
		seekBar.setProgress((int) (blurIntensity * 100));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The blur is applied once per drag, when the thumb is released, not on every
				// progress step. It runs on the worker, after any load that is still replacing
				// src and dst.
				blurIntensity = seekBar.getProgress() / 100f;
				worker.submit(BlurFuncView.this::applyBlur);
			}
		});
	}

	private void onConfirm() {
		if (this.listener != null) this.listener.onBlurViewConfirmed(this);
	}

	private void onNoneClick() {
		if (this.listener != null) {
			StickerItem transparent = new StickerItem();
			// The "none" choice sends an item with color -1 and no bitmap, then clears the list
			// selection.
			transparent.setColor(-1);
			this.listener.onBlurImageSelected(transparent);
			this.adapter.setSelectedPosition(-1);
		}
	}

	/**
	 * The cast requires the context to be an Activity. The picker's result comes back to that
	 * activity under request code 16, not to this view.
	 */
	private void openImagePicker() {
		((Activity) context).startActivityForResult(new Intent(this.context, BlurImagePickerActivity.class), 16);
	}

	/**
	 * Runs on the main thread after loadFromUri. The new thumbnail takes the last position and is
	 * marked selected.
	 */
	private void addPickedImage() {
		this.bitmaps.add(this.src);
		this.adapter.notifyItemInserted(this.bitmaps.size() - 1);
		this.adapter.setSelectedPosition(this.bitmaps.size() - 1);
	}

	public void applyBlur() {
		Bitmap resultBitmap;

		// Ten times the intensity is truncated to an int. Below 0.1, for example progress 9 giving
		// 0.09 and radius 0, the blur is skipped and the unblurred src itself is reported.
		if ((int) (10 * blurIntensity) < 1) {
			resultBitmap = this.src;
		} else {
			// With intensity 0.5 the radius passed is 5, and the bitmap reported is dst.
			StackBlur.stackBlur(this.src, this.dst, (int) (10 * blurIntensity));
			resultBitmap = this.dst;
		}

		if (!isUsable(resultBitmap)) return;

		StickerItem sticker = new StickerItem();
		sticker.setBitmap(resultBitmap);

		// The sticker is posted so the listener is called on the main thread, even when applyBlur
		// runs on the worker.
		new Handler(Looper.getMainLooper()).post(() -> dispatchResult(sticker));
	}

	/**
	 * Accepts an image chosen outside this view. Decoding and blurring happen on the worker.
	 */
	public void loadImage(Uri uri) {
		this.worker.submit(() -> this.loadFromUri(uri));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_confirm) {
			onConfirm();
		} else if (id == R.id.btn_none) {
			onNoneClick();
		} else if (id == R.id.btn_add_photo) {
			openImagePicker();
		}
	}

	public void setFuncBlurViewListener(BlurFuncListener listener) {
		this.listener = listener;
	}

	/**
	 * onBlurImageSelected receives blurred results and the none item on the main thread.
	 * onBlurViewConfirmed receives this view when confirm is tapped.
	 */
	public interface BlurFuncListener {
		void onBlurImageSelected(StickerItem item);
		void onBlurViewConfirmed(BlurFuncView blurFuncView);
	}
}
