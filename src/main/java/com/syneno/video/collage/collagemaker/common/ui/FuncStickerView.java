/*
 * Shows one sticker pack at a time as pages in a ViewPager, with a horizontal list of packs for
 * switching and with confirm and store buttons. Every switch goes through setGroup, whether it
 * comes from the pack list, the initial pack, a local broadcast carrying a pack id, or a finished
 * download of the current pack reported through StickerPack.Callback. The view subscribes to the
 * current pack only while that pack is not fully downloaded. On detach it drops that subscription
 * and unregisters the broadcast receiver that the constructor registered.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.editor.common.R;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreActivity;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreDetailActivity;
import com.syneno.video.collage.collagemaker.common.ui.adapter.StickerGroupListAdapter;
import com.syneno.video.collage.collagemaker.common.ui.adapter.StickerPagerAdapter;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class FuncStickerView extends SlideFrameLayout implements StickerPack.Callback{

    public interface OnFuncStickerViewListener{
        void onStickerSelected(StickerPackItem stickerItem);
        void onConfirmed(FuncStickerView view);
    }

    private StickerPack currentGroup;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private StickerGroupListAdapter groupAdapter;

    private OnFuncStickerViewListener listener;

    public void setOnFuncStickerViewListener(OnFuncStickerViewListener listener){
        this.listener = listener;
    }

    public FuncStickerView(Context context){
        this(context, null);
    }

    /**
     * A null pack makes initViews fall back to the first pack known to StickerManager. The
     * receiver is registered here, once per instance, and released in onDetachedFromWindow.
     */
    public FuncStickerView(Context context, StickerPack stickerPack){
        super(context);

        initViews(stickerPack);

        LocalBroadcastManager.getInstance(context).registerReceiver(applyReceiver,
                new IntentFilter("android.action.store.apply.click.func.sticker"));
    }

    private void highlightCurrentGroup() {
        groupAdapter.setSelectedPosition(StickerManager.getInstance().indexOfSticker(currentGroup.getName()));
    }

    private void openStore(View v){
        // The target is stored in a static field of the detail activity rather than in the intent,
        // so it has to be set before the store activity is started.
        SWStickerStoreDetailActivity.applyTarget =
                SWStickerStoreDetailActivity.ApplyTarget.FUNC_STICKER;

        Intent intent = new Intent(getContext(), SWStickerStoreActivity.class);
        getContext().startActivity(intent);
    }

    private void onStickerClicked(StickerPackItem stickerItem){
        if (listener != null){
            listener.onStickerSelected(stickerItem);
        }
    }

    private void onConfirmClick(View v){
        listener.onConfirmed(FuncStickerView.this);
    }

    private void initViews(StickerPack stickerPack) {
        // Attaching the inflated layout to this view makes its widgets children of it, which the
        // findViewById calls below depend on.
        LayoutInflater.from(getContext())
                .inflate(
                        R.layout.view_func_sticker,
                        this,
                        true
                );

        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.btn_store).setOnClickListener(this::openStore);

        RecyclerView groupView = (RecyclerView) findViewById(R.id.sticker_group_list);
        groupView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));

        groupAdapter = new StickerGroupListAdapter(getContext());
        groupView.setAdapter(groupAdapter);
        groupAdapter.setOnStickerGroupListItemClickListener(this::setGroup);

        viewPager = (ViewPager) findViewById(R.id.sticker_view_pager);
        indicator = (CircleIndicator) findViewById(R.id.pager_indicator);

        // With no pack given, the first pack from StickerManager is shown; if the manager has
        // none, no adapter is set, the pager stays empty and no list row is highlighted.
        if (stickerPack == null) {
            List<StickerPack> stickers = StickerManager.getInstance().getStickers();
            if (stickers != null && stickers.size() > 0){
                stickerPack = stickers.get(0);
                setGroup(stickerPack);
            }
        } else {
            setGroup(stickerPack);
        }

        indicator.setViewPager(viewPager);
    }

    @Override
    public void onSuccess(StickerPack stickerPack) {
        // Download callbacks can arrive for a pack that is no longer shown; only the current one
        // is rebuilt, which then shows its now-complete pages and the indicator.
        if (currentGroup == stickerPack) {
            setGroup(stickerPack);
        }
    }

    public void setGroup(StickerPack stickerPack){
        if (stickerPack == null) return;

        if (currentGroup != null) {
            currentGroup.removeCallback(this);
        }
        currentGroup = stickerPack;
        // Only an incomplete pack is subscribed to, so a complete pack never triggers onSuccess
        // and a second rebuild.
        if (!currentGroup.isDownloadComplete(getContext())) {
            currentGroup.addCallback(this);
        }

        // A new pager adapter is built on every switch instead of updating the old one; the
        // indicator's observer is then told the page set changed, and the pager returns to page 0.
        StickerPagerAdapter adapter = new StickerPagerAdapter(getContext(), stickerPack);
        adapter.setOnStickerClickListener(this::onStickerClicked);

        viewPager.setAdapter(adapter);
        indicator.getDataSetObserver().onChanged();
        viewPager.setCurrentItem(0);

        if (currentGroup.isDownloadComplete(getContext())) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        // Posted rather than called directly, so the list highlight happens after the current call
        // returns, including when that call is the list's own click handler.
        post(this::highlightCurrentGroup);
    }

    private BroadcastReceiver applyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageId = intent.getStringExtra("sticker_group_unique_id");
            StickerPack stickerPack = StickerManager.getInstance().findSticker(packageId);

            setGroup(stickerPack);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (currentGroup != null) {
            currentGroup.removeCallback(this);
        }

        if (applyReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(applyReceiver);
        }
    }
}
