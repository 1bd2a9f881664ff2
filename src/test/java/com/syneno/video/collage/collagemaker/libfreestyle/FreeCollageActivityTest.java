/*
 * Drives the free-style collage editor under Robolectric, using photos placed in a fake media
 * store that is installed fresh before each test. Each test starts the activity with an intent
 * that carries photo Uris. It waits until loading has finished and the photo layer holds the
 * expected number of frames. It then clicks bar buttons and panel items or sends synthetic
 * touches, and checks frame transforms, strokes, stacking order or pixels of the export bitmap.
 * The helpers reach the photo layer as child 1 of the collage view. The preset helper matches
 * frame centres and turns against the templates for the same frame count.
 */
package com.syneno.video.collage.collagemaker.libfreestyle;

import static com.syneno.video.collage.collagemaker.testutil.Panels.item;
import static com.syneno.video.collage.collagemaker.testutil.Panels.panel;
import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.ui.BackgroundFuncView;
import com.syneno.video.collage.collagemaker.common.ui.BlurFuncView;
import com.syneno.video.collage.collagemaker.common.ui.BottomBarView;
import com.syneno.video.collage.collagemaker.common.ui.FilterFuncView;
import com.syneno.video.collage.collagemaker.common.ui.FuncStickerView;
import com.syneno.video.collage.collagemaker.common.ui.RatioFuncView;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.libfreestyle.core.CollageTransform;
import com.syneno.video.collage.collagemaker.libfreestyle.core.FreeCollageView;
import com.syneno.video.collage.collagemaker.libfreestyle.core.FreeFrame;
import com.syneno.video.collage.collagemaker.libfreestyle.core.SWFreeCollageView;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FrameInfo;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FrameList;
import com.syneno.video.collage.collagemaker.libfreestyle.core.layout.FreeStyleTemplates;
import com.syneno.video.collage.collagemaker.libfreestyle.ui.FuncBorderView;
import com.syneno.video.collage.collagemaker.libfreestyle.ui.activity.FreeCollageActivity;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextFixedView3;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWFreeCollageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The free-style editor (SWFreeCollageActivity, the app's FreeCollageActivity) started with photo
 * Uris under "key_media_items", as its picker starts it, then used through its bar, its panels and
 * touches on the photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageActivityTest {

    /**
     * Replaced in every setUp, so images added in one test never reach another.
     */
    private FakeMediaStore media;
    /**
     * One opaque colour per photo added, in the same order as the Uris that addPhotos returns, so
     * index i belongs to the photo named "p" + i.
     */
    private final List<Integer> colours = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed before any activity is built, so the editor reads its images from this store.
        media = FakeMediaStore.install();
    }

    /**
     * Adds photos named p0.png, p1.png and so on, each with the arguments 200 and 150 and a long
     * that drops by one per photo (1000, 999, ...). Records each photo's colour in the same loop.
     */
    private ArrayList<Uri> addPhotos(int photos) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            String name = "p" + i + ".png";
            uris.add(media.addImage("DCIM/Camera", name, 1000L - i, 200, 150));
            // Keeps the low 24 bits of the name's hash as RGB and forces alpha to 255. For
            // example, a hash whose low 24 bits are 0x123456 gives 0xFF123456.
            colours.add(0xFF000000 | (name.hashCode() & 0xFFFFFF));
        }
        return uris;
    }

    /**
     * Shorthand for the case where every photo is expected to become a frame.
     */
    private SWFreeCollageActivity open(int photos) {
        return open(addPhotos(photos), photos);
    }

    /**
     * The shown count can be lower than uris.size() when a photo cannot be read, as in the test
     * that leaves one out.
     */
    private SWFreeCollageActivity open(ArrayList<Uri> uris, int shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWFreeCollageActivity.class)
                .putParcelableArrayListExtra("key_media_items", uris);
        SWFreeCollageActivity activity = Robolectric.buildActivity(SWFreeCollageActivity.class, intent).setup().get();
        // All three conditions must hold together. The positive width matters because preset(),
        // draw() and the touch coordinates all depend on the laid-out size of the photo layer.
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE
                && frames(activity).size() == shown && photos(activity).getWidth() > 0);
        return activity;
    }

    private static SWFreeCollageView collage(FreeCollageActivity activity) {
        // Declared to return SWFreeCollageView, so the found view must be of that type for the
        // implicit cast to succeed.
        return activity.findViewById(R.id.free_collage_view);
    }

    private static FreeCollageView photos(FreeCollageActivity activity) {
        // Relies on the child order of the collage view: index 1 must be the FreeCollageView, or
        // the cast throws.
        return (FreeCollageView) collage(activity).getChildAt(1);
    }

    private static List<FreeFrame> frames(FreeCollageActivity activity) {
        // The tests read this list as stacking order, with the last frame in front; a tap moves
        // the tapped frame to the end.
        return photos(activity).getFreeCollages();
    }

    /** Draws the photo layer as the screen would (corner handles and border outlines follow it). */
    private static void draw(FreeCollageView view) {
        // The bitmap is thrown away; only the side effects of drawing matter. It needs a view with
        // a nonzero size, which open() ensures for the width.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The index of the preset whose frames sit where the photos are, by centre and turn; -1 if none. */
    private static int preset(FreeCollageActivity activity) {
        // Only templates of the COMPOSE_11 mode with exactly as many frames as are shown are
        // candidates.
        List<FrameList> presets = new FreeStyleTemplates()
                .getLayoutsWithFrames(FreeStyleTemplates.ComposeMode.COMPOSE_11, frames(activity).size());
        // Scales template coordinates by width / 306. On a layer 612 px wide, rel is 2, so a
        // template x of 100 is expected at 200 px.
        float rel = photos(activity).getWidth() / 306f;
        // The label lets one mismatched frame skip straight to the next preset rather than only
        // the next frame.
        search:
        for (int p = 0; p < presets.size(); p++) {
            for (int i = 0; i < frames(activity).size(); i++) {
                CollageTransform t = frames(activity).get(i).getFrame().getTransform();
                FrameInfo info = presets.get(p).frames.get(i);
                // info.width is converted from radians and compared with the frame's measured turn
                // in degrees.
                double turn = Math.toDegrees(info.width) - angle(t);
                // Allows 1.5 px on each axis and 0.5 degrees of turn. IEEEremainder folds the
                // difference into -180..180, so a difference of 359.8 becomes -0.2 and still
                // matches.
                if (Math.abs(t.getMappedCenter()[0] - info.point.x * rel) > 1.5f
                        || Math.abs(t.getMappedCenter()[1] - info.point.y * rel) > 1.5f
                        || Math.abs(Math.IEEEremainder(turn, 360)) > 0.5) {
                    continue search;
                }
            }
            // The first preset whose frames all match wins; frames and template entries are paired
            // by index.
            return p;
        }
        return -1;
    }

    private static double angle(CollageTransform t) {
        // Measures the direction of the top edge from top-left to top-right. Because screen y
        // grows downward, a positive result is a clockwise turn on screen, in the range -180..180
        // degrees.
        float[] a = t.getMappedTopLeft();
        float[] b = t.getMappedTopRight();
        return Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }

    private static double width(CollageTransform t) {
        // The on-screen length of the top edge, so it follows both scaling and turning of the
        // frame.
        float[] a = t.getMappedTopLeft();
        float[] b = t.getMappedTopRight();
        return Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static MotionEvent event(int action, float... xy) {
        // Reads the values as x,y pairs; a trailing odd value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer i gets id i, which the ACTION_POINTER_* index bits in the callers rely on.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments give no meta or button
        // state, a precision of 1 on both axes, device 0, no edge flags, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(event(action, xy));
        // Idling the main looper runs any work the view posted, so the next step sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both layouts must match some preset exactly, and the random button must land on a different
     * index from the first.
     */
    @Test
    public void photosArePlacedByAPresetForTheirCountAndRandomPicksAnother() {
        SWFreeCollageActivity activity = open(3);
        int first = preset(activity);
        assertTrue(first >= 0);
        activity.findViewById(R.id.btn_random).performClick();
        int second = preset(activity);
        assertTrue(second >= 0);
        assertNotEquals(first, second);
    }

    @Test
    public void noReadablePhotoClosesTheEditor() {
        // No photo is added to the fake store in this test, so this Uri is the only input and it
        // has no image behind it.
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse("content://media/external/images/media/99"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWFreeCollageActivity.class)
                .putParcelableArrayListExtra("key_media_items", uris);
        SWFreeCollageActivity activity = Robolectric.buildActivity(SWFreeCollageActivity.class, intent).setup().get();
        // Passes only once the activity finishes by itself; waitFor is what fails the test if it
        // never does.
        waitFor(activity::isFinishing);
    }

    @Test
    public void aTurnedPhotoThatCannotBeReadIsLeftOut() throws Exception {
        // The second photo gets orientation 90 in its media row and a zero-byte file. Opening with
        // a shown count of 1 requires the editor to load with just the first photo.
        ArrayList<Uri> uris = addPhotos(2);
        ContentValues turned = new ContentValues();
        turned.put(MediaStore.Images.Media.ORIENTATION, 90);
        media.update(uris.get(1), turned, null, null);
        new FileOutputStream(media.fileOf(uris.get(1))).close();        // emptied: it cannot be decoded
        open(uris, 1);
    }

    /**
     * While the bar is disabled, a sticker click must add no view to the panel container; once it
     * is enabled again, the same click adds exactly one.
     */
    @Test
    public void aDisabledBottomBarOpensNoPanel() {
        SWFreeCollageActivity activity = open(1);
        ViewGroup container = activity.findViewById(R.id.bottom_func_view_container);
        int panels = container.getChildCount();
        BottomBarView bar = activity.findViewById(R.id.bottom_bar);
        bar.setBottomBarClickEnabled(false);
        activity.findViewById(R.id.btn_sticker).performClick();
        assertEquals(panels, container.getChildCount());
        bar.setBottomBarClickEnabled(true);
        activity.findViewById(R.id.btn_sticker).performClick();
        assertEquals(panels + 1, container.getChildCount());
    }

    @Test
    public void touchesBringToFrontMovePinchTurnAndDeleteAPhoto() {
        SWFreeCollageActivity activity = open(2);
        FreeCollageView view = photos(activity);
        // At the start, index 1 is the frame in front and index 0 the one behind it.
        FreeFrame top = frames(activity).get(1);
        FreeFrame bottom = frames(activity).get(0);
        CollageTransform t = bottom.getFrame().getTransform();

        // A tap on the part of the lower photo that the other leaves free brings it to the front.
        float[] free = null;
        // Scans the layer in 4 px steps, x outer and y inner, for the first point that lies inside
        // the back frame but outside the front one. A tap there can only hit the back frame.
        for (int x = 0; x < view.getWidth() && free == null; x += 4) {
            for (int y = 0; y < view.getHeight() && free == null; y += 4) {
                if (t.containsPoint(x, y) && !top.getFrame().getTransform().containsPoint(x, y)) {
                    free = new float[]{x, y};
                }
            }
        }
        assertNotNull(free);
        touch(view, MotionEvent.ACTION_DOWN, free[0], free[1]);
        touch(view, MotionEvent.ACTION_UP, free[0], free[1]);
        // After the tap the back frame has moved to the end of the list, and selection has moved
        // with it.
        assertSame(bottom, frames(activity).get(1));
        assertTrue(bottom.getFrame().isSelected());
        assertFalse(top.getFrame().isSelected());

        // Drag.
        float cx = t.getMappedCenter()[0];
        // The drag starts at the frame's centre, so it hits the now-front frame and must shift its
        // centre by exactly (20, 10).
        float cy = t.getMappedCenter()[1];
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + 20, cy + 10);
        touch(view, MotionEvent.ACTION_UP, cx + 20, cy + 10);
        assertEquals(cx + 20, t.getMappedCenter()[0], 0.01f);
        assertEquals(cy + 10, t.getMappedCenter()[1], 0.01f);
        cx += 20;
        cy += 10;

        // Two fingers: spread from 40 to 80 px and turn from 30 to 60 degrees.
        double w = width(t);
        double a = angle(t);
        // The first finger stays on the centre while the second goes from 40 px at 30 degrees to
        // 80 px at 60 degrees. Doubling the distance must double the width, and the extra 30
        // degrees must add 30 to the angle, with the centre's x unchanged.
        double r30 = Math.toRadians(30);
        double r60 = Math.toRadians(60);
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        // The 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger going
        // down or up.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx, cy, cx + 40 * (float) Math.cos(r30), cy + 40 * (float) Math.sin(r30));
        // This first move repeats the down positions, so the gesture's starting spread and angle
        // are set before the real move.
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx + 40 * (float) Math.cos(r30), cy + 40 * (float) Math.sin(r30));
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx + 80 * (float) Math.cos(r60), cy + 80 * (float) Math.sin(r60));
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                cx, cy, cx + 80 * (float) Math.cos(r60), cy + 80 * (float) Math.sin(r60));
        touch(view, MotionEvent.ACTION_UP, cx, cy);
        assertEquals(2 * w, width(t), 0.1);
        assertEquals(a + 30, angle(t), 0.1);
        assertEquals(cx, t.getMappedCenter()[0], 0.01f);

        // The bottom-right handle, dragged a quarter turn round the centre and half as far out
        // again, turns and scales the photo so that its corner follows the finger.
        draw(view);
        // The corner is cloned so that the saved start point stays separate from what the
        // transform returns afterwards.
        float[] corner = t.getMappedBottomRight().clone();
        float dx = corner[0] - cx;
        float dy = corner[1] - cy;
        // Turns (dx, dy) a quarter turn clockwise on screen and stretches it by 1.5. A corner 30
        // px right of and 20 px below the centre gives a target at (cx - 30, cy + 45).
        float[] to = {cx - dy * 1.5f, cy + dx * 1.5f};
        touch(view, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // A move at the same point comes before the real one, as in the pinch above, so the handle
        // drag starts from the corner itself.
        touch(view, MotionEvent.ACTION_MOVE, corner[0], corner[1]);
        touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        assertEquals(to[0], t.getMappedBottomRight()[0], 0.5f);
        assertEquals(to[1], t.getMappedBottomRight()[1], 0.5f);

        // A tap on the top-left handle deletes the photo.
        draw(view);
        // The top-left corner is read after draw() so it matches where the handle was just laid
        // out.
        float[] del = t.getMappedTopLeft().clone();
        touch(view, MotionEvent.ACTION_DOWN, del[0], del[1]);
        touch(view, MotionEvent.ACTION_UP, del[0], del[1]);
        // Only the frame under the tapped handle is removed; the other stays and is now the only
        // entry.
        assertEquals(1, frames(activity).size());
        assertSame(top, frames(activity).get(0));
    }

    /**
     * Checks that a finger put down again mid-pinch is measured from where it lands, not from
     * where the lifted finger last was.
     */
    @Test
    public void aFingerPutBackDuringAPinchTakesItsOwnStartingPoint() {
        SWFreeCollageActivity activity = open(1);
        FreeCollageView view = photos(activity);
        CollageTransform t = frames(activity).get(0).getFrame().getTransform();
        float cx = t.getMappedCenter()[0];
        float cy = t.getMappedCenter()[1];
        double w = width(t);
        double a = angle(t);
        float c30 = (float) Math.cos(Math.toRadians(30));
        float s30 = (float) Math.sin(Math.toRadians(30));
        // Action bits for pointer index 1, ORed into the POINTER_DOWN and POINTER_UP actions
        // below.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // Spread from 40 to 80 px, lift the second finger, then put one down 40 px away and a
        // quarter turn on, and hold it still: the photo stays twice as wide and unturned.
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        // The first spread runs from 40 px to 80 px along 30 degrees, as in the pinch of the
        // previous test.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, cx + 40 * c30, cy + 40 * s30);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx + 40 * c30, cy + 40 * s30);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx + 80 * c30, cy + 80 * s30);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, cx, cy, cx + 80 * c30, cy + 80 * s30);
        // The new second finger lands 40 px out at 120 degrees, since (-sin 30, cos 30) equals
        // (cos 120, sin 120). If it were measured from the old 80 px point at 30 degrees, the
        // photo would shrink by half and turn 90 degrees.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, cx, cy, cx - 40 * s30, cy + 40 * c30);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx - 40 * s30, cy + 40 * c30);
        touch(view, MotionEvent.ACTION_MOVE, cx, cy, cx - 40 * s30, cy + 40 * c30);
        touch(view, MotionEvent.ACTION_UP, cx, cy);
        // Only the first spread counts: the width is twice the start, and the angle equals the
        // start.
        assertEquals(2 * w, width(t), 0.1);
        assertEquals(a, angle(t), 0.1);
    }

    /**
     * After picking 2:1, the layer's width must become exactly twice its height, and the export
     * must be 2160 by 1080.
     */
    @Test
    public void ratioReshapesTheCollageAndItsExport() {
        SWFreeCollageActivity activity = open(1);
        activity.findViewById(R.id.btn_scale).performClick();
        ViewGroup ratios = panel(activity, RatioFuncView.class).findViewById(R.id.scale_items_container);
        // 2:1
        ratios.getChildAt(2).performClick();
        FreeCollageView view = photos(activity);
        waitFor(() -> view.getWidth() == 2 * view.getHeight());
        Bitmap out = collage(activity).renderExportBitmap();
        assertEquals(2160, out.getWidth());
        assertEquals(1080, out.getHeight());
    }

    @Test
    public void backgroundImageOrColourFillsAroundThePhoto() {
        SWFreeCollageActivity activity = open(1);
        // The corner pixel of the export before any background is chosen is the baseline.
        int plain = collage(activity).renderExportBitmap().getPixel(0, 0);
        activity.findViewById(R.id.btn_background).performClick();
        RecyclerView list = panel(activity, BackgroundFuncView.class).findViewById(R.id.list_bg);
        // Item indexes point at different things depending on what the list currently shows; the
        // clicks below rely on that order.
        item(list, 1).performClick();                                  // the gradient images open
        item(list, 2).performClick();
        assertNotEquals(plain, collage(activity).renderExportBitmap().getPixel(0, 0));
        item(list, 0).performClick();                                  // the colours open instead
        item(list, 1).performClick();
        // The first colour of the colour list must fill the export's corner exactly.
        assertEquals(0xFFEF5365, collage(activity).renderExportBitmap().getPixel(0, 0));
    }

    /**
     * A border set through the panel must show on the frame's stroke and in the export, and the
     * first colour item must take it away.
     */
    @Test
    public void borderWidthAndColourFrameEveryPhotoAndNoneTakesItAway() {
        SWFreeCollageActivity activity = open(1);
        activity.findViewById(R.id.btn_border).performClick();
        FuncBorderView border = panel(activity, FuncBorderView.class);
        ((SeekBar) border.findViewById(R.id.seekbar_adjust_border_width)).setProgress(50);
        RecyclerView list = border.findViewById(R.id.list_border_color);
        // Moving the seek bar to 50 must give a stroke width of 20, and colour item 3 must give
        // 0xFFFFE377.
        item(list, 3).performClick();
        FreeFrame frame = frames(activity).get(0);
        assertEquals(20, frame.getFrame().getStrokeWidth());
        assertEquals(0xFFFFE377, frame.getFrame().getStrokeColor());

        FreeCollageView view = photos(activity);
        draw(view);
        CollageTransform t = frame.getFrame().getTransform();
        // Maps layer pixels to the 1080-wide export. On a layer 540 px wide, rel is 2, so a
        // top-edge midpoint at (270, 40) is checked at export pixel (540, 80).
        float rel = 1080f / view.getWidth();
        // The midpoint of the top edge lies on the stroke, so it must take the border colour.
        int x = Math.round((t.getMappedTopLeft()[0] + t.getMappedTopRight()[0]) / 2 * rel);
        int y = Math.round((t.getMappedTopLeft()[1] + t.getMappedTopRight()[1]) / 2 * rel);
        assertEquals(0xFFFFE377, collage(activity).renderExportBitmap().getPixel(x, y));

        item(list, 0).performClick();
        draw(view);
        // After item 0, the same export pixel must no longer carry the border colour.
        assertNotEquals(0xFFFFE377, collage(activity).renderExportBitmap().getPixel(x, y));
    }

    @Test
    public void blurPutsTheBlurredPhotoBehindTheCollage() {
        SWFreeCollageActivity activity = open(1);
        activity.findViewById(R.id.btn_blur).performClick();
        RecyclerView list = panel(activity, BlurFuncView.class).findViewById(R.id.blur_list);
        item(list, 0).performClick();
        // Polled because the corner is expected to reach the first photo's recorded colour only
        // after later work has run.
        waitFor(() -> collage(activity).renderExportBitmap().getPixel(0, 0) == colours.get(0));
    }

    @Test
    public void aFilterGivesThePhotoAFilteredCopy() {
        SWFreeCollageActivity activity = open(1);
        activity.findViewById(R.id.btn_filter).performClick();
        item(panel(activity, FilterFuncView.class).findViewById(R.id.list_filter), 2).findViewById(R.id.icon).performClick();
        // Clicking the icon of filter row 2 must in time leave a filtered bitmap on the one frame.
        waitFor(() -> frames(activity).get(0).getFrame().getFilteredBitmap() != null);
    }

    @Test
    public void aReusedFilterRowKeepsItsOwnIcon() throws Exception {
        SWFreeCollageActivity activity = open(1);
        activity.findViewById(R.id.btn_filter).performClick();
        RecyclerView list = panel(activity, FilterFuncView.class).findViewById(R.id.list_filter);
        // Both holders are created directly from the adapter with view type 0, outside any layout.
        settle(item(list, 1));                                          // row 1's icon is loaded
        RecyclerView.Adapter adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
        RecyclerView.ViewHolder later = adapter.createViewHolder(list, 0);
        // The reused holder is bound to the last row and then to row 1 at once, while the last
        // row's icon may still be loading.
        adapter.bindViewHolder(reused, last);                           // the last row's icon still loads
        adapter.bindViewHolder(reused, 1);
        // The second holder takes the same rows in order, but waits for the last row's icon before
        // rebinding to row 1, so it shows row 1's icon without any late load in between.
        adapter.bindViewHolder(later, last);
        settle(later.itemView);
        adapter.bindViewHolder(later, 1);
        // Both holders must show the same bitmap for row 1, so a load that finishes late for the
        // last row must not replace the reused row's icon.
        assertSame(icon(later.itemView), icon(reused.itemView));
    }

    private static Bitmap icon(View row) {
        // Returns null while the row has no drawable yet; the cast expects icons to be set as
        // BitmapDrawable.
        Drawable icon = ((ImageView) row.findViewById(R.id.icon)).getDrawable();
        return icon == null ? null : ((BitmapDrawable) icon).getBitmap();
    }

    /** Waits for the row's icon, then for any other load of it still running. */
    private static void settle(View row) throws Exception {
        // Sleeps 300 ms of real time for loads that run off the main thread, then idles the main
        // looper so their results are delivered.
        waitFor(() -> icon(row) != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnAPhotoWhileTheFilterRunsLetsTheFilterFinish() throws InterruptedException {
        SWFreeCollageActivity activity = open(2);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch tapped = new CountDownLatch(1);
        // The replacement filter blocks until the tap is done. Because started is awaited here on
        // the test thread, the test can only pass if createDefaultFilter runs on some other
        // thread.
        collage(activity).setFilterRes(new IconItem() {
            @Override
            public BaseGlFilter createDefaultFilter(Context context) {
                started.countDown();
                try {
                    tapped.await();
                } catch (InterruptedException e) {
                    // Rethrown as AssertionError so that an interrupt fails the test instead of
                    // going unnoticed.
                    throw new AssertionError(e);
                }
                return super.createDefaultFilter(context);
            }
        });
        // The 20-second limit turns a filter that never starts into a failure rather than a hang.
        assertTrue(started.await(20, TimeUnit.SECONDS));
        // The tap brings the photo to the front while the filter is on the first one.
        float[] c = frames(activity).get(0).getFrame().getTransform().getMappedCenter();
        // Frame 0 is the back photo of two, so this tap changes the stacking order while the
        // filter work is paused.
        touch(photos(activity), MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(photos(activity), MotionEvent.ACTION_UP, c[0], c[1]);
        tapped.countDown();
        // The editor must still hide its loading view once the filter is released.
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
    }

    @Test
    public void aStickerAndATextLandOnTheExport() {
        SWFreeCollageActivity activity = open(1);
        Bitmap plain = collage(activity).renderExportBitmap();
        activity.findViewById(R.id.btn_sticker).performClick();
        FuncStickerView stickers = panel(activity, FuncStickerView.class);
        // Choosing the first sticker must change the export compared with the plain render.
        item(stickers.findViewById(R.id.sticker_grid), 0).performClick();
        Bitmap withSticker = collage(activity).renderExportBitmap();
        assertFalse(plain.sameAs(withSticker));

        activity.findViewById(R.id.btn_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SWTextFixedView3 box = activity.findViewById(R.id.editText1);
        // Sends "Hello" through the box's input connection, as a keyboard would.
        box.onCreateInputConnection(new EditorInfo()).commitText("Hello", 1);
        // Finishing text editing and idling the looper must change the export again compared with
        // the sticker-only render.
        activity.findViewById(R.id.bottom_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(withSticker.sameAs(collage(activity).renderExportBitmap()));
    }
}
