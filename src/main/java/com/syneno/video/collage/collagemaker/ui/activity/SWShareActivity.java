/*
 * Reads the extras once in onCreate, then either loops the saved video in the VideoView or shows
 * the saved picture decoded against the screen width. For a video, each share button calls
 * VideoShare with the file path; for a picture, it calls ShareUtils with a FileProvider content
 * URI built from the image path. Back only finishes, and home returns to SWHomeActivity.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.rate.RateHelper;
import com.syneno.video.collage.collagemaker.share.ShareUtils;
import com.syneno.video.collage.collagemaker.share.VideoShare;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

import java.io.File;

/**
 * Share screen opened by the editors after a save: shows the saved picture ("keyShareImagePath")
 * or video ("keyShareVideoPath" when "key_share_video" is true) and shares it. Each opening counts
 * as one finished save for the rate prompt.
 */
public class SWShareActivity extends AppCompatActivity implements View.OnClickListener {

    private boolean isVideo;
    private String imagePath;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // An absent flag means picture mode, and only the path for the chosen mode is used
        // afterwards.
        isVideo = getIntent().getBooleanExtra("key_share_video", false);
        imagePath = getIntent().getStringExtra("keyShareImagePath");
        videoPath = getIntent().getStringExtra("keyShareVideoPath");
        findViewById(R.id.share_back).setOnClickListener(this);
        findViewById(R.id.share_home).setOnClickListener(this);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_twitter).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        if (isVideo) {
            VideoView videoView = (VideoView) findViewById(R.id.share_video);
            videoView.setVisibility(View.VISIBLE);
            // Looping is set once the player is prepared, so the preview repeats while the screen
            // is open.
            videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
            videoView.setVideoPath(videoPath);
            // Called before preparation ends; VideoView begins playback once the player is ready.
            videoView.start();
        } else {
            ((ImageView) findViewById(R.id.share_image))
                    .setImageBitmap(ImageLoader.decodeFile(imagePath, DensityUtils.getScreenWidth(this)));
        }
        RateHelper.incrementInAppCount(this);
        RateHelper.showRateDialog(this);
    }

    private Uri imageUri() {
        // Built on each click. The authority is the package name plus ".fileprovider", and
        // FileProvider throws IllegalArgumentException if imagePath lies outside the paths that
        // provider shares.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_back:
                finish();
                return;
            case R.id.share_home:
                // Home comes back as a new activity (CLEAR_TOP) whose intent skips the splash.
                Intent home = new Intent(this, SWHomeActivity.class);
                home.putExtra("key_share_to_home", true);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                // Finishing here also closes this screen when no home instance was in the task, a
                // case that CLEAR_TOP would not clear.
                finish();
                return;
            case R.id.share_instagram:
                if (isVideo) {
                    VideoShare.shareVideoToInstagram(this, videoPath);
                } else {
                    ShareUtils.shareUri(this, imageUri(), true);
                }
                return;
            case R.id.share_facebook:
                if (isVideo) {
                    VideoShare.shareVideoToFacebook(this, videoPath);
                } else {
                    ShareUtils.shareToFacebook(this, imageUri());
                }
                return;
            case R.id.share_twitter:
                if (isVideo) {
                    VideoShare.shareVideoToTwitter(this, videoPath);
                } else {
                    ShareUtils.shareToTwitter(this, imageUri());
                }
                return;
            case R.id.share_more:
                if (isVideo) {
                    VideoShare.shareVideoToGeneric(this, videoPath);
                } else {
                    ShareUtils.shareToGeneric(this, imageUri());
                }
                return;
            // Clicks from any other view are ignored.
            default:
                return;
        }
    }
}
