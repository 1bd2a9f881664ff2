package com.syneno.video.collage.collagemaker;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.utils.HomeRecommendSource;

import java.util.Collections;

/**
 * The app's start-up: loads the sticker packs once per process, the bundled ones first, then the
 * store's catalog from the URL in remote config; and the home banners, before home builds its pager.
 */
public class CollageApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("sticker_online_json", getString(R.string.sticker_online_json)));

        StickerManager.getInstance().addLocalStickers(this);
        HomeRecommendSource.getInstance().loadItems();
        StickerManager.getInstance().fetchOnlineStickers(this);
    }
}
