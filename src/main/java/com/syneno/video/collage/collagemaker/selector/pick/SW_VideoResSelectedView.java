/*
 * Shows picked photos and videos in a horizontal RecyclerView strip through SelectedMediaAdapter.
 * Its label counts photos and videos separately against maxCount, and is recounted from the
 * adapter's items after each change. addItem caps the total at maxCount and the videos at four,
 * and it adds one to the item's rotation value. onItemRemoved, called by the adapter, takes that
 * one back off. MediaGridAdapter shows the rotation as a count badge, so the grid reflects how
 * many times an item has been picked. confirmSelection reports the content URIs and items to the
 * listener.
 */
package com.syneno.video.collage.collagemaker.selector.pick;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import org.picker.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SW_VideoResSelectedView extends LinearLayout implements ChoosedMediaScrollView.ChooseCallback {
    private TextView               infoText;
    private View                   hintView;
    private RecyclerView           recyclerView;
    private SelectedMediaAdapter   adapter;
    private boolean flagState = false;
    private OnVideoChooseClickListener listener;
    /**
     * Default cap of 15. setMaxCount changes it and recounts the label from the current items.
     */
    private int maxCount = 15;
    private int                    itemWidth = 0;

    public SW_VideoResSelectedView(Context context) {
        this(context, null);
    }

    public SW_VideoResSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SW_VideoResSelectedView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initViews();
        setupAdapter();
    }

    private void setupAdapter() {
        this.adapter = new SelectedMediaAdapter(getContext());
        adapter.setListener(this);

        if (adapter != null) {
            adapter.setContainer(recyclerView);
        }

        // Quarter of the screen width left after padding: 1080 px wide with a 30 px padding gives
        // (1080 - 60) / 4 = 255.
        itemWidth = (int) ((DensityUtils.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.album_bottom_bar_horizontal_padding) * 2) / 4);
        adapter.setThumbSize(itemWidth);

        this.recyclerView.setAdapter(this.adapter);
        updateSummaryText();
    }

    /**
     * Counts from the adapter on each call: 3 images and 1 video give "3 photos + 1 videos
     * selected (Maximum 15)".
     */
    private void updateSummaryText() {
        int photoCount = 0;
        int videoCount = 0;
        // Guards a call made before the adapter exists. setupAdapter assigns it before its own
        // call.
        if (this.adapter != null) {
            for (MediaItem mediaItem : this.adapter.getItems()) {
                if (mediaItem instanceof VideoItem) {
                    videoCount++;
                } else {
                    photoCount++;
                }
            }
        }
        this.infoText.setText(String.format(Locale.getDefault(), "%d photos + %d videos selected (Maximum %d)", photoCount, videoCount, this.maxCount));
    }

    private void initViews() {
        inflate(getContext(), R.layout.muti_res_lv_video_image, this);
        this.infoText = (TextView) findViewById(R.id.tv_selected_info);
        this.hintView = findViewById(R.id.tv_hint);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_selected);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        final View ll_parent = findViewById(R.id.ll_parent);
        if (ll_parent != null) {
            // Swallows clicks so they do not reach views below the panel
            ll_parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    public void confirmSelection() {
        if (this.listener != null) {
            // onEmptySelection does not end the method. onUrisSelected then receives an empty list
            // too.
            if (this.adapter.getItemCount() == 0) {
                this.listener.onEmptySelection();
            }
            List<Uri> uris = new ArrayList();
            for (MediaItem item : this.adapter.getItems()) {
                uris.add(item.getContentUri());
            }
            this.listener.onUrisSelected(uris);
            this.listener.onUrisAndItemsSelected(uris, this.adapter.getItems());
        }
    }

    public synchronized void addItem(MediaItem mediaItem) {
        // The total cap is checked before the video cap, so a video sent to a full list reports
        // onMaxReached.
        if (this.adapter.getItemCount() < this.maxCount) {
            if (mediaItem instanceof VideoItem) {
                // At most four videos may be selected
                int videoCount = 0;
                for (MediaItem picked : this.adapter.getItems()) {
                    if (picked instanceof VideoItem) {
                        videoCount++;
                    }
                }
                if (videoCount >= 4) {
                    if (this.listener != null) {
                        this.listener.onVideoLimitReached(4);
                    }
                    return;
                }
            }

            // Raised before the adapter adds the item. This class does not stop an item being
            // added twice, and then its value reaches 2.
            mediaItem.setRotation(mediaItem.getRotation() + 1);
            adapter.addItem(mediaItem);

            updateSummaryText();
        } else if (this.listener != null) {
            this.listener.onMaxReached(this.maxCount);
        }
        // Runs after rejected adds as well, so any add attempt hides the hint.
        if (this.hintView.getVisibility() == View.VISIBLE) {
            this.hintView.setVisibility(GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter has already dropped the item. Rotation drops by one, never below 0, undoing the
     * increment made in addItem.
     */
    @Override
    public synchronized void onItemRemoved(Object obj) {
        // The label is recounted at the end, after the rotation is lowered and the listener is
        // told.
        if (this.adapter.getItemCount() == 0) {
            this.hintView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(GONE);
        }

        MediaItem mediaItem = (MediaItem) obj;

        if (mediaItem.getRotation() > 0) {
            mediaItem.setRotation(mediaItem.getRotation() - 1);
        }

        if (this.listener != null) {
            this.listener.onItemPicked(mediaItem);
        }

        updateSummaryText();
    }

    public void clearSelection() {
        // Passes the call to the adapter. The label, the hint and the items' rotation values are
        // not changed here.
        if (this.adapter != null) {
            this.adapter.clearContainer();
        }
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
        updateSummaryText();
    }

    public void setOnChooseClickListener(OnVideoChooseClickListener onChooseClickListener) {
        this.listener = onChooseClickListener;
    }

    /**
     * Same events as the photo panel's listener, except the video cap is reported through
     * onVideoLimitReached with the value 4.
     */
    public interface OnVideoChooseClickListener {
        void onEmptySelection();

        void onItemPicked(MediaItem mediaItem);

        void onMaxReached(int i);

        void onVideoLimitReached(int i);

        void onUrisAndItemsSelected(List<Uri> list, List<MediaItem> list2);

        void onUrisSelected(List<Uri> list);
    }
}
