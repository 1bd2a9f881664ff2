/*
 * The constructor stores the source Uri, inflates the layout, takes focus so the back key reaches
 * this view, then configures the crop and overlay views and loads the image with a cache file as
 * the crop target. The ratio list changes the target aspect ratio. The transform listener wires
 * the cancel and confirm buttons once loading completes and shows the resulting crop size while
 * zooming. Confirm crops through a callback and then decodes the saved file for the listener.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.square.res.R2;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;
import com.syneno.video.collage.collagemaker.libsquare.ui.adapter.CropRatioAdapter;
import com.syneno.video.collage.collagemaker.libucrop.callback.CropCallback;
import com.syneno.video.collage.collagemaker.libucrop.view.SWCropView;
import com.syneno.video.collage.collagemaker.libucrop.view.SWGestureCropImageView;
import com.syneno.video.collage.collagemaker.libucrop.view.SWOverlayView;
import com.syneno.video.collage.collagemaker.libucrop.view.TransformImageView;

import java.io.File;

/**
 * Crop panel for the image at sourceUri. Confirm saves the crop to a cache file and passes the
 * decoded bitmap on. Cancel, the back key, a load failure and a crop failure all end in onCancel.
 */
public class SquareCropBarView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private OnCropBarClickListener listener;

    private SWCropView cropView;
    private SWGestureCropImageView cropImageView;
    private SWOverlayView overlayView;

    private View cancelView;
    private View confirmView;
    private RecyclerView ratioList;
    private TextView cropSizeText;

    /**
     * Cache file the crop is written to, named from the current time so each panel gets its own
     * file.
     */
    private Uri outputUri;
    private Uri sourceUri;
    /**
     * Source size from a bounds-only decode, used by onScale for the size readout; stays 0 if that
     * decode does not run.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public interface OnCropBarClickListener {
        void onCancel();

        void onConfirm(Bitmap bitmap);

    }

    public void setOnCropBarClickListener(OnCropBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * sourceUri must be set before setup, since initViews loads an image only when it is non-null.
     */
    public SquareCropBarView(Context context, Uri sourceUri) {
        super(context);
        this.sourceUri = sourceUri;
        setup(context);
    }

    private void initViews() {
        cropView = findViewById(R2.id.ucv_content);
        cancelView = findViewById(R2.id.ly_cancel);
        confirmView = findViewById(R2.id.ly_confirm);
        cropSizeText = findViewById(R2.id.tv_crop_wh);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // Attached before the image is set, so its load callbacks reach this view.
        cropImageView.setTransformImageListener(transformListener);
        ratioList = findViewById(R2.id.list_ratio);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        CropRatioAdapter adapter = new CropRatioAdapter(getContext());

        // Forwards each ratio picked in the list to applyAspectRatio.
        adapter.setOnCropRatioListener((float cropRatio) -> {
            applyAspectRatio(cropRatio);
        });

        ratioList.setAdapter(adapter);

        // With no source Uri nothing is loaded here, and the cancel and confirm buttons are wired
        // only in onLoadComplete.
        if (sourceUri != null) {
            try {
                cropImageView.setMaxBitmapSize(0);
                cropImageView.setMaxScaleMultiplier(10.0f);
                cropImageView.setImageToWrapCropBoundsAnimDuration(500);
                overlayView.setFreestyleCropEnabled(false);
                overlayView.setDimmedColor(getResources().getColor(R2.color.color_default_dimmed));
                overlayView.setCircleDimmedLayer(false);
                overlayView.setShowCropFrame(true);
                overlayView.setCropFrameColor(getResources().getColor(R2.color.color_default_crop_frame));
                overlayView.setCropFrameStrokeWidth(getResources()
                        .getDimensionPixelSize(R2.dimen.default_crop_frame_stoke_width));
                overlayView.setShowCropGrid(true);
                overlayView.setCropGridRowCount(2);
                overlayView.setCropGridColumnCount(2);
                overlayView.setCropGridColor(getResources().getColor(R2.color.color_default_crop_grid));
                overlayView.setCropGridStrokeWidth(getResources()
                        .getDimensionPixelSize(R2.dimen.default_crop_grid_stoke_width));
                cropImageView.setBackgroundColor(context.getResources()
                        .getColor(R2.color.libui_barview_mainbg_grey));
                // Ratio 0 is also what applyAspectRatio sets for the free-form choice, but
                // freestyle dragging stays off here.
                cropImageView.setTargetAspectRatio(0);
                cropImageView.setScaleEnabled(true);
                cropImageView.setRotateEnabled(false);

                // Limits handed to the crop view for the saved result's width and height.
                cropImageView.setMaxResultImageSizeX(720);
                cropImageView.setMaxResultImageSizeY(1280);

                // The output file is named before loading because setImageUri takes the
                // destination along with the source.
                outputUri = Uri.fromFile(
                        new File(context.getCacheDir(), "Snappic_" + System.currentTimeMillis() + ".jpg"));
                cropImageView.setImageUri(sourceUri, outputUri);

                // Reads only the image's dimensions for the size readout. An exception here, or in
                // any step above, is printed, and setup stops at that step.
                BitmapFactory.Options options = ImageLoader.decodeBounds(context.getApplicationContext(),
                        sourceUri);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Freestyle is reset first, so switching from free-form back to a fixed ratio turns it off;
     * the image is then asked to wrap the new crop bounds.
     */
    private void applyAspectRatio(float cropRatio) {
        overlayView.setFreestyleCropEnabled(false);
        // -1 selects free-form cropping
        if (cropRatio == -1) {
            overlayView.setFreestyleCropEnabled(true);
            cropImageView.setTargetAspectRatio(0);
        } else {
            cropImageView.setTargetAspectRatio(cropRatio);
        }
        cropImageView.setImageToWrapCropBounds();
    }

    private void setup(Context context) {
        this.context = context;
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R2.layout.view_square_crop_bar, this, true);
        // Focus from touch lets onKeyDown receive the back key while this panel is shown.
        this.setFocusableInTouchMode(true);
        this.requestFocusFromTouch();
        initViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R2.id.ly_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R2.id.ly_confirm) {
            // JPEG at quality 90; the outcome arrives in one of the two callbacks below.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new CropCallback() {
                @Override
                public void onCropped(Uri uri, int imageWidth, int imageHeight, int offsetX, int offsetY) {
                    if (listener != null) {
                        // decodeFile returns null if the saved file cannot be decoded, and that
                        // null is passed on as is.
                        Bitmap croppedBitmap = BitmapFactory.decodeFile(uri.getPath());
                        listener.onConfirm(croppedBitmap);
                    }
                }

                @Override
                public void onCropFailure(Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }


    /**
     * Load and gesture callbacks from the crop image view.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            Log.i("CutEditActivity", "onLoadComplete");
            // The buttons get their click handler only once the image has loaded, so earlier taps
            // do nothing.
            cancelView.setOnClickListener(SquareCropBarView.this);
            confirmView.setOnClickListener(SquareCropBarView.this);
        }

        @Override
        public void onRotate(float currentAngle) {
            Log.i("CutEditActivity", "onRotate: " + currentAngle);
        }

        @Override
        public void onLoadFailure(Exception e) {
            Log.i("CutEditActivity", "onLoadFailure : " + e.getMessage());
            // As with a crop failure, a toast and then a cancel, so the panel does not stay stuck.
            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onScale(float currentScale) {
            Log.i("CutEditActivity", "onScale: " + currentScale);
            cropSizeText.setVisibility(VISIBLE);
            // Divides the source size by the current scale; for example, a 4000x3000 image at
            // scale 2 shows 2000x1500. The text then fades out over 2 s.
            cropSizeText.setText((int) (imageWidth / currentScale) + "x" + (int) (imageHeight / currentScale));
            ObjectAnimator.ofFloat(cropSizeText, "alpha", 1f, 0f).setDuration(2000).start();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels, and returning true consumes every key, back or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        return true;
    }
}
