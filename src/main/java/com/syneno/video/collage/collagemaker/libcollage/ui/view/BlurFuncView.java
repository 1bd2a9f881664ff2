/*
 * Offers blur backgrounds for a collage: a horizontal list of thumbnails plus any picked image, a
 * blur-strength seekbar, and confirm, none and add-photo buttons. Choosing a thumbnail or loading
 * a picked image hands the bitmap to a single worker thread. The worker scales it, makes a mutable
 * copy and blurs it, then posts the resulting StickerItem back to the main thread for the
 * listener. bitmap, scaleBitmap and blurRatio are shared between that worker and the UI thread,
 * and each load rewrites bitmap and scaleBitmap. A picked image is appended to the list and
 * selected on the main thread.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.view;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;
import com.syneno.video.collage.collagemaker.common.image2.StackBlur;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;
import com.syneno.video.collage.collagemaker.common.ui.activity.BlurImagePickerActivity;
import com.syneno.video.collage.collagemaker.common.ui.adapter.BlurAdapter;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.res.blur.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("ViewConstructor") public class BlurFuncView extends SlideFrameLayout
    implements View.OnClickListener {
  private float blurRatio = 0.5f;
  private ExecutorService executionService;

  private Context context;
  private BlurAdapter adapter;
  private CollageBuilder.BitmapStore data;
  private List<Bitmap> bitmaps;
  private String imagePath;
  private Bitmap bitmap;
  private Bitmap scaleBitmap;
  private Listener listener;

  public BlurFuncView(Context context, CollageBuilder.BitmapStore data) {
    super(context);
    // One worker runs loads and blurs one at a time in submission order, so two jobs never write
    // bitmap and scaleBitmap at once.
    executionService = Executors.newSingleThreadScheduledExecutor();
    this.context = context;
    this.data = data;
    // A new list, so appending a picked image leaves the store's thumbnail list unchanged.
    this.bitmaps = new ArrayList<>(data.getThumbnails());
    initViews();
  }

  /**
   * The position is ignored; only the bitmap chosen in the adapter is used.
   */
  private void onBlurResult(int order, Bitmap blurBitmap) {
    doBlur(blurBitmap);
  }

  private void doBlur(Bitmap bitmap) {
    // Null or recycled bitmaps are dropped here, before any work is queued.
    if (!canUseBitmap(bitmap)) return;
    executionService.submit(() -> scaleImage(bitmap));
  }

  private void notifyResult(StickerItem result) {
    if (listener != null) listener.onBlurResult(result);
  }

  private void loadImage(Uri uri) {
    bitmap = BitmapLoader.decodeUri(context, uri, 300);
    if (!canUseBitmap(bitmap)) return;
    // The blur result is read from scaleBitmap, so it must be a mutable copy separate from bitmap.
    scaleBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    applyBlur();
    // The picked image is only added to the list while it holds fewer than 24 entries
    if (bitmaps.size() >= 24) return;
    // Adapter and list changes belong on the main thread, so the append is posted from the worker.
    new Handler(Looper.getMainLooper()).post(() -> addPickedImage());
  }

  private boolean canUseBitmap(Bitmap bitmap) {
    return bitmap != null && !bitmap.isRecycled();
  }

  private void scaleImage(Bitmap bitmap) {
    // Overwrites the shared bitmap field with the scaled version; a null or recycled result stops
    // here and leaves the previous scaleBitmap in place.
    this.bitmap = BitmapLoader.scaleBitmap(bitmap, 300);
    if (!canUseBitmap(this.bitmap)) return;
    scaleBitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
    applyBlur();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_func_blur, this, true);
    findViewById(R.id.btn_confirm).setOnClickListener(this);
    findViewById(R.id.btn_none).setOnClickListener(this);
    findViewById(R.id.btn_add_photo).setOnClickListener(this);
    RecyclerView list = (RecyclerView) findViewById(R.id.blur_list);
    list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
        false));
    adapter = new BlurAdapter(getContext());
    adapter.setBitmaps(bitmaps);
    list.setAdapter(adapter);
    adapter.setOnBlurItemClickListener((order, bitmap) -> onBlurResult(order, bitmap));
    SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_change_blur_size);
    // The starting ratio 0.5 shows as progress 50 and blurs with radius 5.
    seekBar.setProgress((int) (blurRatio * 100));
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      // The ratio is applied only when the user lets go, not on every progress tick. The blur runs
      // on the worker, after any load that is still replacing bitmap and scaleBitmap.
      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // E.g. progress 73 gives 0.73, which applyBlur turns into radius 7.
        blurRatio = seekBar.getProgress() / 100f;
        // With no image path the view re-blurs its current bitmap itself; otherwise it only
        // reports the new ratio to the listener.
        if (TextUtils.isEmpty(imagePath)) {
          executionService.submit(BlurFuncView.this::applyBlur);
        } else {
          if (listener != null) listener.onBlurRatioChanged(blurRatio);
        }
      }
    });
  }

  private void notifyConfirm() {
    if (listener != null) listener.onBlurViewReady(this);
  }

  private void notifyNone() {
    if (listener != null) {
      StickerItem none = new StickerItem();
      // Color -1 marks "no blur", and selection -1 clears the highlight. Nothing happens at all
      // while no listener is set.
      none.setColor(-1);
      listener.onBlurResult(none);
      adapter.setSelectedPosition(-1);
    }
  }

  private void pickImage() {
    ((Activity) context).startActivityForResult(new Intent(context, BlurImagePickerActivity.class),
        16);
  }

  private void addPickedImage() {
    // Appends the bitmap field as set by loadImage before this was posted, then highlights it;
    // with 5 entries it is inserted and selected at position 5.
    bitmaps.add(bitmap);
    adapter.notifyItemInserted(bitmaps.size() - 1);
    adapter.setSelectedPosition(bitmaps.size() - 1);
  }

  /**
   * Called on the worker thread, after a load or when the seekbar is released. bitmap and
   * scaleBitmap must already be set. The radius is (int)(blurRatio*10), e.g. 0.55 gives 5.
   */
  public void applyBlur() {
    Bitmap blurred;
    // Ratios below 0.1 give a zero blur radius, so the unblurred bitmap is used
    if ((int) (blurRatio * 10) < 1) {
      blurred = bitmap;
    } else {
      StackBlur.stackBlur(bitmap, scaleBitmap, (int) (blurRatio * 10));
      blurred = scaleBitmap;
    }
    if (canUseBitmap(blurred)) {
      final StickerItem res = new StickerItem();
      res.setBitmap(blurred);
      // Listener callbacks run on the main thread even though the blur ran on the worker.
      new Handler(Looper.getMainLooper()).post(() -> notifyResult(res));
    }
  }

  public void setImage(final Uri uri) {
    // Decoding, blurring and the list insertion all run after any jobs queued earlier.
    executionService.submit(() -> loadImage(uri));
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_confirm) {
      notifyConfirm();
    } else if (id == R.id.btn_none) {
      notifyNone();
    } else if (id == R.id.btn_add_photo) {
      pickImage();
    }
  }

  public void setFuncBlurViewListener(Listener l) {
    this.listener = l;
  }

  public interface Listener {
    void onBlurViewReady(BlurFuncView view);

    void onBlurResult(StickerItem blurItem);

    void onBlurRatioChanged(float value);
  }
}
