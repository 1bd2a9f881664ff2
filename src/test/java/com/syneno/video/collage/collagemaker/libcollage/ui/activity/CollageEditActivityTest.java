/*
 * Runs the grid collage editor under Robolectric with native graphics, opened by open() with a
 * given number of photos from the fake media store. open() records each photo's expected colour in
 * colours: its file name's hash made opaque. Tests can then tell which photo a cell shows by
 * sampling one pixel. Helpers idle the main looper in 500 ms steps, click by id, scroll a
 * RecyclerView to a row before reading it, and send touches through the window at a view's
 * on-screen position. Each test opens the editor first, since the fields are only set there, then
 * drives one panel or gesture and checks the template cells and drawers.
 */
package com.syneno.video.collage.collagemaker.libcollage.ui.activity;

import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageMaskView;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageIcon;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView;
import com.syneno.video.collage.collagemaker.libcollage.core.view.ImageCollageView;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageTouchMaskView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextFixedView3;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The grid collage editor, started with photos as the collage picker sends them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditActivityTest {
    /**
     * Set by open(), so every test must call it before using these.
     */
    private FakeMediaStore media;
    private SWCollageActivity activity;
    private CollageView collage;
    /**
     * The expected opaque colour of each photo, in the order the photos were added and the cells
     * are filled.
     */
    private final List<Integer> colours = new ArrayList<>();

    private void open(int count) {
        media = FakeMediaStore.install();
        ArrayList<CollageBuilder.ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = "photo" + i + ".png";
            // Photos get increasing timestamps, 0, 1000, 2000 ms and so on, in list order.
            Uri uri = media.addImage("DCIM/Camera", name, 1000L * i);
            CollageBuilder.ImageItem item = new CollageBuilder.ImageItem();
            item.setPath(media.fileOf(uri).getPath());
            item.setUri(uri);
            items.add(item);
            // Setting the top byte forces full alpha, so a hash such as 0x12ABCDEF becomes
            // 0xFFABCDEF and can be compared with getPixel.
            colours.add(name.hashCode() | 0xff000000);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWCollageActivity.class)
                .putParcelableArrayListExtra("key_media_items", items);
        activity = Robolectric.buildActivity(SWCollageActivity.class, intent).setup().get();
        collage = activity.findViewById(R.id.video_collage_view);
        waitFor(() -> collage.getCollageRes() != null);
        idle(); // the template page opens after 300 ms
    }

    private static void idle() {
        // Advancing the looper clock by 500 ms also runs delayed posts, not only pending ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling attaches the row. findViewHolderForAdapterPosition returns null for
        // a row that is not laid out, so .itemView would throw without this.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private ImageCollageView images() {
        // The image layer is the collage view's first child.
        return (ImageCollageView) collage.getChildAt(0);
    }

    private List<CollageCell> cells() {
        return collage.getCollageRes().getCells();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is built with the same down and event time and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Each of red, green and blue must be within 2 of the expected value, and alpha is ignored.
     * This leaves room for the small rounding a blur or scale introduces.
     */
    private static boolean near(int colour, int expected) {
        return Math.abs(Color.red(colour) - Color.red(expected)) < 3 && Math.abs(Color.green(colour) - Color.green(expected)) < 3
                && Math.abs(Color.blue(colour) - Color.blue(expected)) < 3;
    }

    @Test
    public void opensTheFirstTemplateWithACellPerPhoto() {
        open(3);
        assertEquals(3, cells().size());
        List<CollageMaskView> drawers = images().getCollageImageDrawers();
        for (int i = 0; i < 3; i++) {
            // Cell i and drawer i share the same CollageCell instance, and the drawer shows photo
            // i, so the photo order survives into the layout.
            assertSame(cells().get(i), drawers.get(i).getCollageInfo());
            assertEquals((int) colours.get(i), drawers.get(i).getBitmap().getPixel(1, 1));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_template).getVisibility());
    }

    @Test
    public void theTemplateListShowsThumbnailsAndAClickSwitchesTheLayout() {
        open(2);
        RecyclerView list = activity.findViewById(R.id.list_template);
        // The template list offers ten layouts for two photos.
        assertEquals(10, list.getAdapter().getItemCount());
        CollageIcon first = collage.getCollageRes();
        // Thumbnails are filled in after binding, so the click waits until row 1 has an icon.
        waitFor(() -> ((ImageView) row(list, 1).findViewById(R.id.icon)).getDrawable() != null);
        row(list, 1).findViewById(R.id.touch_mask_view).performClick();
        idle();
        assertNotSame(first, collage.getCollageRes());
        // the second template stacks the two photos
        RectF top = cells().get(0).getBounds();
        assertTrue(top.width() > top.height());
        assertSame(cells().get(1), images().getCollageImageDrawers().get(1).getCollageInfo());
        // Drawer heights are the cell heights rounded to whole pixels; for example, a cell 539.5
        // high gives a drawer 540 high.
        assertEquals(Math.round(top.height()), images().getCollageImageDrawers().get(0).getLayoutParams().height);
    }

    private static Bitmap thumbnail(RecyclerView.ViewHolder holder) {
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.icon)).getDrawable();
        // Null while the row has no icon drawn yet.
        return icon == null ? null : icon.getBitmap();
    }

    @Test
    public void aReboundTemplateRowKeepsItsNewThumbnailAndARowBeingUpdatedIgnoresClicks() {
        open(2);
        RecyclerView list = activity.findViewById(R.id.list_template);
        RecyclerView.Adapter adapter = list.getAdapter();
        waitFor(() -> thumbnail(list.findViewHolderForAdapterPosition(0)) != null);
        // A detached holder is created by hand and bound first to a row still waiting for its
        // thumbnail, then to one already drawn. This shows whether work finishing late for the
        // first row overwrites the rebound row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 9); // its icon is still to be drawn
        adapter.bindViewHolder(holder, 0); // drawn already
        Bitmap shown = thumbnail(holder);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls the shared AsyncTask pool until no task is running or queued, so any thumbnail
        // work started by the two binds has ended before the check.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
        assertSame(shown, thumbnail(holder));

        CollageIcon first = collage.getCollageRes();
        View row = row(list, 1);
        adapter.notifyDataSetChanged(); // rows have no position until the next layout
        row.findViewById(R.id.touch_mask_view).performClick();
        // The click on a row without a known adapter position left the current template in place.
        assertSame(first, collage.getCollageRes());
    }

    @Test
    public void aClearedCellAndAnImageLayerWithoutCellsStillDraw() {
        open(1);
        CollageMaskView drawer = images().getCollageImageDrawers().get(0);
        // A cell's bitmap may be cleared to null.
        drawer.setBitmap(null);
        assertNull(drawer.getBitmap());
        images().setBackgroundColor(Color.BLUE);
        // Even with no drawer list, rendering still paints the background colour.
        images().setCollageImageDrawers(null);
        assertEquals(Color.BLUE, images().renderToBitmap(4, 4).getPixel(1, 1));
    }

    @Test
    public void cornerInnerAndOuterSpacing() {
        open(2);
        click(R.id.btn_adjust);
        ((SeekBar) activity.findViewById(R.id.seekbar_change_corner_radius)).setProgress(50);
        // Corner progress 50 gives a radius of 40, and inner progress 100 gives a gap of 120
        // between the two cells.
        assertEquals(40f, cells().get(0).getCornerRadius(), 0f);
        ((SeekBar) activity.findViewById(R.id.seekbar_change_inner_frame)).setProgress(100);
        assertEquals(120f, cells().get(1).getBounds().left - cells().get(0).getBounds().right, 1f);
        ((SeekBar) activity.findViewById(R.id.seekbar_change_outer_frame)).setProgress(100);
        float width = collage.getCollageRes().getWidth();
        // The outer margin of 60 is added to the inner offset of 60, scaled by the width left
        // after both outer margins. For a width of 1080 that is 60 × 960 / 1080 + 60 ≈ 113.3.
        assertEquals(60 * (width - 120) / width + 60, cells().get(0).getBounds().left, 1f);
    }

    @Test
    public void aRatioResizesTheFrameAndTheTemplate() {
        open(2);
        click(R.id.btn_scale);
        ViewGroup ratios = activity.findViewById(R.id.scale_items_container);
        ratios.getChildAt(2).performClick(); // 2:1
        idle();
        // Width is twice the height to within one pixel. The template and the image layer then
        // take that frame height exactly.
        assertEquals(collage.getFrameWidth(), 2 * collage.getFrameHeight(), 1);
        assertEquals(collage.getFrameHeight(), collage.getCollageRes().getHeight(), 0f);
        assertEquals(collage.getFrameHeight(), images().getLayoutParams().height);
    }

    @Test
    public void aBackgroundColourAndABlurredCell() {
        open(2);
        Uri added = media.addImage("Pictures", "added.png", 5000L);
        click(R.id.btn_background);
        RecyclerView backgrounds = activity.findViewById(R.id.list_bg);
        row(backgrounds, 0).performClick(); // the colours open
        row(backgrounds, 1).performClick();
        // The second colour row sets this exact opaque background colour.
        assertEquals(0xFFEF5365, images().getBackgroundColor());

        click(R.id.btn_blur);
        row((RecyclerView) activity.findViewById(R.id.blur_list), 1).performClick();
        waitFor(() -> images().getBackgroundImage() != null);
        Bitmap blurred = images().getBackgroundImage();
        // The centre of the blurred background stays within near()'s tolerance of photo 1's
        // colour.
        assertTrue(near(blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2), colours.get(1)));

        // "add photo" picks another photo, which joins the list and becomes the blurred background
        click(R.id.btn_add_photo);
        // The pick intent the editor launched for a result is answered with the added photo's Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(added));
        RecyclerView blurList = activity.findViewById(R.id.blur_list);
        // The blur list grows to three entries, the two photos plus the added one, and the
        // background changes to a new bitmap.
        waitFor(() -> blurList.getAdapter().getItemCount() == 3 && images().getBackgroundImage() != blurred);
        Bitmap picked = images().getBackgroundImage();
        assertTrue(near(picked.getPixel(picked.getWidth() / 2, picked.getHeight() / 2), "added.png".hashCode() | 0xff000000));
    }

    @Test
    public void aFilterGivesTheCellAFilteredCopy() {
        open(1);
        Bitmap source = images().getCollageImageDrawers().get(0).getBitmap();
        click(R.id.btn_filter);
        // Picking filter row 2 gives the single cell a new bitmap object in place of its source.
        row(activity.findViewById(R.id.list_filter), 2).findViewById(R.id.icon).performClick();
        waitFor(() -> images().getCollageImageDrawers().get(0).getBitmap() != source);
    }

    @Test
    public void aStickerAndATextGoOnTheCollage() {
        open(1);
        click(R.id.btn_sticker);
        // The sticker grid is looked up inside the sticker pager, not from the activity root.
        RecyclerView grid = ((View) activity.findViewById(R.id.sticker_view_pager)).findViewById(R.id.sticker_grid);
        row(grid, 0).performClick();
        idle();
        Bitmap withSticker = collage.getBMStickerCanvasView().getResultBitmap();
        // Any pixel with alpha above zero counts, so a drawn sticker leaves at least one.
        assertTrue(countOpaque(withSticker) > 0);

        click(R.id.btn_text);
        SWTextFixedView3 box = activity.findViewById(R.id.editText1);
        // The text is committed through the input connection, as a keyboard sends it.
        box.onCreateInputConnection(new EditorInfo()).commitText("Hello", 1);
        click(R.id.bottom_finish);
        // Finishing the text adds opaque pixels beyond those of the sticker alone.
        assertTrue(countOpaque(collage.getBMStickerCanvasView().getResultBitmap()) > countOpaque(withSticker));
    }

    private static int countOpaque(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.alpha(b.getPixel(x, y)) > 0) n++;
            }
        }
        return n;
    }

    /** Touches the window where (x, y) of view is, as a finger on the screen would. */
    private void touchAt(View view, int action, float x, float y) {
        int[] at = new int[2];
        // The view's position in the window plus the local offset gives window coordinates.
        // Sending the event to the decor view lets normal hit testing route it, so overlapping
        // views receive it as a finger would.
        view.getLocationInWindow(at);
        touch(activity.getWindow().getDecorView(), action, at[0] + x, at[1] + y);
    }

    @Test
    public void draggingASharedBorderMovesBothCells() {
        open(2);
        CollageTouchMaskView mask = collage.getCollageTouchMaskView();
        RectF left = new RectF(cells().get(0).getBounds());
        RectF right = new RectF(cells().get(1).getBounds());
        // A tap at the centre of cell 0 selects it.
        touchAt(mask, MotionEvent.ACTION_DOWN, left.centerX(), left.centerY());
        touchAt(mask, MotionEvent.ACTION_UP, left.centerX(), left.centerY());
        idle();
        assertSame(cells().get(0), mask.getCurrentSelectedCollageInfo());
        assertEquals(1, mask.getChildCount()); // the handle on the shared border
        View handle = mask.getChildAt(0);
        // The drag starts at the centre of the handle, in the handle's own coordinates.
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        touchAt(handle, MotionEvent.ACTION_DOWN, x, y);
        touchAt(handle, MotionEvent.ACTION_MOVE, x + 30, y);
        touchAt(handle, MotionEvent.ACTION_UP, x + 30, y);
        // Both sides of the shared border move by exactly the 30 px dragged, and cell 0's outer
        // left edge stays where it was.
        assertEquals(left.right + 30, cells().get(0).getBounds().right, 0f);
        assertEquals(right.left + 30, cells().get(1).getBounds().left, 0f);
        assertEquals(left.left, cells().get(0).getBounds().left, 0f);
    }

    @Test
    public void aPanInsideACellMovesThePhotoAndItGlidesBackFromPastItsEdge() {
        open(2);
        CollageTouchMaskView mask = collage.getCollageTouchMaskView();
        CollageMaskView drawer = images().getCollageImageDrawers().get(0);
        RectF cell = new RectF(cells().get(0).getBounds());
        float[] m = new float[9];
        drawer.getImageMatrix().getValues(m);
        float start = m[Matrix.MTRANS_X];
        // Both test pans below start from this cropped offset.
        assertTrue(start < -20); // the photo is cropped on both sides
        // A pan of -20 stays inside the crop, so the photo stays where it was dropped. A pan of
        // 400 moves the photo past the cell's left edge, so it glides back after release.
        for (float dx : new float[]{-20, 400}) {
            touchAt(mask, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
            touchAt(mask, MotionEvent.ACTION_MOVE, cell.centerX() + dx / 2, cell.centerY());
            touchAt(mask, MotionEvent.ACTION_MOVE, cell.centerX() + dx, cell.centerY());
            drawer.getImageMatrix().getValues(m);
            // While the finger moves, the photo's x translation follows it to within half a pixel.
            assertEquals(start + dx, m[Matrix.MTRANS_X], 0.5f);
            touchAt(mask, MotionEvent.ACTION_UP, cell.centerX() + dx, cell.centerY());
            Canvas screen = new Canvas(Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888));
            // Fifty 16 ms steps give the glide 800 ms of redraws.
            for (int frame = 0; frame < 50; frame++) { // the glide runs as the screen redraws
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                collage.draw(screen);
            }
            drawer.getImageMatrix().getValues(m);
            // The settled offset becomes the start for the next pan, so the second pan is measured
            // from where the first left the photo.
            start = m[Matrix.MTRANS_X];
        }
        assertEquals(0f, start, 1f); // its left edge back on the cell's
    }

    @Test
    public void longPressAndDragSwapsTwoPhotos() {
        open(2);
        CollageTouchMaskView mask = collage.getCollageTouchMaskView();
        RectF left = cells().get(0).getBounds();
        RectF right = cells().get(1).getBounds();
        touchAt(mask, MotionEvent.ACTION_DOWN, left.centerX(), left.centerY());
        // Holding for one second before moving turns the press into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touchAt(mask, MotionEvent.ACTION_MOVE, right.centerX(), right.centerY());
        touchAt(mask, MotionEvent.ACTION_MOVE, right.centerX() + 1, right.centerY());
        touchAt(mask, MotionEvent.ACTION_UP, right.centerX() + 1, right.centerY());
        idle();
        List<CollageMaskView> drawers = images().getCollageImageDrawers();
        // After the drop, each cell shows the other's photo.
        assertEquals((int) colours.get(1), drawers.get(0).getBitmap().getPixel(1, 1));
        assertEquals((int) colours.get(0), drawers.get(1).getBitmap().getPixel(1, 1));
    }

    @Test
    public void aLongPressDragOverACellWithFewerBordersDropsTheSelectedCellsHandles() {
        open(3);
        CollageTouchMaskView mask = collage.getCollageTouchMaskView();
        RectF left = cells().get(0).getBounds();
        RectF middle = cells().get(1).getBounds();
        RectF right = cells().get(2).getBounds();
        touchAt(mask, MotionEvent.ACTION_DOWN, middle.centerX(), middle.centerY());
        touchAt(mask, MotionEvent.ACTION_UP, middle.centerX(), middle.centerY());
        idle();
        // Selecting the middle cell shows two border handles, while cell 2 has only one edge.
        assertEquals(2, mask.getChildCount());
        assertEquals(1, cells().get(2).getEdges().size());
        touchAt(mask, MotionEvent.ACTION_DOWN, left.centerX(), left.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touchAt(mask, MotionEvent.ACTION_MOVE, right.centerX(), right.centerY());
        touchAt(mask, MotionEvent.ACTION_MOVE, right.centerX() + 1, right.centerY());
        // Dragging over cell 2 makes it the selected cell. After a draw of the mask, the middle
        // cell's two handles are gone.
        assertSame(cells().get(2), mask.getCurrentSelectedCollageInfo());
        mask.draw(new Canvas(Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, mask.getChildCount());
        touchAt(mask, MotionEvent.ACTION_UP, right.centerX() + 1, right.centerY());
    }

    @Test
    public void backClosesTheOpenPanelThenLeaves() {
        open(1);
        View pager = activity.findViewById(R.id.func_view_pager);
        // At start a panel is open: the pager's grandparent is visible.
        assertEquals(View.VISIBLE, ((View) pager.getParent().getParent()).getVisibility());
        activity.onBackPressed();
        idle();
        // The first back press only hides the open panel and keeps the activity. The back button
        // then finishes it.
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, ((View) pager.getParent().getParent()).getVisibility());
        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
    }
}
