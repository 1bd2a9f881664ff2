package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplatesTest {

    /** A template's points are scaled to the config size and its shared borders become edges. */
    @Test
    public void parserReadsPointsAndSharedEdges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CollageIcon config = new CollageIcon();
        config.setIconKey("collage/3pics/28/");
        config.setWidth(300);
        config.setHeight(300);
        CollageConfigParser.parseConfig(context.getAssets().open("collage/3pics/28/CollageConfigInfo.xml"), config);

        assertEquals(3060, config.getDesignWidth());
        assertEquals(3, config.getCells().size());
        // top left cell: (0,0) (150,0) (150,100) (0,100); its right side is the column border 1,
        // its bottom the border 101 it shares with the cell below
        CollageCell cell = config.getCells().get(0);
        assertEquals(150f, cell.getVertices().get(1).origin.x, 0f);
        assertEquals(100f, cell.getVertices().get(2).origin.y, 0f);
        assertEquals(2, cell.getEdges().size());
        assertEquals(1, cell.getEdges().get(0).getColumnBorderId());
        assertEquals(101, cell.getEdges().get(1).getRowBorderId());
        assertEquals(cell.getVertices().get(2).origin, config.getCells().get(1).getVertices().get(1).origin);
        assertNull(cell.getImagePath());
    }
}
