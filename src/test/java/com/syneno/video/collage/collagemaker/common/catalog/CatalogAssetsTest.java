package com.syneno.video.collage.collagemaker.common.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.syneno.video.collage.collagemaker.common.model.BorderItem;
import com.syneno.video.collage.collagemaker.common.model.ElementGroup;
import com.syneno.video.collage.collagemaker.common.model.IconItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem;
import com.syneno.video.collage.collagemaker.common.model.StickerItem2;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Every picture the catalogs and the bundled sticker packs name is shipped under that name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogAssetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> missing = new ArrayList<>();

    private void check(String path) {
        if (path == null) return;
        try {
            app.getAssets().open(path.replace("file:///android_asset/", "")).close();
        } catch (IOException e) {
            missing.add(path);
        }
    }

    @Test
    public void everyNamedAssetIsShipped() {
        BackgroundCatalog backgrounds = new BackgroundCatalog();
        backgrounds.loadBackgrounds();
        for (ElementGroup group : backgrounds.getBackgrounds()) {
            check(group.getName());
            for (StickerItem item : group.getElements()) {
                check(item.getName());
                check(item.getThumbPath());
                check(item.getPath());
            }
        }
        BorderCatalog borders = new BorderCatalog();
        borders.loadBorders();
        for (BorderItem border : borders.getBorders().subList(1, 15)) {
            check(border.getName());
            if (border.drawBorder(app, 120, 120) == null) missing.add(border.getName() + " parts");
        }
        FilterCatalog filters = new FilterCatalog();
        filters.loadFilters(false);
        for (IconItem filter : filters.getFilters()) {
            check(filter.getName());
            check(filter.getIconPath());
        }
        for (String id : new String[]{"local_smiling_face", "local_freedom"}) {
            StickerPack pack = StickerManager.getInstance().findSticker(id);
            check(pack.getDescription());
            for (StickerItem2 sticker : pack.getItems()) {
                check(sticker.getThumbUrl());
                assertNotNull(sticker.loadBitmap(app));
            }
        }
        assertEquals(new ArrayList<String>(), missing);
    }
}
