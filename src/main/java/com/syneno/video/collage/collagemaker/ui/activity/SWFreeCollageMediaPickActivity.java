/*
 * Media picker for the free-style collage, capped at nine items, with an optional banner. A
 * confirmed selection sends its Uri list, copied into an ArrayList, to SWFreeCollageActivity under
 * key_media_items. The banner follows the grid picker's pattern: it is created only when AdConfig
 * allows, its container stays hidden until an ad loads, and pause, resume and destroy are
 * forwarded while it exists.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.ads.AdConfig;
import com.syneno.video.collage.collagemaker.selector.browse.SelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class SWFreeCollageMediaPickActivity extends SelectorActivity {

    FrameLayout adContainer;
    private AdView adView;

    /**
     * The single-item and Uri-only callbacks do nothing here; this picker acts only through
     * onUrisAndItemsSelected.
     */
    @Override
    public void onItemPicked(MediaItem item) {
    }

    @Override
    public void onUrisSelected(List<Uri> uris) {
    }

    @Override
    public void onUrisAndItemsSelected(List<Uri> uris, List<MediaItem> items) {
        // A null or empty selection does nothing. The extra needs an ArrayList, so the incoming
        // List is copied; unlike the grid picker, plain Uris are sent, with no image/video type.
        if (items != null && items.size() != 0) {
            Intent intent = new Intent(this, SWFreeCollageActivity.class);
            ArrayList<Uri> arrayList = new ArrayList<>(uris);
            intent.putParcelableArrayListExtra("key_media_items", arrayList);
            startActivity(intent);
        }
    }

    void loadBannerAd() {
        if (AdConfig.shouldShowBanner(this)) {
            adView = new AdView(this);
            adView.setAdUnitId(AdConfig.getBannerAdUnitId(this));
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shown only after a successful load, so a failed load leaves the container
                    // GONE. A refresh loads again into the banner already shown.
                    adContainer.setVisibility(View.VISIBLE);
                    if (adView.getParent() == null) {
                        adContainer.addView(adView);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selector's limit is set to nine before the banner setup, so the free collage
        // receives at most nine picks from here.
        setMaxCount(9);
        adContainer = (FrameLayout) findViewById(R.id.e4);
        adContainer.setVisibility(View.GONE);
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
