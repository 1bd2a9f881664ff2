/*
 * Drives the home and settings activities through Robolectric as a user would, by clicking real
 * views. home() builds SWHomeActivity with or without storage permission and runs its main looper,
 * and the tests then click views. started() pops the next intent from the activity shadow's queue
 * and checks which class it targets. Started intents queue in order, so each check reads the
 * intent from the click just before it, and the gate test drains the queue where extra intents
 * appear.
 */
package com.syneno.video.collage.collagemaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreActivity;
import com.syneno.video.collage.collagemaker.utils.HomeRecommendSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The home screen's buttons and banners, and the settings screen, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both storage permissions: the gate test expects a request for both and answers with one
     * result for each.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Permissions are granted on the application shadow before the activity exists, so every later
     * click already finds them held; with false nothing is granted and clicks go through the
     * permission gate.
     */
    private static SWHomeActivity home(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        SWHomeActivity home = Robolectric.buildActivity(SWHomeActivity.class).setup().get();
        // Robolectric keeps the main looper paused, so tasks that setup posts with delays of up to
        // one second only run here, before any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static Intent started(android.app.Activity activity, Class<?> type) {
        // getNextStartedActivity also removes the intent; if nothing was started it is null and
        // the getComponent call throws, which fails the test as well.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Swipes the banner pager to a page and taps the page on screen. */
    private static void tapBanner(ViewPager pager, int position) {
        // Without smooth scrolling the page changes at once, and the short idle lets the pager lay
        // out its pages before they are hit-tested.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps off-screen pages as children in no fixed order, so the page on
            // screen is the child whose left edge equals the scroll offset; e.g. with pages 480 px
            // wide, position 2 gives scrollX 960, which matches only the child at left 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset, for example when the pages were
        // never laid out.
        throw new AssertionError("no page on screen");
    }

    // "filter" and "background" open the square picker with rec_name, "collage" the collage
    // picker; the plain Square button then carries no rec_name.
    @Test
    public void bannersOpenTheirPickers() {
        SWHomeActivity home = home(true);
        ViewPager pager = home.findViewById(R.id.ev);
        for (int i = 0; i < 3; i++) {
            // The banner at pager position i is expected to show item i of HomeRecommendSource, so
            // the tag read here names what the tap should open.
            String tag = HomeRecommendSource.getInstance().getItems().get(i).getTag();
            tapBanner(pager, i);
            if (tag.equals("collage")) {
                started(home, SWCollageMediaPickActivity.class);
            } else {
                assertEquals(tag, started(home, SWSquareSingleImagePickActivity.class).getStringExtra("rec_name"));
            }
        }
        // This tap comes after the banner taps, so a null rec_name shows that the extra does not
        // carry over from an earlier banner.
        home.findViewById(R.id.c2).performClick();
        assertNull(started(home, SWSquareSingleImagePickActivity.class).getStringExtra("rec_name"));
    }

    // The gate: without storage permission a button asks for it under its own request code, and
    // the answer resumes that button when either permission is granted.
    @Test
    public void theGateAsksAndEachRequestCodeResumesItsButton() {
        SWHomeActivity home = home(false);
        int[] buttons = {R.id.bi, R.id.c2, R.id.br, R.id.c3};
        Class<?>[] targets = {SWCollageMediaPickActivity.class, SWSquareSingleImagePickActivity.class,
                SWFreeCollageMediaPickActivity.class, SWStickerStoreActivity.class};
        // Read index for index with buttons and targets: button i must ask under codes[i] and then
        // open targets[i].
        int[] codes = {1, 2, 3, 5};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertEquals(2, request.requestedPermissions.length);
            home.onRequestPermissionsResult(codes[i], STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // The permission prompt itself is recorded as a started activity, so it is drained
            // here; otherwise the started() call below would read the prompt instead of the
            // button's target.
            for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", intent.getAction());   // only the system prompt
            }
            // One permission of the two granted is enough to resume the button.
            home.onRequestPermissionsResult(codes[i], STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
            started(home, targets[i]);
        }
    }

    // About and the help link from home; settings with the version, About, help and Back.
    @Test
    public void aboutHelpAndSettings() {
        SWHomeActivity home = home(true);
        home.findViewById(R.id.c1).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.ac), shadowOf(about).getMessage().toString());
        assertEquals(home.getString(R.string.bz), about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal runs through the main looper, so the dialog only reports not showing after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(about.isShowing());
        home.findViewById(R.id.es).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Matches both http and https.
        assertTrue(help.getData().getScheme().startsWith("http"));

        home.findViewById(R.id.c0).performClick();
        // Built from the intent that home started, so the settings activity gets exactly what home
        // sent.
        SWSettingsActivity settings = Robolectric.buildActivity(SWSettingsActivity.class,
                started(home, SWSettingsActivity.class)).setup().get();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.mt)).getText().toString());
        settings.findViewById(R.id.c1).performClick();
        assertEquals(settings.getString(R.string.ac), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        settings.findViewById(R.id.b_).performClick();
        // Settings must open the same help address as home.
        assertEquals(help.getData(), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.bc).performClick();
        // isFinishing is true only after the click called finish().
        assertTrue(settings.isFinishing());
    }
}
