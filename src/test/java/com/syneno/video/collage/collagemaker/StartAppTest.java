/*
 * Launches whatever activity the manifest names as launcher, calling only create() first so the ng
 * view can be seen VISIBLE before the rest of the lifecycle. It then runs the main looper until
 * the banners have pictures and ng is GONE, and checks the pager's current item and the aj row.
 * Finally it prints the visible view tree and draws the decor view into the PNG.
 */
package com.syneno.video.collage.collagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a device would: the manifest's LAUNCHER activity, storage permissions granted.
 * Prints the visible view tree and writes target/start-app.png. It is also the launch test:
 * the splash shows, then fades away, and the banner pager shows the recommendations.
 * Run: mvn -B -q test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows the manifest rather than
        // naming an activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Only create() here: ng is checked before start and resume, while it is still VISIBLE.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).create();
        View splash = controller.get().findViewById(R.id.ng);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The remaining lifecycle steps, up to window focus, in the order a device gives them to a
        // shown activity.
        Activity activity = controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get();
        ViewPager banners = activity.findViewById(R.id.ev);
        // Up to 300 rounds of 50 ms looper time plus a 10 ms real sleep, at most 15 s of looper
        // time, ending early once both conditions hold; the real sleep gives other threads time to
        // finish.
        for (int i = 0; i < 300 && !(bannersLoaded(banners) && splash.getVisibility() == View.GONE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(bannersLoaded(banners));
        // The pager must start on item 1, not 0.
        assertEquals(1, banners.getCurrentItem());
        // aj must hold one child per banner page, as many as the adapter counts.
        assertEquals(banners.getAdapter().getCount(), ((ViewGroup) activity.findViewById(R.id.aj)).getChildCount());

        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-app.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The pages ViewPager has laid out all show their banner picture. */
    private static boolean bannersLoaded(ViewPager pager) {
        // Only pages the pager has laid out are checked; each must have a drawable in its gb view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.gb)).getDrawable() == null) {
                return false;
            }
        }
        // A pager with no pages at all counts as not loaded.
        return pager.getChildCount() > 0;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or below (View.NO_ID is -1) print no name, since getResourceEntryName needs a
        // real resource id.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " [" + view.getLeft() + ","
                + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
