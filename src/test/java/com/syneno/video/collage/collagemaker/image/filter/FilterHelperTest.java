package com.syneno.video.collage.collagemaker.image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.catalog.FilterCatalog;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.render.filter.EdgeFilterGroup;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.gl.image.filter.shader.LutLayer;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageMaskView;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView2;
import com.syneno.video.collage.collagemaker.libfreestyle.core.FreeCollageView;
import com.syneno.video.collage.collagemaker.libfreestyle.core.FreeFrame;
import com.syneno.video.collage.collagemaker.libfreestyle.core.SWFreeCollageView;
import com.syneno.video.collage.collagemaker.libsquare.core.ImageTransformView;
import com.syneno.video.collage.collagemaker.libsquare.core.SquareView;
import com.syneno.video.collage.collagemaker.libsquare.ui.editor.SquareActivity;
import com.syneno.video.collage.collagemaker.media.filter.gpu.effect.IntensityEffectFilter;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWFreeCollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the editor's filter panel and taps the icon of the filter at that position. */
    private static void pickFilter(Activity activity, int position) {
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_filter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        ((ViewGroup) list.getChildAt(position)).findViewById(R.id.icon).performClick();
    }

    @Test
    public void squareEditorShowsTheFilteredCopyOfThePhoto() {
        Uri photo = FakeMediaStore.install().addImage("DCIM/Camera", "a.png", 1000L, 800, 600);
        Intent intent = new Intent(context, SquareActivity.class).setData(photo);
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        SquareView squareView = activity.findViewById(R.id.square_view);
        ImageTransformView photoLayer = null;
        for (int i = 0; i < squareView.getChildCount(); i++) {
            if (squareView.getChildAt(i) instanceof ImageTransformView) {
                photoLayer = (ImageTransformView) squareView.getChildAt(i);
            }
        }
        ImageTransformView layer = photoLayer;
        Bitmap source = layer.getBitmap();
        pickFilter(activity, 2);
        waitFor(() -> layer.getBitmap() != source);
        assertEquals(800, layer.getBitmap().getWidth());
        assertEquals(600, layer.getBitmap().getHeight());
    }

    @Test
    public void gridCollageShowsFilteredCopiesInItsPhotoCells() {
        FakeMediaStore media = FakeMediaStore.install();
        Uri photo = media.addImage("DCIM/Camera", "a.png", 1000L, 300, 200);
        CollageBuilder.ImageItem item = new CollageBuilder.ImageItem();
        item.setPath(media.fileOf(photo).getPath());
        item.setUri(photo);
        ArrayList<CollageBuilder.ImageItem> items = new ArrayList<>(Collections.singletonList(item));
        Intent intent = new Intent(context, SWCollageActivity.class).putParcelableArrayListExtra("key_media_items", items);
        SWCollageActivity activity = Robolectric.buildActivity(SWCollageActivity.class, intent).setup().get();
        CollageView collage = activity.findViewById(R.id.video_collage_view);
        waitFor(() -> collage.getCollageRes() != null);
        CollageMaskView cell = ((CollageView2) collage.getChildAt(0)).getCollageImageDrawers().get(0);
        Bitmap source = cell.getBitmap();
        pickFilter(activity, 2);
        waitFor(() -> cell.getBitmap() != source);
        assertEquals(source.getWidth(), cell.getBitmap().getWidth());
        assertEquals(source.getHeight(), cell.getBitmap().getHeight());
    }

    @Test
    public void freeCollageShowsFilteredCopiesOfItsPhotos() {
        FakeMediaStore media = FakeMediaStore.install();
        ArrayList<Uri> photos = new ArrayList<>(Collections.singletonList(media.addImage("DCIM/Camera", "a.png", 1000L, 200, 150)));
        Intent intent = new Intent(context, SWFreeCollageActivity.class).putParcelableArrayListExtra("key_media_items", photos);
        SWFreeCollageActivity activity = Robolectric.buildActivity(SWFreeCollageActivity.class, intent).setup().get();
        SWFreeCollageView collage = activity.findViewById(R.id.free_collage_view);
        List<FreeFrame> frames = ((FreeCollageView) collage.getChildAt(1)).getFreeCollages();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE && frames.size() == 1);
        pickFilter(activity, 2);
        waitFor(() -> frames.get(0).getFrame().getFilteredBitmap() != null);
        assertEquals(200, frames.get(0).getFrame().getFilteredBitmap().getWidth());
        assertEquals(150, frames.get(0).getFrame().getFilteredBitmap().getHeight());
    }

    @Test
    public void eachFilterItemBuildsItsFilterWithItsTableAndIntensity() {
        FilterCatalog catalog = new FilterCatalog();
        catalog.loadFilters(false);
        List<IconItem> items = catalog.getFilters();
        assertSame(BaseGlFilter.class, items.get(0).createDefaultFilter(context).getClass());   // "None"

        IconItem lustre = items.get(2);
        lustre.setIntensity(0.4f);
        IntensityEffectFilter filter = (IntensityEffectFilter) lustre.createDefaultFilter(context);
        assertEquals(0.4f, filter.getIntensity(), 0);
        assertEquals(512, filter.getBitmap().getWidth());
        assertEquals(512, filter.getBitmap().getHeight());

        // "Color" keeps the six-step chain; "Sketch" adds vignettes, a level and the BW table.
        assertEquals(6, ((EdgeFilterGroup) items.get(4).createDefaultFilter(context)).getFilters().size());
        List sketch = ((EdgeFilterGroup) items.get(5).createDefaultFilter(context)).getFilters();
        assertEquals(11, sketch.size());
        assertEquals(512, ((LutLayer) sketch.get(10)).getBitmap().getWidth());
    }

    @Test
    public void applyFilterHandsBackANewBitmapOfTheSourcesSize() {
        Bitmap source = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        FilterCatalog catalog = new FilterCatalog();
        catalog.loadFilters(false);
        for (IconItem item : new IconItem[]{catalog.getFilters().get(2), catalog.getFilters().get(5)}) {
            Bitmap result = FilterHelper.applyFilter(source, item.createDefaultFilter(context));
            assertNotSame(source, result);
            assertEquals(120, result.getWidth());
            assertEquals(90, result.getHeight());
            assertTrue(result.isMutable());
        }
    }
}
