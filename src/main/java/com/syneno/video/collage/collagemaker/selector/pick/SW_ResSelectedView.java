/*
 * Shows picked media as a horizontal RecyclerView strip through SelectedMediaAdapter, with a
 * "count / max" label. The constructor calls initViews before setupAdapter, because the adapter is
 * attached to the RecyclerView that initViews looks up. addItem keeps the total under maxCount and
 * allows at most four videos, and each rejected add goes to the listener. The adapter reports a
 * removal to onItemRemoved, registered through setListener(this), which refreshes the label and
 * shows the hint when the strip is empty. confirmSelection hands the selected content URIs and
 * items to the listener.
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

public class SW_ResSelectedView extends LinearLayout implements ChoosedMediaScrollView.ChooseCallback {
    private TextView               infoText;
    private View                   hintView;
    private RecyclerView           recyclerView;
    private SelectedMediaAdapter   adapter;
    private boolean flagState = false;
    private OnChooseClickListener listener;
    /**
     * Default cap of 15. setMaxCount changes it and resets the label to 0 of the new max, whatever
     * is already selected.
     */
    private int maxCount = 15;
    /**
     * Width of one strip cell, a quarter of the screen width left after padding on both sides. It
     * is also used as the scroll step in addItem.
     */
    private int                    itemWidth = 0;

    public SW_ResSelectedView(Context context) {
        this(context, null);
    }

    public SW_ResSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SW_ResSelectedView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initViews();
        setupAdapter();
    }

    private void updateCountText(int count) {
        this.infoText.setText(String.format(Locale.getDefault(), "%d / %d", count, this.maxCount));
    }

    private void setupAdapter() {
        this.adapter = new SelectedMediaAdapter(getContext());
        adapter.setListener(this);
        if (adapter != null) {
            adapter.setContainer(recyclerView);
        }

        // With a screen width of 1080 and a padding dimension of 30 px, the width is (1080 - 60) /
        // 4 = 255.
        itemWidth = (int) ((DensityUtils.getScreenWidth(getContext()) - getResources().getDimension(R.dimen.album_bottom_bar_horizontal_padding) * 2) / 4);
        adapter.setThumbSize(itemWidth);

        this.recyclerView.setAdapter(this.adapter);
        updateCountText(0);
    }

    private void initViews() {
        inflate(getContext(), R.layout.muti_res_lv_image, this);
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
            // onEmptySelection does not end the method. The listener then gets onUrisSelected with
            // an empty list as well.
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
        // The total limit is checked first, so a video added to a full list reports onMaxReached,
        // not onSubLimitReached.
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
                        this.listener.onSubLimitReached(4);
                    }
                    return;
                }
            }

            adapter.addItem(mediaItem);
            // The scroll amount is the item count rounded up to a multiple of four, in units of
            // itemWidth: 5 items give (5 + 3) / 4 = 2, and 2 * 255 = 510.
            this.recyclerView.smoothScrollBy(0, ((adapter.getItemCount() + 4 - 1) / 4) * itemWidth);

            updateCountText(adapter.getItemCount());
        } else if (this.listener != null) {
            this.listener.onMaxReached(this.maxCount);
        }
        // Runs after rejected adds too, so any add attempt hides the hint.
        if (this.hintView.getVisibility() == View.VISIBLE) {
            this.hintView.setVisibility(GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter has already dropped the item, so its count is shown; when that reaches 0 the
     * hint replaces the list. The removed item goes back to the listener through onItemPicked.
     */
    @Override
    public synchronized void onItemRemoved(Object obj) {
        updateCountText(this.adapter.getItemCount());
        if (this.adapter.getItemCount() == 0) {
            this.hintView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(GONE);

        }
        if (this.listener != null) {
            this.listener.onItemPicked((MediaItem) obj);
        }
    }

    public void clearSelection() {
        // Passes the call to the adapter. The count label and the hint are not updated here.
        if (this.adapter != null) {
            this.adapter.clearContainer();
        }
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
        updateCountText(0);
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.listener = onChooseClickListener;
    }

    /**
     * Events raised by this panel: an empty confirm, each removed item, the overall cap, the
     * four-video cap, and the confirmed URIs, given both alone and with their items.
     */
    public interface OnChooseClickListener {
        void onEmptySelection();

        void onItemPicked(MediaItem mediaItem);

        void onMaxReached(int i);

        void onSubLimitReached(int i);

        void onUrisAndItemsSelected(List<Uri> list, List<MediaItem> list2);

        void onUrisSelected(List<Uri> list);
    }
}
