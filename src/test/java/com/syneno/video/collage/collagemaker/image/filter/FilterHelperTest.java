/*
 * Runs the square photo editor under Robolectric with native graphics, on an 800 by 600 photo
 * served by the fake media store. The test waits for the loading view to go, then opens the filter
 * panel and taps a filter icon through tapFilter. It checks that the image layer gets a new bitmap
 * of the same size. It then checks that a second tap on the same filter slides the intensity bar
 * into view, and that releasing the seek bar at 40 changes the layer's bitmap again. Each step
 * idles the main looper or polls with waitFor, since results arrive after the click returns.
 */
package com.syneno.video.collage.collagemaker.image.filter;

import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.libsquare.core.ImageTransformView;
import com.syneno.video.collage.collagemaker.libsquare.core.SquareView;
import com.syneno.video.collage.collagemaker.libsquare.ui.editor.SquareActivity;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterHelperTest {

    /** Taps the icon of the filter at that position in the open filter panel. */
    private static void tapFilter(SquareActivity activity, int position) {
        // The list is measured and laid out by hand at a fixed 1080 by 200 so that RecyclerView
        // attaches its rows. Without a layout pass it has no children and getChildAt returns null.
        // The child index matches the adapter position only while the list is unscrolled.
        RecyclerView list = activity.findViewById(R.id.list_filter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.getChildAt(position).findViewById(R.id.icon).performClick();
        // Idling runs the work the click posted to the main thread before the caller looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void squareEditorShowsTheFilteredCopyAndASecondTapSetsItsIntensity() {
        Uri photo = FakeMediaStore.install().addImage("DCIM/Camera", "a.png", 1000L, 800, 600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareActivity.class).setData(photo);
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        // The layer that holds the photo is the square view's child at index 1.
        ImageTransformView layer = (ImageTransformView) ((SquareView) activity.findViewById(R.id.square_view)).getChildAt(1);
        Bitmap source = layer.getBitmap();
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapFilter(activity, 2);
        // This is a reference comparison: the filter hands the layer a new Bitmap object, so the
        // wait ends once the original instance is gone.
        waitFor(() -> layer.getBitmap() != source);
        // The filtered copy keeps the 800 by 600 size the photo was added with.
        assertEquals(800, layer.getBitmap().getWidth());
        assertEquals(600, layer.getBitmap().getHeight());

        View adjust = activity.findViewById(R.id.adjust_filter_container);
        assertTrue(adjust.getTranslationY() > 0);                          // the intensity bar is hidden
        Bitmap filtered = layer.getBitmap();
        // Tapping the filter that is already applied is what brings the intensity bar in; it has
        // arrived when its translationY reaches 0.
        tapFilter(activity, 2);
        waitFor(() -> adjust.getTranslationY() == 0);
        SeekBar bar = activity.findViewById(R.id.seekbar_adjust_progress);
        bar.setProgress(40);
        // setProgress does not end a touch, so the shadow's recorded listener is called directly
        // to act as the finger lifting, which starts filtering at the new value.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> layer.getBitmap() != filtered);                     // filtered again at 40 %
    }
}
