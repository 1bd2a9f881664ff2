/*
 * Hosts the collage editor. On creation it binds the views and shows a loading overlay and mask.
 * It then builds the collage model on a worker thread from the media in the launching intent, and
 * returns to the UI thread to attach and configure the collage view. Bottom-bar clicks open bottom
 * panels. Each panel is created once, added to a shared container and kept in currentFuncView so
 * that back can close it. Opening a panel slides the collage and top bar up, and closing slides
 * them back. Saving exports the collage through a result callback that shows progress, writes the
 * bitmap as PNG to DCIM and then calls the subclass hooks.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.collage.library.R;
import com.syneno.video.collage.collagemaker.storage.SaveLocation;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.gif.GifView;
import com.syneno.video.collage.collagemaker.common.image.BitmapSaver;
import com.syneno.video.collage.collagemaker.common.image.ImageSaver;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.catalog.BackgroundCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.FilterCatalog;
import com.syneno.video.collage.collagemaker.common.ui.BackgroundFuncView;
import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;
import com.syneno.video.collage.collagemaker.common.ui.FilterFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FuncStickerView;
import com.syneno.video.collage.collagemaker.common.ui.SlideFrameLayout;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView;
import com.syneno.video.collage.collagemaker.libcollage.ui.view.BlurFuncView;
import com.syneno.video.collage.collagemaker.libcollage.ui.view.PagerFuncView;
import com.syneno.video.collage.collagemaker.libcollage.ui.view.SWCollageBottomBarView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.InstaTextViewHelper;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWInstaTextView3;

import java.util.ArrayList;

/**
 * Activity for editing a collage, handling common UI operations such as:
 * - showing/hiding loading, saving, etc.
 * - switching function views from {@link com.syneno.video.collage.collagemaker.libcollage.ui.view.PagerFuncView}
 */
public class CollageEditActivity extends AppCompatActivity implements View.OnClickListener, BottomBarView.BottomBarListener {


    /**
     * Panel most recently opened or closed. onBackPressed uses it to close a panel that is still
     * visible, and the text button closes it before adding text.
     */
    private SlideFrameLayout currentFuncView;
    /**
     * Built on the worker thread in prepareCollage and then read on the UI thread. It is null
     * until that runs, and the pager and blur panels are built from it.
     */
    private CollageBuilder collageModel;
    private PagerFuncView funcPagerView;
    private BackgroundCatalog backgroundRepository;
    private FilterCatalog filterRepository;

    private CollageView collageView;
    private View loadingView;
    private TextView progressText;
    private View topBar;
    private ViewGroup funcContainer;
    private SWInstaTextView3 instaTextView;

    private BackgroundFuncView backgroundFuncView;
    private BlurFuncView blurFuncView;
    private FuncStickerView stickerFuncView;
    private FilterFuncView filterFuncView;

    /**
     * Called after the exported bitmap has been written, with the path ImageSaver reports. It does
     * nothing here; subclasses may override it.
     */
    protected void onSaveSucceeded(String savePath) {
        // Optional.
    }

    /**
     * In this class it is reached from the export callback's onExported, which passes the output
     * path as the argument.
     */
    protected void onSaveFailed(String errorReason) {
        // Optional.
    }

    /**
     * Runs from onBackPressed just before the default back handling, and only when no panel was
     * visible.
     */
    protected void onBeforeExit() {
        // Optional.
    }

    /**
     * Default implementation of {@link CollageView.ResultCallback}.
     * Shows a loading view with exporting progress while exporting collage to image file.
     * Notifies the result after exporting and saving to external storage completed.
     */
    private CollageView.ResultCallback getResultCallback() {
        // A new callback is made for each export. Progress, onExported and error go through
        // runOnUiThread, while the save callback's handlers call hideLoading directly.
        return new CollageView.ResultCallback() {

            @Override
            public void onProgress(int progress) {
                // Progress is a whole number and is shown with a percent sign; for example, 42
                // becomes "42%".
                runOnUiThread(() -> updateProgress(progress));
            }

            @Override
            public void onResult(Bitmap bitmap) {
                // The bitmap is written as PNG to the DCIM location. The overlay stays up until
                // onError or onSaved hides it. Save progress is ignored, so the text keeps the
                // export's last percentage.
                ImageSaver.save(getApplicationContext(), bitmap, SaveLocation.DCIM, Bitmap.CompressFormat.PNG, new BitmapSaver.SaveCallback() {
                    @Override
                    public void onProgress(int value) {
                        // Ignored.
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed write only hides the overlay: no hook is called and no message
                        // is shown.
                        hideLoading();
                    }

                    @Override
                    public void onSaved(String savePath, Uri uri) {
                        hideLoading();
                        onSaveSucceeded(savePath);
                    }
                });
            }

            @Override
            public void onExported(String outputPath) {
                runOnUiThread(() -> {
                    hideLoading();
                    onSaveFailed(outputPath);
                });
            }

            @Override
            public void onError(Throwable t) {
                // Unlike a failed write, an export error also shows a short toast.
                runOnUiThread(() -> showSaveError());
            }


            private void showSaveError() {
                hideLoading();
                Toast.makeText(getApplicationContext(), "Save error!", Toast.LENGTH_SHORT).show();
            }

            private void updateProgress(int progress) {
                progressText.setText(progress + "%");
            }
        };
    }


    /**
     * Shows the panel, slides the content up and remembers the panel so back or the text button
     * can close it.
     */
    private void openFuncView(final SlideFrameLayout funcView) {

        funcView.show();
        slideContentUp();
        this.currentFuncView = funcView;
    }


    /**
     * Hides the panel and slides the content back to rest. currentFuncView keeps pointing at the
     * panel afterwards, so onBackPressed depends on its visibility check.
     */
    private void closeFuncView(SlideFrameLayout funcView) {

        funcView.hide();
        slideContentDown();
        this.currentFuncView = funcView;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The "Loading..." text set by showLoading is replaced with "0%" before the export starts
     * reporting progress.
     */
    private void saveCollage() {

        showLoading();
        progressText.setText("0%");

        collageView.export(getResultCallback());
    }


    /**
     * Load backgrounds, filters, and configs to show in the UI layer.
     */
    private void prepareCollage() {

        // Runs on the worker thread started by startLoadingCollage. This raw list of parcelable
        // media items under key_media_items is handed straight to the builder.
        final ArrayList medias = getIntent().getParcelableArrayListExtra("key_media_items");

        backgroundRepository = new BackgroundCatalog();
        backgroundRepository.loadBackgrounds();


        // The collage is sized as a square, using the one screen size value for both width and
        // height.
        final int screenSize = DensityUtils.getScreenSize(getApplicationContext());
        collageModel = new CollageBuilder(getApplicationContext());
        collageModel.setImages(medias, screenSize, screenSize);
        // The first layout config becomes the starting template, so getConfigs must not be empty
        // here.
        collageModel.setConfig(collageModel.getConfigs().get(0));


        filterRepository = new FilterCatalog();
        // The filter list is loaded according to the model's hasVideo result.
        filterRepository.loadFilters(collageModel.hasVideo());

        // Views may only be touched on the UI thread, so attaching the collage is posted back
        // there.
        runOnUiThread(CollageEditActivity.this::showCollage);

    }

    private void showCollage() {

        collageView.attachViews(collageModel.hasVideo(), collageModel.hasImage());
        collageView.setCollageRes(collageModel.getConfig());
        // With no video, the overlay and mask are removed here. With video they are not hidden at
        // this point.
        if (!collageModel.hasVideo()) {
            hideLoading();
            collageView.postHideMask();
        }
        // showCollage runs on the UI thread, so this Handler posts the template page to it 300 ms
        // later.
        new Handler().postDelayed(this::showTemplatePage, 300L);
    }

    /**
     * Pager indexes 0, 1 and 2 select the template, adjust and scale pages.
     */
    private void showTemplatePage() {
        showFuncPager();
        funcPagerView.setFuncSelected(0);
    }

    private void showAdjustPage() {
        showFuncPager();
        funcPagerView.setFuncSelected(1);
    }

    private void showScalePage() {
        showFuncPager();
        funcPagerView.setFuncSelected(2);
    }

    /**
     * Show Sticker Function View.
     */
    private void showStickerFunc() {
        // The panel is created and added to the container on first use only; later calls just
        // reopen it.
        if (stickerFuncView == null) {
            stickerFuncView = new FuncStickerView(this);
            stickerFuncView.setOnFuncStickerViewListener(new FuncStickerView.OnFuncStickerViewListener() {
                @Override
                public void onStickerSelected(StickerPackItem selectedSticker) {
                    // Each pick decodes the sticker bitmap on the calling thread and adds it to
                    // the collage.
                    collageView.addStickerBitmap(selectedSticker.loadBitmap(getApplicationContext()));
                }

                @Override
                public void onConfirmed(FuncStickerView view) {
                    closeFuncView(view);
                }
            });
            funcContainer.addView(stickerFuncView);
        }
        openFuncView(stickerFuncView);
    }

    /**
     * Show Filter Function View.
     */
    private void showFilterFunc() {
        if (filterFuncView == null) {
            // The filter list loaded in prepareCollage is handed to the panel once, at creation.
            filterFuncView = new FilterFuncView(this, filterRepository.getFilters());
            filterFuncView.setOnFuncFilterViewListener(new FilterFuncView.FilterFuncListener() {
                @Override
                public void onItemSelected(IconItem icon) {
                    collageView.setFilterRes(icon);
                }

                @Override
                public void onConfirmed(FilterFuncView view) {
                    closeFuncView(view);
                }
            });
            funcContainer.addView(filterFuncView);
        }
        openFuncView(filterFuncView);
    }

    /**
     * Show Background Function View.
     */
    private void showBackgroundFunc() {
        if (backgroundFuncView == null) {
            backgroundFuncView = new BackgroundFuncView(this, backgroundRepository.getBackgrounds());
            backgroundFuncView.setOnFuncBgViewListener(new BackgroundFuncView.BackgroundFuncListener() {
                @Override
                public void onItemSelected(StickerItem selectedBg) {
                    collageView.setBackgroundRes(selectedBg);
                }

                @Override
                public void onConfirmed(BackgroundFuncView view) {
                    closeFuncView(backgroundFuncView);
                }
            });
            funcContainer.addView(backgroundFuncView);
        }
        openFuncView(backgroundFuncView);
    }

    private void showFuncPager() {
        if (funcPagerView == null) {
            // The pager gets both the collage model and the collage view, so its pages work on the
            // same collage the activity shows.
            funcPagerView = new PagerFuncView(this, collageModel);
            funcPagerView.setCollageView(collageView);
            funcContainer.addView(funcPagerView);
            // The pager's close request goes through closeFuncView, the same as the other panels.
            funcPagerView.setOnFuncPagerViewListener(this::closeFuncView);
        }
        openFuncView(funcPagerView);
    }

    /**
     * Show Blur Function View.
     */
    private void showBlurFunc() {
        if (blurFuncView == null) {
            // Built from the model's bitmaps; onActivityResult can later pass it a picked image.
            blurFuncView = new BlurFuncView(this, collageModel.getBitmaps());
            blurFuncView.setFuncBlurViewListener(new BlurFuncView.Listener() {
                @Override
                public void onBlurViewReady(BlurFuncView view) {
                    closeFuncView(view);
                }

                @Override
                public void onBlurRatioChanged(float ratio) {
                    // Each reported blur ratio is applied to the collage background as it arrives.
                    collageView.setBackgroundBlurRatio(ratio);
                }

                @Override
                public void onBlurResult(StickerItem blurItem) {
                    collageView.setBackgroundRes(blurItem);
                }
            });

            funcContainer.addView(blurFuncView);
        }
        openFuncView(blurFuncView);
        slideContentUp();
    }


    private void startLoadingCollage() {

        // The overlay and the collage mask are shown before the worker starts, so they cover the
        // collage until showCollage runs.
        showLoading();

        collageView.showMask();

        // Read image heavy in the background.
        new Thread(this::prepareCollage).start();
    }

    private void initViews() {

        topBar = findViewById(R.id.top_bar);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        loadingView = findViewById(R.id.view_loading);
        progressText = (TextView) findViewById(R.id.txt_progress);
        // Animated loading indicator shown inside the loading view.
        GifView gifView = (GifView) findViewById(R.id.gif_view);
        gifView.setGifImage(R.drawable.abc_loading);

        funcContainer = (ViewGroup) findViewById(R.id.bottom_func_view_container);

        SWCollageBottomBarView bottomBar = (SWCollageBottomBarView) findViewById(R.id.bottom_bar);
        bottomBar.setOnBottomBarListener(this);

        collageView = (CollageView) findViewById(R.id.video_collage_view);
        // Start and finish may be reported off the UI thread, so both are posted to it before the
        // overlay is toggled.
        collageView.setOnAsyncTaskListener(new CollageView.OnAsyncTaskListener() {
            @Override
            public void onStart() {
                runOnUiThread(this::showLoadingView);
            }

            @Override
            public void onFinish() {
                runOnUiThread(this::hideLoadingView);
            }

            private void hideLoadingView() {
                hideLoading();
            }

            private void showLoadingView() {
                showLoading();
            }
        });

        // Must come after collageView is found, because the text view is wired to its sticker
        // canvas.
        initTextView();
    }

    private void initTextView() {
        InstaTextViewHelper.init(this);

        instaTextView = (SWInstaTextView3) findViewById(R.id.instaTextView3);
        // The text view draws onto the collage's sticker canvas, and the collage sends sticker
        // callbacks to it.
        instaTextView.getShowTextView().setStickerCanvasView(collageView.getBMStickerCanvasView());
        collageView.addStickerCallback(instaTextView.getShowTextView());
        instaTextView.setFinishEditTextCall(new SWInstaTextView3.FinishEditListener() {
            @Override
            public void onEditStart() {

            }

            @Override
            public void onEditFinish() {
                // The sticker canvas may be null, so it is checked before being made visible
                // again.
                if (collageView.getBMStickerCanvasView() != null) {
                    collageView.getBMStickerCanvasView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showLoading() {
        progressText.setText("Loading...");
        loadingView.setVisibility(View.VISIBLE);
    }

    // UI actions
    private void slideContentUp() {
        // The collage moves up by 75 dp converted to pixels. The top bar moves up by its own
        // measured height, which takes it fully off its place. Both animations run for 300 ms.
        int toolbarOffset = DensityUtils.dpToPx(this, 75.0F);
        ObjectAnimator collageSlideUp = ObjectAnimator.ofFloat(collageView, "translationY", -toolbarOffset);
        collageSlideUp.setDuration(300);
        collageSlideUp.start();

        ObjectAnimator topSlideUp = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight());
        topSlideUp.setDuration(300);
        topSlideUp.start();
    }

    private void slideContentDown() {

        // Returns both views to translation 0 over 300 ms, undoing slideContentUp.
        ObjectAnimator collageSlideDown = ObjectAnimator.ofFloat(collageView, "translationY", 0);
        collageSlideDown.setDuration(300);
        collageSlideDown.start();

        ObjectAnimator topSlideDown = ObjectAnimator.ofFloat(topBar, "translationY", 0);
        topSlideDown.setDuration(300);
        topSlideDown.start();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Dispatches on the view id and ignores the position. An unmatched id does nothing.
        int id = v.getId();
        if (id == R.id.btn_template) {
            showTemplatePage();
        } else if (id == R.id.btn_adjust) {
            showAdjustPage();
        } else if (id == R.id.btn_background) {
            showBackgroundFunc();
        } else if (id == R.id.btn_scale) {
            showScalePage();
        } else if (id == R.id.btn_blur) {
            showBlurFunc();
        } else if (id == R.id.btn_sticker) {
            showStickerFunc();
        } else if (id == R.id.btn_filter) {
            showFilterFunc();
        } else if (id == R.id.btn_text) {
            finishTextEdit();
        }
    }

    private void finishTextEdit() {
        if (instaTextView != null) {
            // Any current panel is closed before a text entry is added. Nothing happens if the
            // text view was never found.
            if (currentFuncView != null) {
                closeFuncView(currentFuncView);
            }
            instaTextView.addText();
        }
    }

    // ---------- Life cycle ---------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);

        initViews();

        startLoadingCollage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK result with request code 16 is handled. The returned Uri goes to the
        // blur panel if the panel exists and a Uri came back.
        if (resultCode == RESULT_OK && requestCode == 16) {
            if (blurFuncView != null && data != null) {
                Uri pictureUri = data.getData();
                if (pictureUri != null) {
                    blurFuncView.setImage(pictureUri);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible panel and stays in the editor. Only when no panel is visible
        // does it run onBeforeExit and leave.
        if (currentFuncView != null && currentFuncView.getVisibility() == View.VISIBLE) {
            closeFuncView(currentFuncView);
            return;
        }

        onBeforeExit();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back button reuses onBackPressed, so it also closes an open panel before leaving.
        int i = v.getId();
        if (i == R.id.btn_back) {
            onBackPressed();
        } else if (i == R.id.btn_save) {
            saveCollage();
        }
    }
}
