/*
 * Free-style collage editor with the same ad hook as the grid editor. An interstitial is requested
 * in onCreate when AdConfig allows it and shown in onBeforeExit only if it has already loaded. A
 * saved result goes to SWShareActivity as an image path.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.video.collage.collagemaker.ads.AdConfig;
import com.syneno.video.collage.collagemaker.libfreestyle.ui.activity.FreeCollageActivity;

public class SWFreeCollageActivity extends FreeCollageActivity {

    private InterstitialAd interstitialAd;

    @Override
    protected void onSaved(String outputPath) {
        Intent intent = new Intent(this, SWShareActivity.class);
        intent.putExtra("key_share_video", false);
        intent.putExtra("keyShareImagePath", outputPath);
        startActivity(intent);
    }

    @Override
    protected void onBeforeExit() {
        // interstitialAd is null when interstitials are off, and an ad that is still loading is
        // skipped rather than waited for.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    void loadInterstitialAd() {
        if (AdConfig.shouldShowInter(this)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.getInterstitialAdUnitId(this));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInterstitialAd();
    }
}
