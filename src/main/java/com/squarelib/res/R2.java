package com.squarelib.res;

import com.syneno.video.collage.collagemaker.R;

/**
 * 封装的R文件: the app's R fields under the names the crop ratio list uses.
 */
public final class R2 {

    public static final class layout {
        public static final int item_crop_ratio_list = R.layout.item_crop_ratio_list;
    }

    public static final class id {
        public static final int icon = R.id.icon;
        public static final int name = R.id.name;
    }
}
