/*
 * Drives the app under Robolectric through whole user flows. Each test starts at the launcher's
 * home activity via home(), and follows every started intent with next(), which builds the
 * requested activity and waits for its loading view to go. Most flows end in an editor's save,
 * after which saveAndShare checks the share screen and the PNG path it was given. Before each
 * test, setUp puts two images into a FakeMediaStore and grants storage permissions, so the pickers
 * have two photos to choose from. The store test also starts StickerStoreServer on a free port and
 * points the sticker_online_json property at it.
 */
package com.syneno.video.collage.collagemaker;

import static com.syneno.video.collage.collagemaker.testutil.Panels.item;
import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreActivity;
import com.syneno.video.collage.collagemaker.common.ui.activity.SWStickerStoreDetailActivity;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView;
import com.syneno.video.collage.collagemaker.libsquare.ui.editor.SquareActivity;
import com.syneno.video.collage.collagemaker.rate.RateDialog;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageMediaPickActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWFreeCollageActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWFreeCollageMediaPickActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWHomeActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWShareActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWSquareSingleImagePickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stickerstore.StickerStoreServer;

/** A new user's ways through the app, from the launcher to the share screen and back home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppJourneysTest {
    /**
     * Set in setUp; the pickers see the two images added to it there.
     */
    private FakeMediaStore media;

    @Before
    public void setUp() {
        media = FakeMediaStore.install();
        media.addImage("DCIM/Camera", "a.png", 2000L, 200, 150);
        media.addImage("DCIM/Camera", "b.png", 1000L, 200, 150);
        // Granted before any activity starts, as on a device where the user has already allowed
        // storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher's activity, past its splash. */
    static SWHomeActivity home() {
        // Resolved through the package manager, so the intent is the one the manifest marks as
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SWHomeActivity home = Robolectric.buildActivity(SWHomeActivity.class, launch).setup().get();
        // Waits until ng is GONE, which StartAppTest treats as the end of the splash.
        waitFor(() -> home.findViewById(R.id.ng).getVisibility() == View.GONE);
        return home;
    }

    /** Starts the activity the given one has just asked for, which must be of this type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it;
        // getNextStartedActivity below takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once when the flow went to another screen, before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the intent the app
        // itself built, so its extras arrive as on a device.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Screens without a view_loading are ready at once; the others only once it is GONE.
        waitFor(() -> activity.findViewById(R.id.view_loading) == null
                || activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Clicks the cell at localPosition in the grid's own item list. Indices in getAdapter() can
     * differ from the local list's, so the adapter index is found by looking for the same object.
     */
    private static void clickCell(SWStickyGridHeadersGridView grid, int localPosition) {
        // Waits until the local adapter exists and holds at least localPosition + 1 items; with
        // the two setUp images, positions 0 and 1 are valid.
        waitFor(() -> grid.getLocalListAdapter() != null && grid.getLocalListAdapter().getCount() > localPosition);
        Object item = grid.getLocalListAdapter().getItem(localPosition);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) == item) {
                grid.performItemClick(null, i, 0);
                // 200 ms of main-looper time lets the picker handle the selection before the next
                // click.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        // Reached when the local item never appears in the grid's adapter.
        throw new AssertionError("no cell " + localPosition);
    }

    /** The share screen the editor opens after its save, showing the saved PNG of that width. */
    private static SWShareActivity saveAndShare(Activity editor, int width) {
        // Save is clicked, and the share activity must be the next one started; next() also waits
        // for it to load.
        editor.findViewById(R.id.btn_save).performClick();
        SWShareActivity share = next(editor, SWShareActivity.class);
        // By the time share starts, the editor's own loading view must be hidden again.
        assertEquals(View.GONE, editor.findViewById(R.id.view_loading).getVisibility());
        // Only the bounds are decoded, enough to check the type and width without loading pixels.
        BitmapFactory.Options png = new BitmapFactory.Options();
        png.inJustDecodeBounds = true;
        String path = share.getIntent().getStringExtra("keyShareImagePath");
        assertTrue(path.endsWith(".png"));
        BitmapFactory.decodeFile(path, png);
        assertEquals("image/png", png.outMimeType);
        // The callers pass 1080 for both collage editors and 200, the photo's own width, for the
        // square editor.
        assertEquals(width, png.outWidth);
        // The share screen must also show the image, as a BitmapDrawable holding a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap());
        return share;
    }

    @Test
    public void collageFromHomeToShareAndHomeAgain() {
        SWHomeActivity home = home();
        // Clicking bi must start the collage picker; next() fails for any other activity.
        home.findViewById(R.id.bi).performClick();
        SWCollageMediaPickActivity picker = next(home, SWCollageMediaPickActivity.class);
        ViewPager tabs = picker.findViewById(R.id.content_pager);
        // The photos grid sits in the pager's first child.
        SWStickyGridHeadersGridView photos = tabs.getChildAt(0).findViewById(R.id.plv_image);
        // Both setUp images are picked, so the editor below must lay out two cells.
        clickCell(photos, 0);
        clickCell(photos, 1);
        picker.findViewById(R.id.btn_next).performClick();
        SWCollageActivity editor = next(picker, SWCollageActivity.class);
        CollageView collage = editor.findViewById(R.id.video_collage_view);
        // The collage resource is not there at once, so the test waits before counting cells.
        waitFor(() -> collage.getCollageRes() != null);
        assertEquals(2, collage.getCollageRes().getCells().size());
        SWShareActivity share = saveAndShare(editor, 1080);

        Dialog rate = ShadowDialog.getLatestDialog();                 // the first save asks for a rating
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        // Clicking ge must close the rating dialog; the test checks only that it stops showing.
        rate.findViewById(R.id.ge).performClick();
        assertFalse(rate.isShowing());

        share.findViewById(R.id.share_home).performClick();
        assertTrue(share.isFinishing());
        // Home is asked for with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing home back to
        // the top instead of stacking a new one.
        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(SWHomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Only created, not resumed: ng must already be GONE right after create on a return to
        // home.
        SWHomeActivity again = Robolectric.buildActivity(SWHomeActivity.class, back).create().get();
        assertEquals(View.GONE, again.findViewById(R.id.ng).getVisibility());   // no splash this time
    }

    @Test
    public void freeCollageFromHomeToShare() {
        SWHomeActivity home = home();
        home.findViewById(R.id.br).performClick();
        SWFreeCollageMediaPickActivity picker = next(home, SWFreeCollageMediaPickActivity.class);
        ((ListView) picker.findViewById(R.id.lv_folder)).getChildAt(0).performClick();
        // The grid is read after the first folder row is clicked; both setUp images share the
        // DCIM/Camera folder.
        SWStickyGridHeadersGridView grid = picker.findViewById(R.id.plv_image);
        clickCell(grid, 0);
        clickCell(grid, 1);
        picker.findViewById(R.id.btn_next).performClick();
        SWFreeCollageActivity editor = next(picker, SWFreeCollageActivity.class);
        // The free collage editor gets the picked media as the key_media_items parcelable list,
        // one entry per clicked cell.
        assertEquals(2, editor.getIntent().getParcelableArrayListExtra("key_media_items").size());
        saveAndShare(editor, 1080);
    }

    @Test
    public void squareFromABannerToShare() {
        SWHomeActivity home = home();
        ViewPager banners = home.findViewById(R.id.ev);               // it opens on the "background" banner
        // The page on screen is the one whose left edge equals the pager's scroll offset, so only
        // that banner is clicked.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        SWSquareSingleImagePickActivity picker = next(home, SWSquareSingleImagePickActivity.class);
        // One click is enough: this picker starts the editor with no next button.
        clickCell(picker.findViewById(R.id.plv_image), 0);
        SquareActivity editor = next(picker, SquareActivity.class);
        // The test waits for list_bg to be shown before it saves.
        waitFor(() -> editor.findViewById(R.id.list_bg) != null && editor.findViewById(R.id.list_bg).isShown());
        saveAndShare(editor, 200);                                     // the photo's own width
    }

    /** The store from home; Apply on a downloaded pack opens the square editor on that pack. */
    @Test
    public void storeApplyOpensTheSquareEditorWithThePack() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = StickerStoreServer.start(0, new File("stubs/stickerstore/content"));
        System.setProperty("sticker_online_json", "http://127.0.0.1:" + server.getAddress().getPort() + "/stickers.json");
        try {
            // The static instance is cleared by reflection and the application's onCreate runs
            // again, so the catalog is loaded anew from the local server, as in a new process.
            Field instance = StickerManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            RuntimeEnvironment.getApplication().onCreate();
            waitFor(() -> StickerManager.getInstance().getStickers().size() == 4);   // the catalog is in
            SWHomeActivity home = home();
            home.findViewById(R.id.c3).performClick();
            SWStickerStoreActivity store = next(home, SWStickerStoreActivity.class);
            // Opening the store from home sets the detail screen's applyTarget to HOME, and the
            // steps below check where Apply then leads.
            assertEquals(SWStickerStoreDetailActivity.ApplyTarget.HOME, SWStickerStoreDetailActivity.applyTarget);
            RecyclerView packs = store.findViewById(R.id.sticker_group_list);
            item(packs, 0).findViewById(R.id.sticker_group_icon).performClick();
            SWStickerStoreDetailActivity detail = next(store, SWStickerStoreDetailActivity.class);
            String pack = detail.getIntent().getStringExtra("sticker_group_unique_id");
            TextView button = detail.findViewById(R.id.btn_download);
            // The first click downloads; once the text reads Apply, the second click applies the
            // pack.
            button.performClick();
            waitFor(() -> "Apply".contentEquals(button.getText()));
            button.performClick();

            // With a HOME target, Apply starts the square picker from home itself, not from the
            // store or detail screen, and carries the pack id along.
            SWSquareSingleImagePickActivity picker = next(home, SWSquareSingleImagePickActivity.class);
            assertEquals(pack, picker.getIntent().getStringExtra("sticker_group_unique_id"));
            clickCell(picker.findViewById(R.id.plv_image), 0);
            SquareActivity editor = next(picker, SquareActivity.class);
            // The id passes through the picker to the editor, which must then show its sticker
            // pager.
            assertEquals(pack, editor.getIntent().getStringExtra("sticker_group_unique_id"));
            waitFor(() -> editor.findViewById(R.id.sticker_view_pager) != null
                    && editor.findViewById(R.id.sticker_view_pager).isShown());
        } finally {
            // Runs even when an assertion fails, so the server stops and later tests see no
            // catalog URL.
            server.stop(0);
            System.clearProperty("sticker_online_json");
        }
    }
}
