/*
 * Robolectric tests for the media pickers and the media scan. Each test fills a fresh
 * FakeMediaStore with dated image and video files. It starts a picker through start(), which keeps
 * the ActivityController for tearDown. It then drives the picker with clicks, drags and looper
 * idling, and checks texts, visibility, toasts and the Intent or result the picker hands on.
 * Helpers map item positions to grid cells (clickCell), find the photo or video grid in a pager
 * (pagerGrid) and tap strip delete buttons. Waits go through Wait.waitFor, which pumps the main
 * looper until a condition holds or 20 s pass.
 */
package com.syneno.video.collage.collagemaker.selector;

import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.ui.activity.BlurImagePickerActivity;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.selector.cut.SW_VideoCutSeekBar;
import com.syneno.video.collage.collagemaker.selector.cut.SW_VideoCutView;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.MediaGridAdapter;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaDbScanner;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaIndex;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaScanManager;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageMediaPickActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWFreeCollageActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWFreeCollageMediaPickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectorPickersTest {
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; the trailing L makes the last
     * multiply a long one.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Today at noon, so times a few minutes earlier stay on today's date whenever the tests run,
     * which keeps the "Today" headers and the day groups fixed.
     */
    private final long now = noon();
    private FakeMediaStore media;
    /**
     * The controller of the latest start(). tearDown destroys only this one, so a test that starts
     * a second activity must destroy the first itself.
     */
    private ActivityController<? extends Activity> controller;

    /**
     * Keeps today's date and the current millisecond but sets hour 12, minute 0 and second 0 in
     * the default time zone.
     */
    private static long noon() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis();
    }

    @Before
    public void setUp() {
        // Each test gets a new provider instance, so its rows are empty and its ids start again at
        // 1.
        media = FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the rest of the lifecycle so the activity's own teardown code executes after
            // each test.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible before the wait
        // below.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        controller = c;
        final T activity = c.get();
        // The loading view going GONE is taken as the media list being shown; waitFor pumps the
        // main looper meanwhile and fails the test after 20 s.
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return activity;
    }

    /** Clicks the cell that shows the grid's local item at localPosition. */
    private static void clickCell(SWStickyGridHeadersGridView grid, int localPosition) {
        // The grid's own adapter mixes header and padding cells in with the items. A local
        // position is therefore first turned into its item and then found among the cells. In the
        // Camera album of singlePickerReturnsThePickedPhoto, local 0 follows a header row of four
        // cells and is cell 4.
        Object item = grid.getLocalListAdapter().getItem(localPosition);
        ListAdapter cells = grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            // Identity, not equals: this needs getItem to hand back the very object the local
            // adapter holds.
            if (cells.getItem(i) == item) {
                // A null view is allowed here; the grid's item click listener still gets the cell
                // position.
                grid.performItemClick(null, i, 0);
                // 200 ms of main-looper time lets posted and briefly delayed work run before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        fail("no cell for " + localPosition);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the delete button of the first pick the strip shows. */
    private static void removeFromStrip(Activity activity) {
        RecyclerView strip = activity.findViewById(R.id.rv_selected);
        // Child 0 is the first laid-out strip row. With an empty strip getChildAt returns null and
        // this throws.
        strip.getChildAt(0).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // The free-collage picker: albums, an album's grid, picks into the strip, Next hands the picks on, back to albums.
    @Test
    public void freeCollagePickerPicksFromAnAlbum() {
        // Two Camera photos one and two minutes before now, and a newer one in another folder.
        // Camera still comes first in the album list, and in its grid c1, the newer, is local
        // position 0.
        Uri c1 = media.addImage("DCIM/Camera", "c1.png", now - 60000);
        Uri c2 = media.addImage("DCIM/Camera", "c2.png", now - 120000);
        media.addImage("Pictures/Old", "o1.png", now);
        SWFreeCollageMediaPickActivity picker = start(SWFreeCollageMediaPickActivity.class);

        ListView albums = picker.findViewById(R.id.lv_folder);
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Two albums, Camera and Old; the Camera row's info text is its item count.
        assertEquals(2, albums.getAdapter().getCount());
        View camera = albums.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.info)).getText().toString());
        camera.performClick();

        SWStickyGridHeadersGridView grid = picker.findViewById(R.id.plv_image);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Camera", text(picker, R.id.top_title));
        clickCell(grid, 0);
        clickCell(grid, 1);
        // Two picks against the free-collage maximum of nine.
        assertEquals("2 / 9", text(picker, R.id.tv_selected_info));
        picker.findViewById(R.id.btn_next).performClick();
        // The started intent carries the picked Uris in pick order.
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(SWFreeCollageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(List.of(c1, c2), editor.getParcelableArrayListExtra("key_media_items"));

        // The first back leaves the album grid for the album list; the second finishes the picker.
        picker.onBackPressed();
        assertEquals("Albums", text(picker, R.id.top_title));
        assertEquals(View.VISIBLE, albums.getVisibility());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    // Rules of the free-collage strip: at most 9 picks; removing one counts down to the hint.
    @Test
    public void freeCollageStripLimitAndRemoval() {
        // Ten photos one second apart with c0 newest, so grid order follows i.
        for (int i = 0; i < 10; i++) {
            media.addImage("DCIM/Camera", "c" + i + ".png", now - i * 1000);
        }
        SWFreeCollageMediaPickActivity picker = start(SWFreeCollageMediaPickActivity.class);
        ((ListView) picker.findViewById(R.id.lv_folder)).getChildAt(0).performClick();
        SWStickyGridHeadersGridView grid = picker.findViewById(R.id.plv_image);
        for (int i = 0; i < 10; i++) {
            // The tenth click is refused with a toast and the counter stays at 9.
            clickCell(grid, i);
        }
        assertEquals("9 / 9", text(picker, R.id.tv_selected_info));
        assertEquals("You can select up to 9 items.", ShadowToast.getTextOfLatestToast());

        // Eight removals from nine leave one. The ninth empties the strip, which hides it and
        // shows the hint.
        for (int i = 0; i < 8; i++) {
            removeFromStrip(picker);
        }
        assertEquals("1 / 9", text(picker, R.id.tv_selected_info));
        removeFromStrip(picker);
        assertEquals("0 / 9", text(picker, R.id.tv_selected_info));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.rv_selected).getVisibility());
    }

    // The collage picker: photo and video tabs, counts on cells, the summary line, Next with the file paths.
    @Test
    public void collagePickerPicksPhotosAndVideos() {
        Uri photo = media.addImage("DCIM/Camera", "p.png", now);
        media.addVideo("Movies", "v.mp4", now, 5000);
        SWCollageMediaPickActivity picker = start(SWCollageMediaPickActivity.class);
        // The pager holds one grid per media kind; pagerGrid tells them apart by the class of
        // their first item.
        SWStickyGridHeadersGridView photos = pagerGrid(picker, false);
        SWStickyGridHeadersGridView videos = pagerGrid(picker, true);

        clickCell(photos, 0);
        clickCell(videos, 0);
        // The collage picker counts photos and videos separately, against one shared maximum of
        // 15.
        assertEquals("1 photos + 1 videos selected (Maximum 15)", text(picker, R.id.tv_selected_info));
        // getView builds a fresh cell from the adapter's current state, so the pick count is read
        // without scrolling the grid.
        View photoCell = photos.getLocalListAdapter().getView(0, null, photos);
        assertEquals("1", ((TextView) photoCell.findViewById(R.id.txt_item_count)).getText().toString());
        View videoCell = videos.getLocalListAdapter().getView(0, null, videos);
        // A duration of 5000 ms shown as minutes:seconds.
        assertEquals("00:05", ((TextView) videoCell.findViewById(R.id.time_textView)).getText().toString());

        picker.findViewById(R.id.btn_next).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(SWCollageActivity.class.getName(), editor.getComponent().getClassName());
        // Items keep pick order: the photo with its content Uri and type 0, then the video with
        // its file path and type 1.
        List<CollageBuilder.ImageItem> items = editor.getParcelableArrayListExtra("key_media_items");
        assertEquals(2, items.size());
        assertEquals(photo, items.get(0).getUri());
        assertEquals(0, items.get(0).getType());
        assertTrue(items.get(1).getPath().endsWith("Movies/v.mp4"));
        assertEquals(1, items.get(1).getType());
    }

    // Rules of the collage strip: at most 4 videos and 15 picks; a removal lowers the cell count.
    @Test
    public void collageStripLimits() {
        media.addImage("DCIM/Camera", "p.png", now);
        media.addVideo("Movies", "v.mp4", now, 5000);
        SWCollageMediaPickActivity picker = start(SWCollageMediaPickActivity.class);
        SWStickyGridHeadersGridView photos = pagerGrid(picker, false);
        SWStickyGridHeadersGridView videos = pagerGrid(picker, true);
        // One video cell clicked five times: the same clip counts once per click, so four are
        // taken and the fifth is refused with the video toast.
        for (int i = 0; i < 5; i++) {
            clickCell(videos, 0);
        }
        assertEquals("Out of max count, max video is 4.", ShadowToast.getTextOfLatestToast());
        // Four videos leave room for 11 photos under 15, so the twelfth photo click is refused
        // with the total toast.
        for (int i = 0; i < 12; i++) {
            clickCell(photos, 0);
        }
        assertEquals("11 photos + 4 videos selected (Maximum 15)", text(picker, R.id.tv_selected_info));
        assertEquals("You can select up to 15 items.", ShadowToast.getTextOfLatestToast());

        // The removal takes one photo, 11 to 10, and getRotation on the photo's MediaItem follows
        // it to 10.
        removeFromStrip(picker);
        assertEquals("10 photos + 4 videos selected (Maximum 15)", text(picker, R.id.tv_selected_info));
        assertEquals(10, ((MediaItem) photos.getLocalListAdapter().getItem(0)).getRotation());
    }

    // A banner that loads again (an ad refresh) stays the one banner of each multi picker.
    @Test
    public void bannerRefreshKeepsThePickerUp() {
        media.addImage("DCIM/Camera", "p.png", now);
        refreshBanner(start(SWCollageMediaPickActivity.class), R.id.ai);
        // start() overwrites the controller field, so the first picker is destroyed here rather
        // than in tearDown.
        controller.pause().stop().destroy();
        refreshBanner(start(SWFreeCollageMediaPickActivity.class), R.id.e4);
    }

    private static void refreshBanner(Activity picker, int containerId) {
        final FrameLayout ads = picker.findViewById(containerId);
        // The container may fill only after the looper runs, hence the wait for its single child.
        // The test then requires that a second loadAd adds no other view.
        waitFor(() -> ads.getChildCount() == 1);
        ((AdView) ads.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ads.getChildCount());
    }

    private static SWStickyGridHeadersGridView pagerGrid(Activity activity, boolean videos) {
        ViewPager pager = activity.findViewById(R.id.content_pager);
        // Only pages the ViewPager has created are its children, so both tabs must be built by the
        // time this runs.
        for (int i = 0; i < pager.getChildCount(); i++) {
            SWStickyGridHeadersGridView grid = pager.getChildAt(i).findViewById(R.id.plv_image);
            // Skips a grid with no local adapter yet. getItem(0) needs at least one item in each
            // tab, which is why each collage test adds a photo and a video.
            if (grid.getLocalListAdapter() != null && (grid.getLocalListAdapter().getItem(0) instanceof VideoItem) == videos) {
                return grid;
            }
        }
        fail("no grid");
        // Not reached, since fail throws, but the compiler needs a return.
        return null;
    }

    // The single picker opens the first album, its drop-down switches albums, a tap returns it.
    @Test
    public void singlePickerReturnsThePickedPhoto() {
        // Camera gets one photo today and one three days back; Shots holds the photo that will be
        // returned.
        media.addImage("DCIM/Camera", "c1.png", now);
        media.addImage("DCIM/Camera", "c2.png", now - 3 * DAY);
        Uri shot = media.addImage("Pictures/Shots", "s.png", now);
        BlurImagePickerActivity picker = start(BlurImagePickerActivity.class);
        assertEquals("Camera", text(picker, R.id.top_title));
        SWStickyGridHeadersGridView grid = picker.findViewById(R.id.plv_image);
        // Two days: each a full-width header row, then its photo padded to a row of 4.
        assertEquals(16, grid.getAdapter().getCount());
        assertTrue(grid.getChildAt(0).getWidth() > 3 * grid.getChildAt(4).getWidth());
        assertEquals("Today", ((TextView) grid.getChildAt(0).findViewById(R.id.textItem)).getText().toString());
        final ImageView thumb = grid.getChildAt(4).findViewById(R.id.iv_item);
        // The thumbnail is set after the looper runs, so the test waits until a drawable appears
        // in the first photo cell.
        waitFor(() -> thumb.getDrawable() != null);

        // The folder button opens the album list over the grid; the 500 ms idles let the list show
        // and hide.
        picker.findViewById(R.id.btn_folder).performClick();
        ListView albums = picker.findViewById(R.id.lv_folder);
        assertEquals(View.VISIBLE, albums.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Row 1 is Shots, since Camera is listed first.
        albums.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Shots", text(picker, R.id.top_title));
        assertEquals(View.INVISIBLE, albums.getVisibility());
        // In this picker one tap returns at once: the activity finishes with RESULT_OK and the
        // photo's Uri as data.
        clickCell(grid, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(shot, shadowOf(picker).getResultIntent().getData());
    }

    // The trim panel of the free-collage picker: frames, range, play/pause, confirm adds the
    // trimmed clip to the strip.
    @Test
    public void cutViewStoresTheTrimmedRange() {
        media.addVideo("Movies", "v.mp4", now, 5000);
        // fileOf maps the new row back to its absolute path, the key shared by the shadow
        // retriever and the scanned items.
        String path = media.fileOf(media.addVideo("Movies", "w.mp4", now, 5000)).getAbsolutePath();
        // Only w.mp4 gets these frames. Frame times for the retriever are in microseconds, so i *
        // 1,000,000 is i seconds, giving frames at 0 to 4 s.
        for (int i = 0; i < 5; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * 1000 * 1000L, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
        SWFreeCollageMediaPickActivity picker = start(SWFreeCollageMediaPickActivity.class);
        VideoItem video = null;
        // The VideoItem comes from a fresh scan, and only the first day group of each album is
        // searched. That group holds both videos, since they share a date. If no path matches,
        // video stays null and copy() throws.
        for (List<List<MediaItem>> album : new MediaDbScanner(0).scanMedia(picker).getSortedGroups()) {
            for (MediaItem item : album.get(0)) {
                if (path.equals(item.getFilePath())) {
                    video = (VideoItem) item;
                }
            }
        }
        SW_VideoCutView cut = picker.findViewById(R.id.videoCutView);
        // The cut view works on a copy, and the final assertions read that copy, so they see what
        // confirm wrote into it.
        VideoItem item = video.copy();
        cut.setVisibility(View.VISIBLE);
        cut.setVideoPath(item);
        final ImageView lastFrame = cut.findViewById(R.id.imgView5);
        // The fifth thumbnail filling in shows that the frame strip was built from the retriever's
        // frames.
        waitFor(() -> lastFrame.getDrawable() != null);
        // A total of 5000 ms, shown with tenths of a second.
        assertEquals("Total: 00:05.0", text(picker, R.id.centerTimerDesc));

        cut.findViewById(R.id.video_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cut.findViewById(R.id.video_play_btn).getVisibility());

        SW_VideoCutSeekBar bar = cut.findViewById(R.id.seekbar);
        // Worked example: on a 500 px bar fifth is 100. Dragging the left edge to 100 moves the
        // start to 100 / 500 * 5000 = 1000 ms, and the right edge to 400 moves the end to 4000 ms,
        // a span of 3000 ms.
        float fifth = bar.getWidth() / 5f;
        drag(bar, 0, fifth);
        drag(bar, bar.getWidth(), 4 * fifth);
        assertEquals("Total: 00:03.0", text(picker, R.id.centerTimerDesc));
        // Confirm hides the panel and adds the clip to the strip once. The copy keeps its full
        // 5000 ms duration and carries the range in its frame start and end.
        cut.findViewById(R.id.cut_bar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cut.getVisibility());
        assertEquals("1 / 9", text(picker, R.id.tv_selected_info));
        assertTrue(item.isFromFrame());
        assertEquals(1000, item.getFrameStart());
        assertEquals(4000, item.getFrameEnd());
        assertEquals(5000, item.getDuration());
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // DOWN, one MOVE and UP at y = 10, each 10 ms apart. The single MOVE jumps straight to the
        // target, so the bar has to handle a jump rather than small steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The scan: albums with DCIM/Camera first, days newest first, "Today" headers, and only
    // videos that exist, last 1 s or more and have a known extension.
    @Test
    public void scanGroupsByAlbumAndDay() {
        Context context = RuntimeEnvironment.getApplication();
        // Old's photo is the newest, yet Camera must come first. In Camera, b and c fall on today
        // and a three days back, giving day groups of two and one, newest first.
        media.addImage("Pictures/Old", "o.png", now);
        media.addImage("DCIM/Camera", "a.png", now - 3 * DAY);
        media.addImage("DCIM/Camera", "b.png", now - 60000);
        media.addImage("DCIM/Camera", "c.png", now - 120000);
        List<List<List<MediaItem>>> albums = new MediaDbScanner(1).scanMedia(context).getSortedGroups();
        assertEquals(2, albums.size());
        List<List<MediaItem>> camera = albums.get(0);
        assertEquals("Camera", camera.get(0).get(0).getBucketName());
        assertEquals(2, camera.get(0).size());
        assertEquals(1, camera.get(1).size());
        assertTrue(camera.get(1).get(0).getFilePath().endsWith("a.png"));
        assertEquals("Old", albums.get(1).get(0).get(0).getBucketName());

        // The grid adapter over Camera's day groups labels today's header "Today" and another day
        // with java.sql.Date's yyyy-mm-dd text.
        MediaGridAdapter<MediaItem> days = new MediaGridAdapter<>(context, camera);
        FrameLayout parent = new FrameLayout(context);
        assertEquals("Today", ((TextView) days.getHeaderView(0, null, parent).findViewById(R.id.textItem)).getText());
        assertEquals(new java.sql.Date(now - 3 * DAY).toString(),
                ((TextView) days.getHeaderView(2, null, parent).findViewById(R.id.textItem)).getText());

        // short.mp4 lasts under a second and clip.avi has another extension. All three rows reach
        // the scanner, since the provider's query does not apply a selection, so only ok.mp4 must
        // come out of the scanner itself.
        media.addVideo("Movies", "ok.mp4", now, 5000);
        media.addVideo("Movies", "short.mp4", now, 500);
        media.addVideo("Movies", "clip.avi", now, 5000);
        MediaIndex videos = new MediaDbScanner(0).scanMedia(context);
        VideoItem video = (VideoItem) videos.getSortedGroups().get(0).get(0).get(0);
        assertEquals(1, videos.getSortedGroups().get(0).get(0).size());
        assertTrue(video.getFilePath().endsWith("Movies/ok.mp4"));
        assertEquals(5000, video.getDuration());
        // Compared in whole seconds, so a date built from the seconds-based date_added column and
        // one from the millisecond datetaken column both pass.
        assertEquals(now / 1000, video.getDate() / 1000);
        assertNotNull(video.getContentUri());
        // 240 is the height that both the store row and the shadow retriever give for every added
        // video.
        assertEquals(240, video.copy().getHeight());
    }

    // The scan manager keeps its context through a second initialize and a destroy while the scan waits.
    @Test
    public void scanManagerKeepsItsContext() {
        Context context = RuntimeEnvironment.getApplication();
        media.addImage("DCIM/Camera", "a.png", now);
        // A second initialize on the singleton must not lose the context from the first.
        MediaScanManager.initialize(context, new MediaDbScanner(1));
        MediaScanManager.initialize(context, new MediaDbScanner(1));
        final MediaIndex[] result = new MediaIndex[1];
        // A one-slot array lets the lambda store the result, since a lambda may only capture
        // effectively final locals.
        MediaScanManager.getInstance().setListener((index, ext) -> result[0] = index);
        MediaScanManager.getInstance().scanAsync();
        // destroy() runs while the scan is still pending; the listener must still get an index
        // holding the one Camera album.
        MediaScanManager.destroy();
        waitFor(() -> result[0] != null);
        assertEquals(1, result[0].getSortedGroups().size());
    }
}
