// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.AdListener: the callback the
// app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
