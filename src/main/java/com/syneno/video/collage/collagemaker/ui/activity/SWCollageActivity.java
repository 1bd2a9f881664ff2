/*
 * Collage editor screen that adds ad and sharing hooks on top of CollageEditActivity. onCreate
 * requests one interstitial, but only when AdConfig allows it, and onBeforeExit shows it only if
 * loading has finished by then. Both save callbacks hand the output path to SWShareActivity:
 * onSaveSucceeded sends it as an image and onSaveFailed sends it as a video.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.video.collage.collagemaker.ads.AdConfig;
import com.syneno.video.collage.collagemaker.libcollage.ui.activity.CollageEditActivity;

public class SWCollageActivity extends CollageEditActivity {

    private InterstitialAd interstitialAd;

    /**
     * The flag and the path key are used as a pair: false goes with keyShareImagePath here, and
     * true goes with keyShareVideoPath in onSaveFailed.
     */
    @Override
    protected void onSaveSucceeded(String outputPath) {
        Intent intent = new Intent(this, SWShareActivity.class);
        intent.putExtra("key_share_video", false);
        intent.putExtra("keyShareImagePath", outputPath);
        startActivity(intent);
    }

    @Override
    protected void onSaveFailed(String outputPath) {
        Intent intent = new Intent(this, SWShareActivity.class);
        intent.putExtra("key_share_video", true);
        intent.putExtra("keyShareVideoPath", outputPath);
        startActivity(intent);
    }

    @Override
    protected void onBeforeExit() {
        // interstitialAd stays null when AdConfig turns interstitials off. An ad that has not
        // finished loading is skipped, not waited for.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * When ads are off, interstitialAd stays null, and onBeforeExit checks for that; onCreate
     * calls this, so one ad is requested per activity instance.
     */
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
