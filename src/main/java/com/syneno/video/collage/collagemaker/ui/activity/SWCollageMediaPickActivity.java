/*
 * Multi-select media picker that feeds the grid collage editor and shows an optional banner. When
 * the user confirms a selection, each picked MediaItem becomes a CollageBuilder.ImageItem, and the
 * list goes to SWCollageActivity under key_media_items. The banner is created in onCreate only if
 * AdConfig allows it, and its container stays hidden until an ad loads. Its pause, resume and
 * destroy follow the activity lifecycle, and each of those hooks skips the banner when it was
 * never created.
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
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.selector.browse.MultiSelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class SWCollageMediaPickActivity extends MultiSelectorActivity {

    /**
     * Holds the banner; it is looked up in onCreate and later read by the banner's load listener.
     */
    FrameLayout adContainer;
    private AdView adView;

    /**
     * Left empty: selections are acted on only in onUrisAndItemsSelected, which also receives the
     * MediaItem objects needed to tell videos from images.
     */
    @Override
    public void onUrisSelected(List<Uri> uris) {
    }

    @Override
    public void onUrisAndItemsSelected(List<Uri> uris, List<MediaItem> items) {
        // A null or empty selection starts nothing. Example: two photos and then one clip give
        // three ImageItems with types 0, 0, 1, in list order.
        if (items != null && items.size() != 0) {
            ArrayList<CollageBuilder.ImageItem> imageItems = new ArrayList<>();
            for (MediaItem item : items) {
                CollageBuilder.ImageItem imageItem = new CollageBuilder.ImageItem();
                imageItem.setPath(item.getFilePath());
                imageItem.setUri(item.getContentUri());
                imageItem.setType(item instanceof VideoItem ? 1 : 0);
                imageItems.add(imageItem);
            }
            Intent intent = new Intent(this, SWCollageActivity.class);
            intent.putParcelableArrayListExtra("key_media_items", imageItems);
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
                    // The container stays GONE until an ad arrives, so a failed load leaves no
                    // blank strip. A refresh loads again into the banner already shown.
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
        // The layout has to be set by super.onCreate, because this class never calls
        // setContentView. The container starts GONE, so nothing shows before an ad arrives.
        adContainer = (FrameLayout) findViewById(R.id.ai);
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
