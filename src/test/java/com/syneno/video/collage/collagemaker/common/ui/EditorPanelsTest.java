package com.syneno.video.collage.collagemaker.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.catalog.BackgroundCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.BorderCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.FilterCatalog;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.common.model.BorderItem;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem2;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.ui.activity.BlurImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The editors' shared bottom panels, built as the editors build them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {
    private Activity activity;
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
    }

    private <T extends View> T show(T panel) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel);
        idle();
        return panel;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void backgroundGroupsExpandAndAPickReachesTheListener() {
        BackgroundCatalog catalog = new BackgroundCatalog();
        catalog.loadBackgrounds();
        BackgroundFuncView panel = show(new BackgroundFuncView(activity, catalog.getBackgrounds()));
        panel.setOnFuncBgViewListener(new BackgroundFuncView.BackgroundFuncListener() {
            public void onItemSelected(StickerItem item) { picked.add(item); }
            public void onConfirmed(BackgroundFuncView view) { picked.add(view); }
        });
        RecyclerView list = panel.findViewById(R.id.list_bg);
        assertEquals(7, list.getAdapter().getItemCount());

        row(list, 1).performClick();                       // GRAD opens its 10 images
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checked_box).getVisibility());
        row(list, 2).performClick();
        StickerItem gradient = (StickerItem) picked.get(0);
        assertEquals("bg/2Gradient/img/gradient_1.jpg", gradient.getThumbPath());
        assertNotNull(gradient.resolveBitmap(activity));

        row(list, 0).performClick();                       // COLOR opens, GRAD closes
        assertEquals(7 + 33, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        StickerItem color = (StickerItem) picked.get(1);
        assertTrue(color.isEnabled());
        assertEquals(0xFFEF5365, color.getOrder());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checked_box).getVisibility());

        row(list, 0).performClick();                       // and closes again
        assertEquals(7, list.getAdapter().getItemCount());
        panel.findViewById(R.id.btn_confirm).performClick();
        assertSame(panel, picked.get(2));
    }

    @Test
    public void frameAndRatioPanels() {
        BorderCatalog borders = new BorderCatalog();
        borders.loadBorders();
        FrameFuncView frames = show(new FrameFuncView(activity, borders.getBorders()));
        frames.setOnFuncFrameViewListener(new FrameFuncView.FrameFuncListener() {
            public void onItemSelected(BorderItem item) { picked.add(item); }
            public void onConfirmed(FrameFuncView view) { picked.add(view); }
        });
        RecyclerView list = frames.findViewById(R.id.list_frame);
        assertEquals(15, list.getAdapter().getItemCount());
        row(list, 3).findViewById(R.id.icon).performClick();
        BorderItem border = (BorderItem) picked.get(0);
        assertSame(borders.getBorders().get(3), border);
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.checked_box).getVisibility());
        Bitmap framed = border.drawBorder(activity, 200, 120);
        assertEquals(255, Color.alpha(framed.getPixel(2, 2)));
        assertEquals(0, framed.getPixel(100, 60));        // the middle stays clear
        assertNull(borders.getBorders().get(0).drawBorder(activity, 200, 120));   // "none"
        frames.findViewById(R.id.btn_confirm).performClick();
        assertSame(frames, picked.get(1));

        RatioFuncView ratios = show(new RatioFuncView(activity));
        List<Float> changed = new ArrayList<>();
        ratios.setOnFuncRatioViewListener(new RatioFuncView.RatioFuncListener() {
            public void onRatioChanged(float ratio) { changed.add(ratio); }
            public void onConfirmed(RatioFuncView view) { }
        });
        SWScaleBarView bar = ratios.findViewById(R.id.list_ratio);
        ViewGroup items = bar.findViewById(R.id.scale_items_container);
        assertEquals(RatioFuncView.RATIOS.length, items.getChildCount());
        assertTrue(items.getChildAt(0).isSelected());     // starts on 1:1
        items.getChildAt(0).performClick();               // the selected one again: no change
        items.getChildAt(9).performClick();
        assertEquals(Collections.singletonList(9f / 16), changed);
        assertEquals(9, bar.getSelectedPos());
        assertTrue(items.getChildAt(9).isSelected() && !items.getChildAt(0).isSelected());
    }

    @Test
    public void aSecondTapOnAFilterOpensItsIntensityPanel() {
        FilterCatalog catalog = new FilterCatalog();
        catalog.loadFilters(true);
        FilterFuncView panel = show(new FilterFuncView(activity, catalog.getFilters()));
        panel.setOnFuncFilterViewListener(new FilterFuncView.FilterFuncListener() {
            public void onItemSelected(IconItem item) { picked.add(item); }
            public void onConfirmed(FilterFuncView view) { }
        });
        RecyclerView list = panel.findViewById(R.id.list_filter);
        View adjust = panel.findViewById(R.id.adjust_filter_container);
        assertEquals(adjust.getHeight(), adjust.getTranslationY(), 0);     // starts hidden
        row(list, 2).findViewById(R.id.icon).performClick();
        IconItem lustre = catalog.getFilters().get(2);
        assertSame(lustre, picked.get(0));
        assertEquals(adjust.getHeight(), adjust.getTranslationY(), 0);

        row(list, 2).findViewById(R.id.icon).performClick();
        idle();
        assertEquals(0, adjust.getTranslationY(), 0);
        SeekBar bar = panel.findViewById(R.id.seekbar_adjust_progress);
        assertEquals(100, bar.getProgress());
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0.4f, lustre.getIntensity(), 1e-6);
        assertSame(lustre, picked.get(1));

        panel.findViewById(R.id.btn_close_adjust).performClick();
        row(list, 0).findViewById(R.id.icon).performClick();
        row(list, 0).findViewById(R.id.icon).performClick();             // "None" has no intensity
        assertEquals(adjust.getHeight(), adjust.getTranslationY(), 0);
        assertEquals(4, picked.size());
    }

    @Test
    public void blurPanelBlursAThumbnailOrAnAddedPhotoAndNoneGivesWhite() throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < 400; y++) for (int x = 300; x < 600; x++) photo.setPixel(x, y, Color.BLUE);
        BlurFuncView panel = show(new BlurFuncView(activity, Collections.singletonList(photo)));
        panel.setFuncBlurViewListener(new BlurFuncView.BlurFuncListener() {
            public void onBlurImageSelected(StickerItem item) { picked.add(item); }
            public void onBlurViewConfirmed(BlurFuncView view) { }
        });
        row(panel.findViewById(R.id.blur_list), 0).performClick();
        for (int i = 0; i < 500 && picked.isEmpty(); i++) {     // the blur runs on a worker
            sleep(20);
            idle();
        }
        Bitmap blurred = ((StickerItem) picked.get(0)).resolveBitmap(activity);
        assertEquals(300, blurred.getWidth());             // scaled to 300 on the long side
        assertEquals(Color.RED, blurred.getPixel(20, 100));
        int edge = blurred.getPixel(149, 100);              // red and blue mix at the seam
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);

        panel.findViewById(R.id.btn_none).performClick();
        StickerItem none = (StickerItem) picked.get(1);
        assertEquals(Color.WHITE, none.getOrder());
        assertTrue(none.isEnabled());

        panel.findViewById(R.id.btn_add_photo).performClick();   // the editor hands the pick to loadImage
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BlurImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(16, pick.requestCode);
        File file = new File(activity.getCacheDir(), "added.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        panel.loadImage(Uri.fromFile(file));
        for (int i = 0; i < 500 && picked.size() < 3; i++) {
            sleep(20);
            idle();
        }
        assertEquals(300, ((StickerItem) picked.get(2)).resolveBitmap(activity).getWidth());
        RecyclerView list = panel.findViewById(R.id.blur_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checked_view).getVisibility());
    }

    @Test
    public void stickerPanelPagesEightStickersAndATapReachesTheListener() {
        List<StickerPack> packs = StickerManager.getInstance().getStickers();
        StickerPack smiling = StickerManager.getInstance().findSticker("local_smiling_face");
        FuncStickerView panel = show(new FuncStickerView(activity));
        panel.setOnFuncStickerViewListener(new FuncStickerView.OnFuncStickerViewListener() {
            public void onStickerSelected(StickerItem2 item) { picked.add(item); }
            public void onConfirmed(FuncStickerView view) { }
        });
        ViewPager pager = panel.findViewById(R.id.sticker_view_pager);
        assertEquals(2, pager.getAdapter().getCount());     // 12 stickers: 8 + 4
        RecyclerView page = pager.getChildAt(0).findViewById(R.id.sticker_grid);
        assertEquals(8, page.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) pager.getChildAt(1).findViewById(R.id.sticker_grid)).getAdapter().getItemCount());
        row(page, 5).performClick();
        assertSame(smiling.getItems().get(5), picked.get(0));
        assertNotNull(((StickerItem2) picked.get(0)).loadBitmap(activity));

        RecyclerView tabs = panel.findViewById(R.id.sticker_group_list);
        assertEquals(packs.size(), tabs.getAdapter().getItemCount());
        row(tabs, 1).findViewById(R.id.sticker_group_icon).performClick();
        idle();
        page = pager.getChildAt(0).findViewById(R.id.sticker_grid);
        row(page, 0).performClick();
        assertSame(packs.get(1).getItems().get(0), picked.get(1));
    }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
}
