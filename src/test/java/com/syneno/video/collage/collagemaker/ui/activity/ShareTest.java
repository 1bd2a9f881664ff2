/*
 * Opens SWShareActivity on a picture or video written to shared external storage, then checks what
 * each share button starts, the rate dialog that comes up on opening, and how ShareUtils treats
 * non-square and missing pictures. savedFile writes a solid-colour PNG into a public folder. open
 * starts the activity with the extras the screen reads and runs its looper for a second. install
 * registers bare packages with the shadow PackageManager so the app buttons find their targets.
 * Native graphics mode makes bitmap encoding, decoding and pixel reads real, which the size and
 * colour checks rely on.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.lib.config.SharePackages;
import com.syneno.video.collage.collagemaker.rate.RateDialog;
import com.syneno.video.collage.collagemaker.share.ShareUtils;
import com.syneno.video.collage.collagemaker.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The share screen as the editors open it after a save, and the rate prompt it brings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * APPS and BUTTONS pair by index: the button at BUTTONS[i] must send to the package at
     * APPS[i].
     */
    private static final String[] APPS = {SharePackages.INSTAGRAM, SharePackages.FACEBOOK, SharePackages.TWITTER};
    private static final int[] BUTTONS = {R.id.share_instagram, R.id.share_facebook, R.id.share_twitter};

    /**
     * As on a device, the shared folders (Pictures, Movies) lie in external storage, which
     * FileProvider serves; its roots, kept from an earlier test's folders, are dropped.
     */
    @Before
    public void setUp() throws Exception {
        // The parent of Pictures becomes the external storage root, so both Pictures and Movies
        // lie inside the folders FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider caches its path roots per authority in this static map, and the map
        // outlives one test; clearing it makes the next URI lookup rebuild the roots from the
        // directory set above instead of an earlier test's temporary folder, where the saved file
        // would not be found.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static File savedFile(String dir, String name) throws Exception {
        // 100 by 100 is the width the image test reads back and a square, so ShareUtils sends it
        // without padding.
        return savedFile(dir, name, 100, 100);
    }

    private static File savedFile(String dir, String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Opaque 0xFF3366CC everywhere; PNG is lossless (quality 100 is ignored for it), so a
            // pixel read back from this file equals the colour exactly.
            bitmap.eraseColor(0xFF3366CC);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static SWShareActivity open(boolean video, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWShareActivity.class)
                .putExtra("key_share_video", video).putExtra(video ? "keyShareVideoPath" : "keyShareImagePath", path);
        SWShareActivity share = Robolectric.buildActivity(SWShareActivity.class, intent).setup().get();
        // Runs what setup posted; the rate tests expect the rate dialog to be showing by the time
        // open returns.
        idle(1000);
        return share;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only package names are set; the tests rely on this being enough for the share screen to see
     * an app as installed: a toast before install, intents after.
     */
    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    // An image: the saved picture shows; a missing app gives a toast, an installed one gets
    // the picture with the caption; More goes through the chooser.
    @Test
    public void imageShowsAndGoesToEachAppOrTheChooser() throws Exception {
        File file = savedFile(Environment.DIRECTORY_PICTURES, "saved.png");
        SWShareActivity share = open(false, file.getPath());
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // The centre pixel of the 100 by 100 picture must be exactly the colour written, showing
        // the picture was loaded from the saved file.
        assertEquals(0xFF3366CC, shown.getPixel(50, 50));
        share.findViewById(R.id.share_instagram).performClick();
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        // The toast is the only result; nothing is started for an app that is missing.
        assertNull(shadowOf(share).getNextStartedActivity());

        install(APPS);
        for (int i = 0; i < APPS.length; i++) {
            share.findViewById(BUTTONS[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(APPS[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            // The caption sent with the picture must name the app's own package.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(share.getPackageName()));
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a FileProvider content URI under the package name plus
            // ".fileprovider"; opening it through the ContentResolver below proves the URI maps
            // back to the saved 100 px wide file.
            assertEquals(share.getPackageName() + ".fileprovider", stream.getAuthority());
            try (InputStream in = share.getContentResolver().openInputStream(stream)) {
                assertEquals(100, BitmapFactory.decodeStream(in).getWidth());
            }
        }
        share.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // More wraps a SEND intent with no package in a chooser, so any app may take it; the
        // stream still ends with the saved file's name.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(inner.getPackage());
        assertTrue(inner.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("saved.png"));
    }

    // A video: it plays in place of the picture and is sent as video/mp4.
    @Test
    public void videoShowsAndGoesToEachAppOrAnyApp() throws Exception {
        // The file is called saved.mp4 but holds a PNG; this test checks only its path.
        File file = savedFile(Environment.DIRECTORY_MOVIES, "saved.mp4");
        SWShareActivity share = open(true, file.getPath());
        VideoView video = share.findViewById(R.id.share_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
        // In video mode the picture view stays empty.
        assertNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());

        share.findViewById(R.id.share_twitter).performClick();
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        install(APPS);
        for (int i = 0; i < APPS.length; i++) {
            share.findViewById(BUTTONS[i]).performClick();
            // Video shares go out through startActivityForResult with request code 10001, so they
            // are read from the for-result queue, not the plain one.
            ShadowActivity.IntentForResult sent = shadowOf(share).getNextStartedActivityForResult();
            assertEquals(10001, sent.requestCode);
            assertEquals(APPS[i], sent.intent.getPackage());
            assertEquals("video/mp4", sent.intent.getType());
            assertTrue(sent.intent.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));
        }
        share.findViewById(R.id.share_more).performClick();
        // For a video, More sends a plain SEND intent with no package and no chooser, unlike the
        // picture's More.
        Intent any = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertNull(any.getPackage());
        assertEquals("video/mp4", any.getType());
    }

    private static RateDialog rateDialog() {
        // The dialog was shown while open ran; this takes the latest one and checks it is still
        // up.
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Two seconds let the intro run to its end; the gd view must still be invisible then, and
        // the star tests expect it visible after a tap.
        idle(2000);                                                   // the intro: pointer and stars
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.gd).getVisibility());
        return dialog;
    }

    private static int star(RateDialog dialog, int id) {
        // Gives the resource id the star's drawable was created from, so a test can tell which
        // image a star shows.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // After the first save, three stars ask for feedback, and the button writes a mail.
    @Test
    public void fewStarsSendFeedback() throws Exception {
        SWShareActivity share = open(false, savedFile(Environment.DIRECTORY_PICTURES, "a.png").getPath());
        RateDialog dialog = rateDialog();
        dialog.findViewById(R.id.gm).performClick();
        idle(1000);
        assertEquals(share.getString(R.string.c2), ((TextView) dialog.findViewById(R.id.mr)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gd).getVisibility());
        // After the tap, gm shows drawable he and gn shows hf.
        assertEquals(R.drawable.he, star(dialog, R.id.gm));
        assertEquals(R.drawable.hf, star(dialog, R.id.gn));
        dialog.findViewById(R.id.gd).performClick();
        // The click's work runs through the looper, so the mail intent is only there after this
        // idle.
        idle(100);
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A SENDTO intent whose data is mailto: followed by the feedback address from the app's
        // strings.
        assertEquals("mailto:" + share.getString(R.string.feedback_email), mail.getDataString());
        assertTrue(!dialog.isShowing());
        // The preference file sweet_collage_rate must now hold true under
        // sweet_collage_key_feedback.
        assertTrue(PreferenceUtils.getBoolean(share, "sweet_collage_rate", "sweet_collage_key_feedback"));
    }

    // Five stars turn the button into a rating on the store page.
    @Test
    public void fiveStarsOpenTheStorePage() throws Exception {
        SWShareActivity share = open(false, savedFile(Environment.DIRECTORY_PICTURES, "a.png").getPath());
        RateDialog dialog = rateDialog();
        dialog.findViewById(R.id.go).performClick();
        idle(1000);
        assertEquals(share.getString(R.string.c3), ((TextView) dialog.findViewById(R.id.mr)).getText().toString());
        assertEquals(R.drawable.he, star(dialog, R.id.go));
        dialog.findViewById(R.id.gd).performClick();
        // Here the store intent is already queued when the click returns; its data is the market
        // details URI for this package.
        assertEquals("market://details?id=" + share.getPackageName(), shadowOf(share).getNextStartedActivity().getDataString());
        // The rate flag is stored in the same preference file as the feedback flag.
        assertTrue(PreferenceUtils.getBoolean(share, "sweet_collage_rate", "sweet_collage_key_rate"));
    }

    // Rules of ShareUtils: Instagram gets a picture that is not square padded with white onto a
    // square; no picture at all only gives a toast.
    @Test
    public void instagramGetsASquareAndNoPictureGivesAToast() throws Exception {
        // 300 by 200 is not square, so Instagram must get it padded.
        SWShareActivity share = open(false, savedFile(Environment.DIRECTORY_PICTURES, "wide.png", 300, 200).getPath());
        install(SharePackages.INSTAGRAM);
        share.findViewById(R.id.share_instagram).performClick();
        Uri stream = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap square;
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            square = BitmapFactory.decodeStream(in);
        }
        // The longer side sets the square: 300 by 200 gives 300 by 300, with 100 rows of white
        // padding.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // Row 25 is white, so the picture does not start at the top; row 150 lies inside the 200
        // rows of the picture however the padding is split.
        assertEquals(0xFFFFFFFF, square.getPixel(150, 25));               // a white band above
        int middle = square.getPixel(150, 150);                           // the picture (as a JPEG)
        // The padded picture is sent as a lossy JPEG, so colour is checked with a margin: 0x3366CC
        // has blue 0xCC, above 0xC0, and red 0x33, below 0x40.
        assertTrue(Color.blue(middle) > 0xC0 && Color.red(middle) < 0x40);

        ShareUtils.shareUri(share, null, true);
        assertEquals(share.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next check can only pass on a toast from the second call.
        ShadowToast.reset();
        ShareUtils.shareBitmapSquared(share, null, true);
        assertEquals(share.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        // The Instagram intent was already taken above, so this shows neither call with a null
        // picture started anything.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
