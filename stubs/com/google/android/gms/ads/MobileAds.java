// Stand-in for Google Mobile Ads (AdMob) com.google.android.gms.ads.MobileAds, which no public
// Maven registry serves: only the member the app calls. There is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
