/*
 * Home screen that routes the user into each feature after a storage-permission check. Buttons and
 * recommendation cards call an open...WithPermission method, which either starts the target picker
 * at once or requests read and write storage with its own request code; onRequestPermissionsResult
 * maps that code back to the same start method. recName carries the last card's tag to the square
 * picker, and the plain square button clears it. On launch a short splash fades out, a local
 * broadcast from the sticker store opens the square picker with a sticker group, and the ads SDK
 * is initialized when an app id is set.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.share.DialogUtils;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreActivity;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreDetailActivity;
import com.syneno.video.collage.collagemaker.ads.AdConfig;
import com.syneno.video.collage.collagemaker.utils.HomeRecommendSource;
import com.syneno.video.collage.collagemaker.utils.HomeRecommendSource.RecommendItem;
import com.syneno.video.collage.collagemaker.utils.PermissionUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class SWHomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Splash overlay; onCreate shows it and fadeOutSplash hides it.
     */
    private View splashView;
    /**
     * Tag of the last tapped recommendation card, or null after the plain square button. It is
     * sent as rec_name only when it is non-null.
     */
    private String recName;
    /**
     * Registered on the local broadcast manager in onCreate for the store's home apply action and
     * unregistered in onDestroy. It forwards sticker_group_unique_id to the square picker.
     */
    private BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent square = new Intent(SWHomeActivity.this, SWSquareSingleImagePickActivity.class);
            square.putExtra("sticker_group_unique_id", intent.getStringExtra("sticker_group_unique_id"));
            startActivity(square);
        }
    };

    /**
     * If no app can view the link, startActivity throws and the catch swallows the error, so the
     * tap does nothing.
     */
    private void openHelpDocument(View view) {
        try {
            Uri uri = Uri.parse("https://docs.example/document/d/DOCUMENT_ID/edit?usp=sharing");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * Wires six buttons to onClick and builds the recommendation pager. The item list is fetched
     * once here and captured by the adapter, which reads its size and entries.
     */
    private void initViews() {
        splashView = findViewById(R.id.ng);
        findViewById(R.id.bi).setOnClickListener(this);
        findViewById(R.id.br).setOnClickListener(this);
        findViewById(R.id.c2).setOnClickListener(this);
        findViewById(R.id.c1).setOnClickListener(this);
        findViewById(R.id.c3).setOnClickListener(this);
        findViewById(R.id.c0).setOnClickListener(this);
        final List<RecommendItem> recommendItems = HomeRecommendSource.getInstance().getItems();
        ViewPager viewPager = (ViewPager) findViewById(R.id.ev);
        viewPager.setPageMargin(DensityUtils.dpToPx(this, 20f));
        // Inline adapter: each item gets one inflated card, added to the container in
        // instantiateItem and removed in destroyItem. The card view itself is the page key, which
        // isViewFromObject checks by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return recommendItems.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.az, container, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.gb);
                final RecommendItem item = recommendItems.get(position);
                // Glide loads with the application context, so the image request is not tied to
                // this activity's lifecycle.
                Glide.with(getApplicationContext()).load(item.getUrl()).centerCrop().into(imageView);
                container.addView(view);
                view.setOnClickListener(view1 -> onItemClick(item, view1));
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only View objects are removed, which matches what instantiateItem returns.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            private void onItemClick(RecommendItem item, View view) {
                onCategoryClick(item);
            }
        });
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.aj);
        circleIndicator.setViewPager(viewPager);
        // The pager opens on the second card (index 1), not the first.
        viewPager.setCurrentItem(1);
        TextView helpTextView = (TextView) findViewById(R.id.es);
        // setFlags replaces every paint flag with the underline flag alone.
        helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpTextView.setOnClickListener(view -> openHelpDocument(view));
    }

    private void startCollagePick() {
        startActivity(new Intent(SWHomeActivity.this, SWCollageMediaPickActivity.class));
    }

    /**
     * Passes the last card's tag on as rec_name; when recName is null, the extra is left out.
     */
    private void startSquareImagePick() {
        Intent intent = new Intent(SWHomeActivity.this, SWSquareSingleImagePickActivity.class);
        if (recName != null) {
            intent.putExtra("rec_name", recName);
        }
        startActivity(intent);
    }

    private void startFreeCollagePick() {
        startActivity(new Intent(SWHomeActivity.this, SWFreeCollageMediaPickActivity.class));
    }

    /**
     * The static apply target is set to HOME before the store starts. Because it is static, it
     * stays HOME until other code changes it.
     */
    private void openStickerStore() {
        SWStickerStoreDetailActivity.applyTarget = SWStickerStoreDetailActivity.ApplyTarget.HOME;
        startActivity(new Intent(SWHomeActivity.this, SWStickerStoreActivity.class));
    }

    /**
     * Fades the splash alpha to 0 over 300 ms, then sets it GONE so it no longer covers or catches
     * touches on the home views. With the 500 ms delay from onCreate, it is gone about 800 ms
     * after launch.
     */
    private void fadeOutSplash() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(splashView, "alpha", 0f);
        objectAnimator.setDuration(300L);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                splashView.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    /**
     * recName is stored before matching, so even an unknown tag replaces it. c starts at 65535,
     * which no case matches, so any tag other than collage, filter or background reaches default
     * and opens nothing.
     */
    public void onCategoryClick(RecommendItem item) {
        recName = item.getTag();
        char c = 65535;
        String tag = item.getTag();
        // Map the recommendation tag to the matching editor
        int hashCode = tag.hashCode();
        if (hashCode != -1332194002) {
            if (hashCode != -1274492040) {
                if (hashCode == 949441171 && tag.equals("collage")) {
                    c = 0;
                }
            } else if (tag.equals("filter")) {
                c = 1;
            }
        } else if (tag.equals("background")) {
            c = 2;
        }
        // collage opens the grid picker; filter and background both open the square picker, which
        // gets the tag through recName.
        switch (c) {
            case 0:
                openCollagePickWithPermission();
                return;
            case 1:
                openSquarePickWithPermission();
                return;
            case 2:
                openSquarePickWithPermission();
                return;
            default:
                return;
        }
    }

    public void showAboutDialog() {
        DialogUtils.showDialog(this, null, getResources().getString(R.string.ac), getResources().getString(R.string.bz));
    }

    public void openSettings() {
        startActivity(new Intent(SWHomeActivity.this, SWSettingsActivity.class));
    }

    /**
     * Uses request code 1; the square picker uses 2, free collage 3 and the sticker store 5.
     * onRequestPermissionsResult relies on these numbers matching.
     */
    public void openCollagePickWithPermission() {
        boolean hasPermission = PermissionUtils.hasPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        if (hasPermission) {
            startCollagePick();
        } else {
            PermissionUtils.requestPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    public void openSquarePickWithPermission() {
        boolean hasPermission = PermissionUtils.hasPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        if (hasPermission) {
            startSquareImagePick();
        } else {
            PermissionUtils.requestPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
    }

    public void openFreeCollagePickWithPermission() {
        boolean hasPermission = PermissionUtils.hasPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        if (hasPermission) {
            startFreeCollagePick();
        } else {
            PermissionUtils.requestPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bi:
                openCollagePickWithPermission();
                return;
            case R.id.br:
                openFreeCollagePickWithPermission();
                return;
            case R.id.c0:
                openSettings();
                return;
            case R.id.c1:
                showAboutDialog();
                return;
            case R.id.c2:
                // The plain square button clears recName, so a tag from an earlier card is not
                // passed on.
                recName = null;
                openSquarePickWithPermission();
                return;
            case R.id.c3:
                openStickerStoreWithPermission();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        initViews();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(stickerReceiver,
                new IntentFilter("android.action.store.apply.click.home"));
        // The splash is skipped when the activity is started with key_share_to_home set to true.
        if (!getIntent().getBooleanExtra("key_share_to_home", false)) {
            splashView.setVisibility(View.VISIBLE);
            // The Handler is created on the main thread, so fadeOutSplash runs there after 500 ms.
            new Handler().postDelayed(() -> fadeOutSplash(), 500L);
        }
        // An empty app id leaves the ads SDK uninitialized.
        if (AdConfig.getAdmobAppId(this).length() > 0) {
            MobileAds.initialize(this, AdConfig.getAdmobAppId(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stickerReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(stickerReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Either storage permission being granted is enough to continue, and a denial of both does
        // nothing. Only codes 1, 2, 3 and 5 start a screen, each the one its open method would
        // have started.
        if (requestCode == 1) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.READ_EXTERNAL_STORAGE") || PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                startCollagePick();
            }
        } else if (requestCode == 3) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.READ_EXTERNAL_STORAGE") || PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                startFreeCollagePick();
            }
        } else if (requestCode == 2) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.READ_EXTERNAL_STORAGE") || PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                startSquareImagePick();
            }
        } else if (requestCode != 4) {
            if (requestCode == 5) {
                if (PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.READ_EXTERNAL_STORAGE") || PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    openStickerStore();
                }
            } else if (requestCode != 6) {
            } else {
                if (PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.READ_EXTERNAL_STORAGE")) {
                    return;
                }
                PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else if (!PermissionUtils.isPermissionGranted(permissions, grantResults,
                "android.permission.READ_EXTERNAL_STORAGE")) {
            PermissionUtils.isPermissionGranted(permissions, grantResults, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Same check-then-request pattern with code 5: openStickerStore runs at once, or after the
     * grant in onRequestPermissionsResult.
     */
    public void openStickerStoreWithPermission() {
        boolean hasPermission = PermissionUtils.hasPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        if (hasPermission) {
            openStickerStore();
        } else {
            PermissionUtils.requestPermissions(SWHomeActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 5);
        }
    }
}
