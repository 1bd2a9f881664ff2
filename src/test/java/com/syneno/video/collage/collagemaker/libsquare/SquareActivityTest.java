/*
 * Drives the square editor under Robolectric, starting it on a photo Uri held in the intent's
 * data. An optional single string extra makes the editor open a given panel or sticker pack. Each
 * test waits for the loading view to go, then works through the buttons, panels, crop bar and
 * touches. It checks the square view, which holds the photo layer at child 1 and the sticker layer
 * at child 2, mostly through exportBitmap(). The last test starts from the single-photo picker
 * instead, follows the intent the picker launches, and decodes the saved file named in the next
 * started activity.
 */
package com.syneno.video.collage.collagemaker.libsquare;

import static android.os.Looper.getMainLooper;
import static com.syneno.video.collage.collagemaker.testutil.Panels.item;
import static com.syneno.video.collage.collagemaker.testutil.Panels.panel;
import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.ui.BackgroundFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FrameFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FuncStickerView;
import com.syneno.video.collage.collagemaker.libsquare.core.ImageTransformView;
import com.syneno.video.collage.collagemaker.libsquare.core.SquareView;
import com.syneno.video.collage.collagemaker.libsquare.ui.SquareCropBarView;
import com.syneno.video.collage.collagemaker.libsquare.ui.editor.SquareActivity;
import com.syneno.video.collage.collagemaker.libucrop.view.SWCropView;
import com.syneno.video.collage.collagemaker.libucrop.view.SWOverlayView;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWSquareSingleImagePickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The square editor started on a photo Uri, as its picker starts it, then used through its panels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityTest {

    /**
     * Rebuilt before each test; photo is the default 800 by 600 input used by most tests.
     */
    private FakeMediaStore media;
    private Uri photo;

    @Before
    public void setUp() {
        media = FakeMediaStore.install();
        photo = media.addImage("DCIM/Camera", "a.png", 1000L, 800, 600);
    }

    /**
     * A null key sends no extra, so the editor opens with no panel chosen beforehand.
     */
    private static SquareActivity open(Uri uri, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class).setData(uri);
        if (key != null) {
            intent.putExtra(key, value);
        }
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        return activity;
    }

    private static SquareView square(SquareActivity activity) {
        return activity.findViewById(R.id.square_view);
    }

    @Test
    public void canvasRatioBoxesThePhotoWhichThenMoves() {
        SquareActivity activity = open(photo, null, null);
        activity.findViewById(R.id.btn_canvas).performClick();
        ViewGroup ratios = activity.findViewById(R.id.canvas_items_container);
        ratios.getChildAt(1).performClick();
        SquareView squareView = square(activity);
        ImageTransformView photoLayer = (ImageTransformView) squareView.getChildAt(1);
        // Canvas item 1 must make the photo layer square, with a ratio of 1 and a side equal to
        // the smaller side of the square view.
        waitFor(() -> photoLayer.getWidth() == photoLayer.getHeight());
        assertEquals(1f, squareView.getRatio(), 0f);
        assertEquals(Math.min(squareView.getWidth(), squareView.getHeight()), photoLayer.getWidth());

        // Moving one finger from x 10 to x 40 must shift the matrix translation by exactly 30, and
        // the export is then 1080 by 1080.
        float before = translateX(photoLayer);
        long t = SystemClock.uptimeMillis();
        photoLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photoLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 10, 0));
        assertEquals(before + 30, translateX(photoLayer), 0.01f);
        assertEquals(1080, squareView.exportBitmap().getWidth());
        assertEquals(1080, squareView.exportBitmap().getHeight());
    }

    private static float translateX(ImageTransformView view) {
        // Reads the x translation of the photo's placement matrix, which the drag check above
        // relies on.
        float[] values = new float[9];
        view.getImageLocation().getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void backgroundPanelOpensFromRecNameAndPaintsAColour() {
        // The "background" extra opens the background panel at startup, so no button is clicked.
        // Item 0 and then item 1 give the same first colour, 0xFFEF5365, as in the free-style
        // editor.
        SquareActivity activity = open(photo, "rec_name", "background");
        RecyclerView list = panel(activity, BackgroundFuncView.class).findViewById(R.id.list_bg);
        item(list, 0).performClick();
        item(list, 1).performClick();
        SquareView squareView = square(activity);
        assertEquals(1f, squareView.getRatio(), 0f);
        assertEquals(0xFFEF5365, squareView.exportBitmap().getPixel(0, 0));
    }

    @Test
    public void rotateMirrorAndFlipTurnThePhoto() throws Exception {
        // Red top-left quarter on blue.
        Uri uri = media.addImage("DCIM/Camera", "b.png", 2000L, 80, 60);
        // An 80 by 60 picture is written over the file behind the new Uri so the colour of each
        // quarter is known.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(media.fileOf(uri))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SquareActivity activity = open(uri, null, null);
        SquareView squareView = square(activity);
        activity.findViewById(R.id.btn_edit).performClick();

        activity.findViewById(R.id.btn_rotate_right).performClick();
        Bitmap out = squareView.exportBitmap();
        // A right turn makes the export 60 wide and 80 tall. The red quarter moves to the top
        // right, x 30 to 59 and y 0 to 39, so (50, 5) is red and (5, 5) is blue.
        assertEquals(60, out.getWidth());
        assertEquals(80, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 5));
        assertEquals(Color.BLUE, out.getPixel(5, 5));

        activity.findViewById(R.id.btn_mirror).performClick();
        // Mirroring sends red back to the left, so (5, 5) turns red.
        assertEquals(Color.RED, squareView.exportBitmap().getPixel(5, 5));

        activity.findViewById(R.id.btn_flip).performClick();
        // The vertical flip moves red to the bottom left, y 40 to 79, so (5, 75) is red and (5, 5)
        // is blue again.
        assertEquals(Color.RED, squareView.exportBitmap().getPixel(5, 75));
        assertEquals(Color.BLUE, squareView.exportBitmap().getPixel(5, 5));
    }

    @Test
    public void twoQuickTurnsUnderAFrameBothCount() throws Exception {
        SquareActivity activity = open(photo, null, null);
        activity.findViewById(R.id.btn_frame).performClick();
        item(panel(activity, FrameFuncView.class).findViewById(R.id.list_frame), 1).findViewById(R.id.icon).performClick();
        ImageTransformView photoLayer = (ImageTransformView) square(activity).getChildAt(1);
        waitFor(() -> photoLayer.getBorderBitmap() != null);
        activity.findViewById(R.id.btn_edit).performClick();
        // The frame's worker is held, so the second turn comes before the first is applied.
        CountDownLatch hold = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time in order, so this blocking task keeps
        // any work from the turns queued behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        activity.findViewById(R.id.btn_rotate_right).performClick();
        activity.findViewById(R.id.btn_rotate_right).performClick();
        // Queued after both turns, this task can only run once everything before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        hold.countDown();
        waitFor(() -> done.getCount() == 0);
        // Results posted back to the main thread are delivered before the sizes are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(800, photoLayer.getBitmap().getWidth());
        assertEquals(800, photoLayer.getBorderBitmap().getWidth());
        assertEquals(800, square(activity).exportBitmap().getWidth());
    }

    private SquareActivity openCrop() {
        SquareActivity activity = open(photo, null, null);
        activity.findViewById(R.id.btn_edit).performClick();
        activity.findViewById(R.id.btn_crop).performClick();
        View confirm = activity.findViewById(R.id.ly_confirm);
        // Both taps wait until the confirm button has a listener, so the crop screen is ready.
        waitFor(() -> shadowOf(confirm).getOnClickListener() != null);
        return activity;
    }

    private static Bitmap confirmCrop(SquareActivity activity) {
        activity.findViewById(R.id.ly_confirm).performClick();
        ViewGroup root = activity.findViewById(R.id.root_container);
        // Done once the crop bar is no longer the last child of the root, then the export is
        // taken.
        waitFor(() -> !(root.getChildAt(root.getChildCount() - 1) instanceof SquareCropBarView));
        return square(activity).exportBitmap();
    }

    @Test
    public void backTwiceWhileTheCropSlidesAwayClosesIt() {
        SquareActivity activity = openCrop();
        // Back is pressed a second time while the first is still closing the crop. The crop bar
        // must still go, and 500 ms of looper time must pass without an error.
        activity.onBackPressed();
        activity.onBackPressed();
        ViewGroup root = activity.findViewById(R.id.root_container);
        waitFor(() -> !(root.getChildAt(root.getChildCount() - 1) instanceof SquareCropBarView));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends a down, four evenly spaced moves 10 ms apart and an up at 50 ms. From (100, 100)
        // to (250, 150) the moves fall at (137.5, 112.5), (175, 125), (212.5, 137.5) and (250,
        // 150).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void cropWithARatioGivesAPictureOfThatRatio() {
        SquareActivity activity = openCrop();
        TextView size = activity.findViewById(R.id.tv_crop_wh);
        // The size label must read as two integers joined by an x.
        assertTrue(size.getText().toString().matches("\\d+x\\d+"));
        // Dragged off the frame, the image comes back to cover it: the crop holds only photo.
        View image = activity.findViewById(R.id.ucv_content);
        drag(image, 100, 100, 250, 150);
        item(activity.findViewById(R.id.list_ratio), 3).performClick(); // 1:1

        Bitmap out = confirmCrop(activity);
        // The crop must be square and wider than 100 px, with corner and centre within 8 per
        // channel in red and blue.
        assertTrue(out.getWidth() > 100);
        assertEquals(out.getWidth(), out.getHeight());
        int corner = out.getPixel(0, 0);
        int centre = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        assertEquals(Color.red(centre), Color.red(corner), 8);
        assertEquals(Color.blue(centre), Color.blue(corner), 8);
    }

    @Test
    public void freeCropFollowsADraggedCorner() {
        SquareActivity activity = openCrop();
        item(activity.findViewById(R.id.list_ratio), 1).performClick(); // Free
        SWOverlayView overlay = ((SWCropView) activity.findViewById(R.id.ucv_content)).getOverlayView();
        // The free frame starts at the photo's 4:3 inside the 16 dp padding.
        float pad = 16 * activity.getResources().getDisplayMetrics().density;
        // Bounds are the overlay minus the padding on each side. With a 400 by 600 overlay at
        // density 1, pad is 16, the bounds are 368 by 568, the frame is 368 by 276, and it sits at
        // left 16, top 162.
        float boundsW = overlay.getWidth() - 2 * pad;
        float boundsH = overlay.getHeight() - 2 * pad;
        float w = Math.min(boundsW, boundsH * 4 / 3);
        float h = w * 3 / 4;
        float left = pad + (boundsW - w) / 2;
        float top = pad + (boundsH - h) / 2;
        // Dragging the top-left corner right by half the width leaves w/2 by h. That is 4/3
        // divided by 2, which gives the 2/3 ratio checked below.
        drag(overlay, left, top, left + w / 2, top);

        Bitmap out = confirmCrop(activity);
        assertEquals(2 / 3f, (float) out.getWidth() / out.getHeight(), 0.02f);
    }

    @Test
    public void frameDrawsABorderOverThePhoto() {
        SquareActivity activity = open(photo, null, null);
        activity.findViewById(R.id.btn_frame).performClick();
        RecyclerView list = panel(activity, FrameFuncView.class).findViewById(R.id.list_frame);
        item(list, 1).findViewById(R.id.icon).performClick();
        ImageTransformView photoLayer = (ImageTransformView) square(activity).getChildAt(1);
        waitFor(() -> photoLayer.getBorderBitmap() != null);
        // The border bitmap has the photo's 800 by 600 size, with an opaque pixel near the corner
        // and 0 at the centre.
        assertEquals(800, photoLayer.getBorderBitmap().getWidth());
        assertEquals(600, photoLayer.getBorderBitmap().getHeight());
        assertEquals(255, Color.alpha(photoLayer.getBorderBitmap().getPixel(2, 2)));   // drawn at the edge,
        assertEquals(0, photoLayer.getBorderBitmap().getPixel(400, 300));              // clear in the middle
    }

    @Test
    public void stickerPackFromTheStoreOpensAndPutsAStickerOnThePhoto() {
        // The sticker group extra opens the sticker panel at startup. Adding the first sticker
        // must change the export's pixel at (400, 300).
        SquareActivity activity = open(photo, "sticker_group_unique_id", "local_freedom");
        FuncStickerView stickers = panel(activity, FuncStickerView.class);
        SquareView squareView = square(activity);
        int before = squareView.exportBitmap().getPixel(400, 300);
        item(stickers.findViewById(R.id.sticker_grid), 0).performClick();
        assertNotEquals(before, squareView.exportBitmap().getPixel(400, 300));
    }

    @Test
    public void fullFrameSaveKeepsAStickerRoundAndWhereItSatOverThePhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWSquareSingleImagePickActivity.class)
                .putExtra("sticker_group_unique_id", "local_smiling_face");
        SWSquareSingleImagePickActivity picker =
                Robolectric.buildActivity(SWSquareSingleImagePickActivity.class, intent).setup().get();
        SWStickyGridHeadersGridView grid = picker.findViewById(R.id.plv_image);
        // Waits for more than four entries so that grid position 4 exists before it is clicked.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 4);
        grid.performItemClick(null, 4, 0);
        // The intent the picker launched is replayed into the square editor, which must start with
        // a ratio of 0.
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        SquareView squareView = square(activity);
        assertEquals(0f, squareView.getRatio(), 0f);
        // sticker 1 of this pack is a red disc; it starts in the middle and is dragged up-left
        item(panel(activity, FuncStickerView.class).findViewById(R.id.sticker_grid), 0).performClick();
        // The sticker is dragged by (-60, -40) from the middle of the sticker layer.
        View stickerLayer = squareView.getChildAt(2);
        float x = stickerLayer.getWidth() / 2f;
        float y = stickerLayer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stickerLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickerLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 60, y - 40, 0));
        stickerLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 60, y - 40, 0));
        RectF shown = new RectF(0, 0, 800, 600);
        ((ImageTransformView) squareView.getChildAt(1)).getImageLocation().getMatrix().mapRect(shown);
        // The photo's shown aspect must differ from the sticker layer's by more than 0.05, so the
        // two areas do not line up and the saved position has to be mapped from the layer to the
        // photo.
        assertNotEquals(shown.width() / shown.height(), 1f * stickerLayer.getWidth() / stickerLayer.getHeight(), 0.05f);

        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("keyShareImagePath"));
        // Maps the dragged sticker centre from view pixels to saved pixels. With shown.left 0,
        // shown.top 100, a shown width of 540 and a saved width of 800, scale is about 1.48, and a
        // centre at (210, 260) lands near (311, 237).
        float scale = saved.getWidth() / shown.width();
        int cx = Math.round((x - 60 - shown.left) * scale);
        int cy = Math.round((y - 40 - shown.top) * scale);
        // Equal runs to the left and right, and up and down, within 2 px mean the disc is centred
        // on the mapped point. Equal width and height mean it stayed round, and a run over 10 px
        // means the sticker is there at all.
        int left = run(saved, cx, cy, -1, 0);
        int right = run(saved, cx, cy, 1, 0);
        int up = run(saved, cx, cy, 0, -1);
        int down = run(saved, cx, cy, 0, 1);
        assertTrue(left > 10);
        assertEquals(left, right, 2);
        assertEquals(up, down, 2);
        assertEquals(left + right, up + down, 2);
    }

    /** How many pixels from (x, y) in the step's direction have the colour at (x, y). */
    private static int run(Bitmap bitmap, int x, int y, int dx, int dy) {
        // Counts exact colour matches until the image edge or the first differing pixel, so a
        // neighbour of another colour gives 0 and any blended edge pixel ends the run.
        int colour = bitmap.getPixel(x, y);
        int n = 0;
        while (x + dx * (n + 1) >= 0 && x + dx * (n + 1) < bitmap.getWidth() && y + dy * (n + 1) >= 0
                && y + dy * (n + 1) < bitmap.getHeight() && bitmap.getPixel(x + dx * (n + 1), y + dy * (n + 1)) == colour) {
            n++;
        }
        return n;
    }
}
