/*
 * Reads the AdMob app id and the banner and interstitial unit ids from string resources. The two
 * shouldShow checks read the resource again on each call, and there is no cached state.
 */
package com.syneno.video.collage.collagemaker.ads;

import android.content.Context;

import com.syneno.video.collage.collagemaker.R;

/**
 * The ad ids, from string resources. An empty id turns that ad off.
 */
public class AdConfig {

    public static String getAdmobAppId(Context context) {
        return context.getString(R.string.admob_app_id);
    }

    public static String getBannerAdUnitId(Context context) {
        return context.getString(R.string.admob_banner_unit_id);
    }

    public static String getInterstitialAdUnitId(Context context) {
        return context.getString(R.string.admob_interstitial_unit_id);
    }

    /**
     * True only when the banner unit id resource holds at least one character.
     */
    public static boolean shouldShowBanner(Context context) {
        return getBannerAdUnitId(context).length() > 0;
    }

    /**
     * Same length test as the banner check, applied to the interstitial unit id.
     */
    public static boolean shouldShowInter(Context context) {
        return getInterstitialAdUnitId(context).length() > 0;
    }
}
