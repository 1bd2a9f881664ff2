/*
 * Runs a single-image editor: it reads an image Uri from the launching Intent, decodes a bitmap
 * and fills the background, filter and border catalogs on a worker thread, then hands the results
 * to the SquareView on the UI thread. Each bottom-bar tool opens a panel that is built once, added
 * to the bottom container, and slid into view while the square view and top bar move up; the
 * panel's callbacks push each chosen item straight into the SquareView. currentFuncView remembers
 * the last panel shown or hidden so back can close it, while crop uses a separate full-screen bar
 * added to the root container. Saving exports the bitmap off the UI thread, writes it as PNG and
 * opens the share screen with the saved path. onCreate must bind the views before handleIntent,
 * because loading uses loadingView and squareView.
 */
package com.syneno.video.collage.collagemaker.libsquare.ui.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.editor.square.R;
import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;
import com.syneno.video.collage.collagemaker.storage.SaveLocation;
import com.syneno.video.collage.collagemaker.app.config.AppSetup;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.image.BitmapSaver;
import com.syneno.video.collage.collagemaker.common.image.ImageSaver;
import com.syneno.video.collage.collagemaker.common.model.BorderItem;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.catalog.BackgroundCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.BorderCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.FilterCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.common.ui.BackgroundFuncView;
import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;
import com.syneno.video.collage.collagemaker.common.ui.FilterFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FrameFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FuncStickerView;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;
import com.syneno.video.collage.collagemaker.libsquare.core.SquareView;
import com.syneno.video.collage.collagemaker.libsquare.ui.FuncCanvasView;
import com.syneno.video.collage.collagemaker.libsquare.ui.FuncEditView;
import com.syneno.video.collage.collagemaker.libsquare.ui.SquareCropBarView;
import com.syneno.video.collage.collagemaker.libsquare.ui.SWSquareBottomBarView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.InstaTextViewHelper;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWInstaTextView3;
import com.syneno.video.collage.collagemaker.ui.activity.SWShareActivity;

/**
 * Serves two listener roles: View.OnClickListener handles the top bar's back and save buttons, and
 * BottomBarListener handles the tool buttons.
 */
public class SquareActivity extends AppCompatActivity implements View.OnClickListener, BottomBarView.BottomBarListener {

    /**
     * Taken from the Intent data or, failing that, the "uri" extra; it is also handed to the crop
     * bar when that bar is created.
     */
    private Uri imageUri;

    private SquareView squareView;
    private View loadingView;
    private ViewGroup rootContainer;

    private SquareCropBarView cropView;
    private ViewGroup bottomFuncContainer;
    /**
     * Set by both showFuncView and hideFuncView and never reset to null, so once any panel has
     * been used it stays non-null; onBackPressed therefore checks its visibility, not just null.
     */
    private SlideFrameLayout currentFuncView;
    private FuncCanvasView canvasView;
    private FuncEditView editView;
    private BackgroundFuncView backgroundView;
    private FilterFuncView filterView;
    private FuncStickerView stickerView;
    private FrameFuncView frameView;

    /**
     * These catalogs are filled on the loader thread before applyInitialData is posted, so panels
     * built from them during or after that call see the loaded lists.
     */
    private BackgroundCatalog backgroundProvider;
    private FilterCatalog filterProvider;
    private BorderCatalog frameProvider;

    private SWInstaTextView3 textView;
    private View topBar;

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs on the worker thread started by saveImage: the export happens there, and only the
     * gallery write is posted back to the UI thread.
     */
    private void saveSquareBitmap() {
        final Bitmap bitmap = squareView.exportBitmap();
        runOnUiThread(() -> {
            saveToGallery(bitmap);
        });
    }

    /**
     * Body of the loader thread started by handleIntent. The bitmap, all three catalogs and the
     * optional sticker pack are prepared here, and only the finished results are posted together,
     * so the UI thread just applies them.
     */
    private void loadEditorData() {
        // Size bound handed to the bitmap loader, read from the app setup under the "high" key.
        int longSide = AppSetup.getImageSize(getApplicationContext(), "high");
        final Bitmap bm = BitmapLoader.loadBitmap(getApplicationContext(), imageUri, longSide);
        backgroundProvider = new BackgroundCatalog();
        backgroundProvider.loadBackgrounds();
        filterProvider = new FilterCatalog();
        filterProvider.loadFilters(false);
        frameProvider = new BorderCatalog();
        frameProvider.loadBorders();
        // Both extras are optional; a missing sticker id or rec_name simply reaches
        // applyInitialData as whatever the lookups return.
        String stickerGroupId = getIntent().getStringExtra("sticker_group_unique_id");
        StickerPack stickerGroup = StickerManager.getInstance().findSticker(stickerGroupId);
        String recommend = getIntent().getStringExtra("rec_name");
        runOnUiThread(() -> applyInitialData(bm, stickerGroup, recommend));
    }

    /**
     * Writes PNG to the DCIM location. The loading overlay is hidden on both error and success,
     * but only success reaches onImageSaved; progress reports are ignored.
     */
    private void saveToGallery(Bitmap bitmap) {
        ImageSaver.save(getApplicationContext(), bitmap, SaveLocation.DCIM, Bitmap.CompressFormat.PNG,
                new BitmapSaver.SaveCallback() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLoading();
                    }

                    @Override
                    public void onSaved(String path, Uri uri) {
                        hideLoading();
                        onImageSaved(path);
                    }
                });
    }

    /**
     * Sets the decoded bitmap, then opens at most one panel: a sticker pack wins over rec_name,
     * "filter" opens filters, "background" opens backgrounds, and any other value or null opens
     * none. Example: a found pack plus rec_name "filter" opens only the sticker panel. The loading
     * overlay is hidden last in every case.
     */
    private void applyInitialData(Bitmap srcBm, StickerPack stickerGroup, String recommend) {
        squareView.setSrc(srcBm);
        if (stickerGroup != null) {
            showStickerView(stickerGroup);
        } else if ("filter".equals(recommend)) {
            showFilterView();
        } else if ("background".equals(recommend)) {
            showBackgroundView();
        }
        hideLoading();
    }

    // Hook for subclasses, called with the path of the saved image; opens the share screen on it.
    protected void onImageSaved(String path) {
        Intent intent = new Intent(this, SWShareActivity.class);
        intent.putExtra("key_share_video", false);
        intent.putExtra("keyShareImagePath", path);
        startActivity(intent);
    }

    // Hook for subclasses, called before the editor is left via back.
    protected void onExitEditor() {
    }

    /**
     * The panel is built only on the first call, with that call's pack; later calls reuse it, so
     * their argument is not applied. Example: if the bar first opens it with null, a pack passed
     * afterwards is not used. A selected sticker's bitmap is loaded and handed to the square view.
     */
    private void showStickerView(StickerPack stickerGroup) {
        if (stickerView == null) {
            stickerView = new FuncStickerView(this, stickerGroup);
            stickerView.setOnFuncStickerViewListener(new FuncStickerView.OnFuncStickerViewListener() {
                @Override
                public void onStickerSelected(StickerPackItem stickerItem) {
                    squareView.setStickerBitmap(stickerItem.loadBitmap(getApplicationContext()));
                }

                @Override
                public void onConfirmed(FuncStickerView view) {
                    hideFuncView(view);
                }
            });
            bottomFuncContainer.addView(stickerView);
        }
        showFuncView(stickerView);
    }

    /**
     * Shows the panel, slides the square view and top bar up, then records the panel as current.
     */
    private void showFuncView(SlideFrameLayout funcView) {
        funcView.show();
        animateFuncUp();
        currentFuncView = funcView;
    }

    /**
     * Records the hidden panel as current too, so a later back press checks its visibility and
     * finds it gone rather than hiding it again.
     */
    private void hideFuncView(SlideFrameLayout funcView) {
        funcView.hide();
        animateFuncDown();
        currentFuncView = funcView;
    }

    /**
     * Must run before handleIntent: initTextView reads squareView, and the loader's result needs
     * squareView and loadingView already bound.
     */
    private void initViews() {
        topBar = findViewById(R.id.top_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        squareView = findViewById(R.id.square_view);
        loadingView = findViewById(R.id.view_loading);
        rootContainer = findViewById(R.id.root_container);
        bottomFuncContainer = findViewById(R.id.bottom_func_view_container);
        ((SWSquareBottomBarView) findViewById(R.id.bottom_bar)).setOnBottomBarListener(this);
        initTextView();
    }

    /**
     * The text layer draws onto the square view's sticker canvas, and the square view reports
     * sticker events back to the text layer, so both sides are wired here. When text editing ends,
     * the sticker canvas is made visible again; the null checks cover a square view or canvas that
     * is absent.
     */
    private void initTextView() {
        InstaTextViewHelper.init(this);
        textView = findViewById(R.id.instaTextView3);
        textView.getShowTextView().setStickerCanvasView(squareView.getBMStickerCanvasView());
        squareView.addStickerListener(textView.getShowTextView());

        textView.setFinishEditTextCall(new SWInstaTextView3.FinishEditListener() {
            @Override
            public void onEditStart() {

            }

            @Override
            public void onEditFinish() {
                if (squareView != null && squareView.getBMStickerCanvasView() != null) {
                    squareView.getBMStickerCanvasView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A null Intent returns with nothing loaded. A missing Uri shows a toast and finishes without
     * starting the loader. Otherwise the overlay is shown before the thread starts, and it stays
     * until applyInitialData hides it.
     */
    private void handleIntent() {
        if (getIntent() == null) {
            return;
        }
        Intent intent = getIntent();
        imageUri = intent.getData();
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showLoading();
        new Thread(() -> loadEditorData()).start();
    }

    private void showCanvasView() {
        if (canvasView == null) {
            canvasView = new FuncCanvasView(this);
            canvasView.setOnFuncCanvasViewListener(new FuncCanvasView.OnFuncCanvasViewListener() {
                @Override
                public void onRatioSelected(float ratio) {
                    squareView.setRatio(ratio);
                }

                @Override
                public void onConfirm(FuncCanvasView canvas) {
                    hideFuncView(canvas);
                }

            });
            bottomFuncContainer.addView(canvasView);
        }
        // Keeps the highlighted ratio in step with the square view: a nonzero ratio while item 0
        // is selected moves the selection to item 1; a zero ratio leaves the selection as it is.
        if (squareView.getRatio() != 0 && canvasView.getItemSelectedPos() == 0) {
            canvasView.setItemSelectedPos(1);
        }
        showFuncView(canvasView);
    }

    private void showBackgroundView() {
        if (backgroundView == null) {
            // Built from the list filled by loadEditorData; each pick is applied to the square
            // view at once, and confirm only hides the panel.
            backgroundView = new BackgroundFuncView(this, backgroundProvider.getBackgrounds());
            backgroundView.setOnFuncBgViewListener(new BackgroundFuncView.BackgroundFuncListener() {
                @Override
                public void onItemSelected(StickerItem item) {
                    squareView.setBackgroundRes(item);
                }

                @Override
                public void onConfirmed(BackgroundFuncView view) {
                    hideFuncView(view);
                }
            });
            bottomFuncContainer.addView(backgroundView);
        }
        showFuncView(backgroundView);
    }

    /**
     * Each edit action maps directly to one square-view transform, and the panel stays open
     * between them; crop opens the full-screen crop bar on top.
     */
    private void showEditView() {
        if (editView == null) {
            editView = new FuncEditView(this);
            editView.setOnFuncEditViewListener(new FuncEditView.OnFuncEditViewListener() {
                @Override
                public void onCrop() {
                    showCropView();
                }

                @Override
                public void onConfirm(FuncEditView view) {
                    hideFuncView(view);
                }

                @Override
                public void onRotateLeft() {
                    squareView.rotateLeft();
                }

                @Override
                public void onRotateRight() {
                    squareView.rotateRight();
                }

                @Override
                public void onMirror() {
                    squareView.flipHorizontal();
                }

                @Override
                public void onFlip() {
                    squareView.flipVertical();
                }
            });
            bottomFuncContainer.addView(editView);
        }
        showFuncView(editView);
    }

    private void showFilterView() {
        if (filterView == null) {
            // Filters come from the catalog loaded with loadFilters(false) in loadEditorData; each
            // pick is applied at once.
            filterView = new FilterFuncView(this, filterProvider.getFilters());
            filterView.setOnFuncFilterViewListener(new FilterFuncView.FilterFuncListener() {
                @Override
                public void onItemSelected(IconItem filter) {
                    squareView.setFilterRes(filter);
                }

                @Override
                public void onConfirmed(FilterFuncView view) {
                    hideFuncView(view);
                }

            });
            bottomFuncContainer.addView(filterView);
        }
        showFuncView(filterView);
    }

    private void showFrameView() {
        if (frameView == null) {
            // Borders come from the catalog loaded in loadEditorData; a pick is applied to the
            // square view immediately.
            frameView = new FrameFuncView(this, frameProvider.getBorders());
            frameView.setOnFuncFrameViewListener(new FrameFuncView.FrameFuncListener() {
                @Override
                public void onItemSelected(BorderItem frameItem) {
                    squareView.setBorderRes(frameItem);
                }

                @Override
                public void onConfirmed(FrameFuncView view) {
                    hideFuncView(view);
                }

            });
            bottomFuncContainer.addView(frameView);
        }
        showFuncView(frameView);
    }

    /**
     * Text has no bottom panel: the last panel, if any, is hidden and the content slid back down
     * before a new text item is added. Nothing happens if the text view is not bound.
     */
    private void showTextView() {

        if (textView != null) {
            if (currentFuncView != null) {
                hideFuncView(currentFuncView);
            }
            textView.addText();
        }
    }


    /**
     * Moves the square view up by 75 dp and the top bar up by its own height, both over 300 ms.
     * The bar height is read when the animation starts, so it is 0 if the bar has not been laid
     * out yet.
     */
    private void animateFuncUp() {
        int topHeight = DensityUtils.dpToPx(this, 75);
        ObjectAnimator actionAnim = ObjectAnimator.ofFloat(squareView, "translationY", -topHeight);
        actionAnim.setDuration(300);
        actionAnim.start();

        ObjectAnimator translateY = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight());
        translateY.setDuration(300);
        translateY.start();
    }

    /**
     * Animates both views to an absolute 0 rather than by an offset, so calling it again while
     * already down leaves them in place.
     */
    private void animateFuncDown() {
        ObjectAnimator actionAnim = ObjectAnimator.ofFloat(squareView, "translationY", 0);
        actionAnim.setDuration(300);
        actionAnim.start();

        ObjectAnimator translateY = ObjectAnimator.ofFloat(topBar, "translationY", 0);
        translateY.setDuration(300);
        translateY.start();
    }

    /**
     * A bar still referenced is reused; hideCropView clears the reference once its slide ends or
     * is cancelled, so a later call builds a fresh bar. The bar is added over the whole root and
     * slides up from the root's height to 0 in 300 ms.
     */
    private void showCropView() {
        if (cropView == null) {
            cropView = new SquareCropBarView(this, imageUri);
            cropView.setOnCropBarClickListener(new SquareCropBarView.OnCropBarClickListener() {
                @Override
                public void onCancel() {
                    hideCropView();
                }

                @Override
                public void onConfirm(Bitmap newBm) {
                    // The cropped bitmap replaces the square view's source before the bar slides
                    // away.
                    squareView.setSrc(newBm);
                    hideCropView();
                }

            });
        }
        rootContainer.addView(cropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ObjectAnimator trans = ObjectAnimator.ofFloat(cropView, "translationY", rootContainer.getHeight(), 0);
        trans.setDuration(300);
        trans.start();
    }

    private void hideCropView() {
        if (cropView != null) {
            // Each slide clears the bar it was started on, so a second back press during the slide,
            // or a cancel followed by its end, finds it still there.
            final SquareCropBarView hidden = cropView;
            // Slides the bar down by its own height; it is only removed from the root when the
            // animation ends or is cancelled.
            ObjectAnimator trans = ObjectAnimator.ofFloat(cropView, "translationY", cropView.getHeight());
            trans.setDuration(300);
            trans.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    hidden.setVisibility(View.GONE);
                    rootContainer.removeView(hidden);
                    // Clears the field only if it still points at this bar, so a newer bar created
                    // during the slide is kept.
                    if (cropView == hidden) {
                        cropView = null;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hidden.setVisibility(View.GONE);
                    rootContainer.removeView(hidden);
                    if (cropView == hidden) {
                        cropView = null;
                    }
                }
            });
            trans.start();
        }

    }

    /**
     * The action argument is not used; the clicked view's id alone picks the tool, and the sticker
     * tool passes no pack.
     */
    @Override
    public void onItemClick(View view, int action) {
        int id = view.getId();
        if (id == R.id.btn_canvas) {
            showCanvasView();
        } else if (id == R.id.btn_background) {
            showBackgroundView();
        } else if (id == R.id.btn_edit) {
            showEditView();
        } else if (id == R.id.btn_filter) {
            showFilterView();
        } else if (id == R.id.btn_frame) {
            showFrameView();
        } else if (id == R.id.btn_sticker) {
            showStickerView(null);
        } else if (id == R.id.btn_text) {
            showTextView();
        }
    }

    /**
     * Back is handled in layers: a visible crop bar is hidden first, then a visible panel, and
     * only then does the exit hook run before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (cropView != null && cropView.getVisibility() == View.VISIBLE) {
            hideCropView();
            return;
        }
        if (currentFuncView != null && currentFuncView.getVisibility() == View.VISIBLE) {
            hideFuncView(currentFuncView);
            return;
        }
        onExitEditor();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            // The on-screen back button goes through the same layered handling as the system back
            // key.
            onBackPressed();
        } else if (id == R.id.btn_save) {
            saveImage();
        }
    }

    /**
     * The overlay is shown on the UI thread before the worker starts; the save callback hides it
     * whether the save succeeds or fails.
     */
    private void saveImage() {
        showLoading();
        new Thread(() -> saveSquareBitmap()).start();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the layout must be set before initViews binds views, and the views must be
     * bound before handleIntent starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square);
        initViews();
        handleIntent();
    }

}
