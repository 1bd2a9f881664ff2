/*
 * Screen for a free-style collage. It loads the photos passed in the intent on a worker thread,
 * then hands them, together with preset frame layouts, to the collage view. The user opens bottom
 * panels (ratio, background, border, blur, stickers, filters, text) whose callbacks change the
 * collage. Panels are created lazily, added to one container and reused. Opening a panel slides
 * the collage up and the top bar away, and closing it reverses the motion. Saving renders the
 * collage off the UI thread and then passes the bitmap to ImageSaver. One loading overlay covers
 * both the initial load and saving.
 */
package com.syneno.video.collage.collagemaker.libfreestyle.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.editor.collage.R;
import com.syneno.video.collage.collagemaker.storage.SaveLocation;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;
import com.syneno.video.collage.collagemaker.common.model.ElementGroup;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.catalog.BackgroundCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.FilterCatalog;
import com.syneno.video.collage.collagemaker.common.image.BitmapSaver;
import com.syneno.video.collage.collagemaker.common.image.ImageSaver;
import com.syneno.video.collage.collagemaker.common.ui.BackgroundFuncView;
import com.syneno.video.collage.collagemaker.common.ui.BlurFuncView;
import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;
import com.syneno.video.collage.collagemaker.common.ui.FilterFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FuncStickerView;
import com.syneno.video.collage.collagemaker.common.ui.RatioFuncView;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;
import com.syneno.video.collage.collagemaker.libfreestyle.core.SWFreeCollageView;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FrameList;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FreeStyleTemplates;
import com.syneno.video.collage.collagemaker.libfreestyle.ui.FuncBorderView;
import com.syneno.video.collage.collagemaker.libfreestyle.ui.SWFreeCollageBottomBarView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.InstaTextViewHelper;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWInstaTextView3;

import java.util.ArrayList;
import java.util.List;

public class FreeCollageActivity extends AppCompatActivity implements View.OnClickListener, BottomBarView.BottomBarListener {
    private ViewGroup funcContainer;
    private View topBar;
    /**
     * Last panel passed to showFunc or hideFunc, not necessarily the visible one, because hideFunc
     * also stores the panel it hides; code that needs an open panel must also check its
     * visibility.
     */
    private SlideFrameLayout currentFuncView;
    private View randomButton;
    private RatioFuncView ratioView;
    private BackgroundFuncView backgroundView;
    private FuncBorderView borderView;
    private BlurFuncView blurView;
    private FuncStickerView stickerView;
    private FilterFuncView filterView;
    private SWFreeCollageView collageView;
    private View loadingView;
    private SWInstaTextView3 textView;
    /**
     * Written by the loader thread and read on the UI thread after runOnUiThread hands control
     * back; the blur panel is also built from it.
     */
    private List<Bitmap> bitmaps;
    /**
     * Both catalogs are filled by the loader thread; the background and filter panels read them,
     * so those panels rely on loading having finished.
     */
    private BackgroundCatalog backgroundStore;
    private FilterCatalog filterStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_collage);

        // Views must be wired before loading starts, because the worker's results are applied to
        // collageView and loadingView.
        initViews();
        startLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_save) {
            saveInBackground();
        } else if (id == R.id.btn_random) {
            // Switches the collage to its next preset frame layout.
            collageView.nextFrameLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // Close the open function panel before leaving
        if (currentFuncView != null && currentFuncView.getVisibility() == View.VISIBLE) {
            hideFunc(currentFuncView);
            return;
        }

        // Runs only when no panel is open. Together with onSaved, it is an empty hook for
        // subclasses.
        onBeforeExit();

        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        if (id == R.id.btn_add_photo) {
            // Finishes this screen, returning to whatever started it.
            finish();
        } else if (id == R.id.btn_scale) {
            showScaleView();
        } else if (id == R.id.btn_background) {
            showBackgroundView();
        } else if (id == R.id.btn_border) {
            showBorderView();
        } else if (id == R.id.btn_blur) {
            showBlurView();
        } else if (id == R.id.btn_sticker) {
            showStickerView();
        } else if (id == R.id.btn_filter) {
            showFilterView();
        } else if (id == R.id.btn_text) {
            showTextView();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A successful result for request code 16 is passed to the blur panel as an image Uri.
            // It is dropped if the panel was never created or no Uri came back.
            if (requestCode == 16) {
                if (blurView != null) {
                    Uri uri = data == null ? null : data.getData();
                    if (uri != null) {
                        blurView.loadImage(uri);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onSaved(String path) {}


    private void initViews() {
        topBar = findViewById(R.id.top_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        randomButton = findViewById(R.id.btn_random);
        randomButton.setOnClickListener(this);
        loadingView = findViewById(R.id.view_loading);

        funcContainer = findViewById(R.id.bottom_func_view_container);

        SWFreeCollageBottomBarView bottomBarView = findViewById(R.id.bottom_bar);
        bottomBarView.setOnBottomBarListener(this);
        collageView = findViewById(R.id.free_collage_view);
        // Task start and end are posted with runOnUiThread, so the overlay is only touched on the
        // UI thread, whichever thread reports them.
        collageView.setOnAsyncTaskListener(new SWFreeCollageView.OnAsyncTaskListener() {
            private void showLoadingOnUi() {
                showLoading();
            }

            private void hideLoadingOnUi() {
                hideLoading();
            }

            @Override
            public void onTaskStart() {
                runOnUiThread(() -> showLoadingOnUi());
            }

            @Override
            public void onTaskEnd() {
                runOnUiThread(() -> hideLoadingOnUi());
            }
        });
        initTextView();
    }

    private void initTextView() {
        // The helper is initialised before the text view is looked up and bound to the collage's
        // sticker canvas.
        InstaTextViewHelper.init(this);
        textView = findViewById(R.id.instaTextView3);
        textView.getShowTextView().setStickerCanvasView(collageView.getBMStickerCanvasView());
        // The text layer draws onto the collage's sticker canvas and is registered as a collage
        // listener, so initTextView must run after collageView is assigned.
        collageView.addListener(textView.getShowTextView());
        textView.setFinishEditTextCall(new SWInstaTextView3.FinishEditListener() {
            @Override
            public void onEditStart() {

            }

            @Override
            public void onEditFinish() {
                // Shows the sticker canvas again once text editing ends; skipped when the collage
                // has no canvas.
                if(collageView.getBMStickerCanvasView() != null) {
                    collageView.getBMStickerCanvasView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void startLoading() {
        showLoading();
        // Decoding bitmaps and loading both catalogs runs on a new thread, and results come back
        // through runOnUiThread.
        new Thread(this::loadMediaItems).start();
    }

    private void loadMediaItems() {
        // Untyped list of whatever the intent carries under key_media_items; BitmapLoader turns it
        // into bitmaps.
        ArrayList mediaItems = getIntent().getParcelableArrayListExtra("key_media_items");
        bitmaps = new BitmapLoader(this, mediaItems).loadAll();

        backgroundStore = new BackgroundCatalog();
        backgroundStore.loadBackgrounds();

        filterStore = new FilterCatalog();
        filterStore.loadFilters(false);

        // With no bitmaps, the overlay is hidden and the activity finishes. Otherwise, layouts are
        // requested in COMPOSE_11 mode for bitmaps.size() images, so three bitmaps ask for a count
        // of three.
        if (bitmaps == null || bitmaps.size() == 0) {
            runOnUiThread(this::hideLoadingAndFinish);
        } else {
            FreeStyleTemplates templates = new FreeStyleTemplates();
            List<FrameList> layouts = templates.getLayoutsWithFrames(FreeStyleTemplates.ComposeMode.COMPOSE_11, bitmaps.size());

            runOnUiThread(() -> applyPresetLayouts(layouts));
        }
    }

    private void hideLoadingAndFinish() {
        hideLoading();

        finish();
    }

    private void applyPresetLayouts(List<FrameList> layouts) {
        hideLoading();
        // Runs on the UI thread after loading; preset layouts are given to the collage before the
        // images.
        collageView.setPresetFrameLayoutInfos(layouts);

        collageView.setImages(bitmaps);
    }

    private void saveInBackground() {
        showLoading();
        // Rendering runs on a new thread and saving is posted back to the UI thread. The overlay
        // stays up until the save callback reports success or an error.
        new Thread(() -> captureCollage()).start();
    }

    private void captureCollage() {
        Bitmap bitmap = collageView.renderExportBitmap();

        runOnUiThread(() -> saveToGallery(bitmap));
    }

    private void saveToGallery(Bitmap bitmap) {
        // Saves a PNG to DCIM; progress updates are ignored, and on success the path goes to the
        // onSaved hook.
        ImageSaver.save(getApplicationContext(), bitmap, SaveLocation.DCIM, Bitmap.CompressFormat.PNG, new BitmapSaver.SaveCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSaved(String path, Uri uri) {
                hideLoading();
                FreeCollageActivity.this.onSaved(path);
            }

            @Override
            public void onError(Exception e) {
                hideLoading();
            }
        });
    }

    private void showScaleView() {
        // Each panel is created and added to funcContainer only once; later calls show the same
        // instance with its previous state.
        if (ratioView == null) {
            ratioView = new RatioFuncView(this);
            ratioView.setOnFuncRatioViewListener(new RatioFuncView.RatioFuncListener() {
                @Override
                public void onConfirmed(RatioFuncView funcRatioView) {
                    hideFunc(funcRatioView);
                }

                @Override
                public void onRatioChanged(float ratio) {
                    // Ratio changes apply to the collage immediately, while the panel is still
                    // open.
                    collageView.setRatio(ratio);
                }
            });
            funcContainer.addView(ratioView);
        }

        showFunc(ratioView);
    }

    private void showBackgroundView() {
        if (backgroundView == null) {
            // Reads the catalog filled during loading, so it assumes loading has finished.
            List<ElementGroup> backgrounds = backgroundStore.getBackgrounds();
            backgroundView = new BackgroundFuncView(this, backgrounds);
            backgroundView.setOnFuncBgViewListener(new BackgroundFuncView.BackgroundFuncListener() {
                @Override
                public void onItemSelected(StickerItem sticker) {
                    collageView.setBackgroundRes(sticker);
                }

                @Override
                public void onConfirmed(BackgroundFuncView backgroundFuncView) {
                    hideFunc(backgroundFuncView);
                }
            });
            funcContainer.addView(backgroundView);
        }

        showFunc(backgroundView);
    }

    private void showBorderView() {
        if (borderView == null) {
            borderView = new FuncBorderView(this);
            borderView.setOnFuncBorderViewListener(new FuncBorderView.Listener() {
                @Override
                public void onBorderConfirmed(FuncBorderView funcPanel) {
                    hideFunc(funcPanel);
                }

                @Override
                public void onColorChanged(int borderColor) {
                    // Color and width apply to every frame at once, updating live as the user
                    // adjusts them.
                    collageView.setAllFrameColor(borderColor);
                }

                @Override
                public void onWidthChanged(int width) {
                    collageView.setAllFrameWidth(width);
                }
            });
            funcContainer.addView(borderView);
        }

        showFunc(borderView);
    }

    private void showBlurView() {
        if (blurView == null) {
            blurView = new BlurFuncView(this, bitmaps);
            blurView.setFuncBlurViewListener(new BlurFuncView.BlurFuncListener() {
                @Override
                public void onBlurViewConfirmed(BlurFuncView funcBlurView) {
                    // The blur panel shows and hides itself directly instead of going through
                    // showFunc and hideFunc. It never becomes currentFuncView, so onBackPressed
                    // does not see it.
                    blurView.hide();
                    animateFuncIn();
                }

                @Override
                public void onBlurImageSelected(StickerItem stickerItem) {
                    collageView.setBackgroundRes(stickerItem);
                }
            });
            funcContainer.addView(blurView);
        }

        blurView.show();
        animateFuncOut();
    }

    private void showStickerView() {
        if (stickerView == null) {
            stickerView = new FuncStickerView(this);
            stickerView.setOnFuncStickerViewListener(new FuncStickerView.OnFuncStickerViewListener() {
                @Override
                public void onConfirmed(FuncStickerView funcStickerView) {
                    hideFunc(funcStickerView);
                }

                @Override
                public void onStickerSelected(StickerPackItem sticker) {
                    // Each selection decodes the pack item's bitmap and adds it as another
                    // sticker.
                    collageView.addStickerImage(sticker.loadBitmap(getApplicationContext()));
                }
            });
            funcContainer.addView(stickerView);
        }

        showFunc(stickerView);
    }

    private void showFilterView() {
        if (filterView == null) {
            filterView = new FilterFuncView(this, filterStore.getFilters());
            filterView.setOnFuncFilterViewListener(new FilterFuncView.FilterFuncListener() {
                @Override
                public void onConfirmed(FilterFuncView funcFilterView) {
                    hideFunc(funcFilterView);
                }

                @Override
                public void onItemSelected(IconItem filter) {
                    collageView.setFilterRes(filter);
                }
            });
            funcContainer.addView(filterView);
        }

        showFunc(filterView);
    }

    private void showTextView(){
        // Closes the last tracked panel before starting a new text item; hideFunc runs even if
        // that panel is already hidden.
        if(textView != null) {
            if (currentFuncView != null) {
                hideFunc(currentFuncView);
            }
            textView.addText();
        }
    }

    /**
     * Shows func and records it as current; any panel shown earlier is not hidden here.
     */
    private void showFunc(SlideFrameLayout func) {
        func.show();
        animateFuncOut();

        currentFuncView = func;
    }

    private void hideFunc(SlideFrameLayout func) {
        func.hide();
        animateFuncIn();

        currentFuncView = func;
    }

    private void animateFuncOut() {
        // The collage moves up by 75 dp in pixels (225 px at density 3), the random button fades
        // out, and the top bar slides up by its own height, all over 300 ms.
        final int singleItemHeight = DensityUtils.dpToPx(this, 75);
        final int translationNeed = -(singleItemHeight);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collageView, "translationY", translationNeed);
        animatorY.setDuration(300);
        animatorY.start();

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(randomButton, "alpha", 0);
        animatorAlpha.setDuration(300);
        animatorAlpha.start();

        ObjectAnimator animatorTopY = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight());
        animatorTopY.setDuration(300);
        animatorTopY.start();
    }

    private void animateFuncIn() {
        // Returns all three views to rest, with zero translation and full opacity, undoing
        // animateFuncOut.
        final int translationNeed = 0;

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collageView, "translationY", translationNeed);
        animatorY.setDuration(300);
        animatorY.start();

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(randomButton, "alpha", 1);
        animatorAlpha.setDuration(300);
        animatorAlpha.start();

        final int originalTopBarY = 0;
        ObjectAnimator animatorTopY = ObjectAnimator.ofFloat(topBar, "translationY", originalTopBarY);
        animatorTopY.setDuration(300);
        animatorTopY.start();
    }

    private void showLoading() {
        // Shared overlay used by both the initial load and saving; show and hide are not counted,
        // so whichever call comes last wins.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void onBeforeExit() {}
}
