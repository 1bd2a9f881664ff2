/*
 * Shows one sticker pack, looked up by the id extra: its name, banner and a four-column grid of
 * thumbnails. A single button starts the pack download or, once the download is complete, applies
 * the pack. The activity registers as the pack's callback and ready listener. Download progress
 * and success then update the progress view and the button, and the ready event builds the
 * thumbnail grid. Applying finishes the activity and broadcasts the pack id under an action picked
 * by the static applyTarget. That broadcast also closes SWStickerStoreActivity.
 */
package com.syneno.video.collage.collagemaker.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.common.ui.SWStickerDownloadProgressView;
import com.syneno.video.collage.collagemaker.common.ui.adapter.StickerThumbAdapter;
import com.sticker.store.R;

public class SWStickerStoreDetailActivity extends AppCompatActivity implements StickerPack.Callback, StickerPack.Listener {

    /**
     * Static and shared by every instance, and set outside this class. It decides which apply
     * action is broadcast. When it is null, applying still finishes the screen but sends nothing.
     */
    public static ApplyTarget applyTarget;

    /**
     * Stays null when the id lookup fails. In that case initViews finishes early and onDestroy
     * skips unregistering.
     */
    private StickerPack stickerGroup;
    private TextView downloadButton;
    private SWStickerDownloadProgressView progressView;

    public enum ApplyTarget {
        HOME,
        FUNC_STICKER
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * stickerGroupUniqueId is the value captured from the launch intent in initViews. It is sent
     * unchanged as the broadcast extra.
     */
    private void onApplyClick(String stickerGroupUniqueId, View view) {
        // if not downloaded yet, start the download and return
        if (!stickerGroup.isDownloadComplete(getApplicationContext()))  {
            stickerGroup.addCallback(this);
            stickerGroup.downloadData(getApplicationContext());
            return;
        }

        // if ready, close and send broadcast
        finish();

        // Only the two known targets map to an action. Any other value leaves intent null, so
        // nothing is sent.
        Intent intent = null;
        if (applyTarget == ApplyTarget.HOME) {
            intent = new Intent("android.action.store.apply.click.home");
        } else if (applyTarget == ApplyTarget.FUNC_STICKER) {
            intent = new Intent("android.action.store.apply.click.func.sticker");
        }

        if (intent != null) {
            intent.putExtra("sticker_group_unique_id", stickerGroupUniqueId);
            android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(view -> this.onBackClick(view));

        downloadButton = (TextView) findViewById(R.id.btn_download);
        progressView = (SWStickerDownloadProgressView) findViewById(R.id.progress_bar);

        // Key and value match what SWStickerStoreActivity.openDetail puts, namely the pack name.
        String stickerGroupUniqueId = getIntent().getStringExtra("sticker_group_unique_id");
        stickerGroup = StickerManager.getInstance().findSticker(stickerGroupUniqueId);

        // Returning here skips all wiring below, so the button, the banner and the thumbnail load
        // are never set up for an unknown id.
        if (stickerGroup == null) {
            finish();
            return;
        }

        // The button's starting look follows the current download state. onSuccess later switches
        // it to the apply look.
        if (stickerGroup.isDownloadComplete(getApplicationContext())) {
            showApplyState();
        } else {
            showDownloadState();
        }

        downloadButton.setOnClickListener(view -> onApplyClick(stickerGroupUniqueId, view));

        ((TextView) findViewById(R.id.sticker_group_name)).setText(stickerGroup.getFolder());

        ImageView banner = (ImageView) findViewById(R.id.iv_banner);
        Glide.with(this).load(stickerGroup.getBannerUrl()).centerCrop().into(banner);

        // Thumbnails load on every open, whatever the pack's download state.
        loadGroup(this);
    }

    private void showApplyState() {
        downloadButton.setText("Apply");
        downloadButton.setTextColor(Color.WHITE);
        downloadButton.setBackgroundColor(getResources().getColor(R.color.main_color_orange));
    }

    private void showDownloadState() {
        downloadButton.setText("Download");
        downloadButton.setTextColor(getResources().getColor(R.color.main_color_orange));
        downloadButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The ready listener is added before downloadThumbs starts, so a ready notification from that
     * download reaches onReady.
     */
    void loadGroup(Context context) {
        stickerGroup.addReadyListener(this);
        stickerGroup.downloadThumbs(context);
    }

    /**
     * Called through StickerPack.Callback after downloadData started from onApplyClick. Only the
     * button is changed, so the user must tap again to apply.
     */
    @Override
    public void onSuccess(StickerPack p) {
        showApplyState();
    }

    /**
     * Passes the pack's progress value straight to the progress view, with no scaling here.
     */
    @Override
    public void onProgress(StickerPack p, int progress) {
        progressView.setProgressValue(progress);
    }

    /**
     * Builds a new grid and adapter each time it is called, using the pack passed in rather than
     * the field.
     */
    @Override
    public void onReady(StickerPack stickerGroup) {
        RecyclerView rvThumbs = (RecyclerView) findViewById(R.id.thumbs_list);
        rvThumbs.setLayoutManager(new GridLayoutManager(this, 4));
        StickerThumbAdapter adapter = new StickerThumbAdapter(this, stickerGroup);
        rvThumbs.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store_detail);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters from both listener lists so the pack holds no reference to this finished
        // activity.
        if (stickerGroup != null) {
            stickerGroup.removeCallback(this);
            stickerGroup.removeReadyListener(this);
        }
    }
}
