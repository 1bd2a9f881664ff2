/*
 * Shows the sticker packs from StickerGroupAdapter in a vertical list, or a placeholder view when
 * the adapter has none. Tapping a pack opens SWStickerStoreDetailActivity for it, passing the
 * pack's name as its id. While this activity is alive, it listens for the two local "apply"
 * broadcasts that the detail screen sends. Either one closes this list too, so applying a pack
 * takes the user straight back past both screens.
 */
package com.syneno.video.collage.collagemaker.common.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.ui.adapter.StickerGroupAdapter;
import com.sticker.store.R;

public class SWStickerStoreActivity extends AppCompatActivity {

    /**
     * Finishes on either apply action registered in onCreate. Both actions are the ones
     * SWStickerStoreDetailActivity sends after it has finished itself.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The detail screen reads "sticker_group_unique_id" and looks the pack up by this value, so
     * the extra must be the same string StickerManager.findSticker matches on.
     */
    private void openDetail(StickerPack sticker) {
        Intent intent = new Intent(this, SWStickerStoreDetailActivity.class);
        intent.putExtra("sticker_group_unique_id", sticker.getName());
        startActivity(intent);
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(view -> this.onBackClick(view));
        RecyclerView rvStickerGroup = (RecyclerView) findViewById(R.id.sticker_group_list);
        rvStickerGroup.setLayoutManager(new LinearLayoutManager(this));
        StickerGroupAdapter adapter = new StickerGroupAdapter(this);
        adapter.setOnStoreStickerGroupClickListener(sticker -> openDetail(sticker));
        rvStickerGroup.setAdapter(adapter);
        // With getItemCount() at 0 the none_show view replaces the list; INVISIBLE keeps both views' layout
        // space.
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.none_show).setVisibility(View.VISIBLE);
            rvStickerGroup.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.none_show).setVisibility(View.INVISIBLE);
            rvStickerGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);

        initViews();

        // Registered through LocalBroadcastManager, so only broadcasts sent in this app process
        // through the same manager reach the receiver. onDestroy must unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.action.store.apply.click.home");
        filter.addAction("android.action.store.apply.click.func.sticker");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from the same LocalBroadcastManager that onCreate registered it
        // with.
        if (this.finishReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
        }
    }
}
