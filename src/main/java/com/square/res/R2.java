/*
 * Maps layout, view id, colour and dimension resource ids to constants that keep the same names as
 * the app's generated R class. The nested classes mirror R's own grouping by resource kind. Each
 * field only copies the matching R field, so renaming or removing a resource in the app breaks
 * this class at compile time rather than at run time.
 */
package com.square.res;

import com.syneno.video.collage.collagemaker.R;

/**
 * 封装的R文件: the app's R fields under the names libsquare uses.
 */
public final class R2 {

    /**
     * Layouts for the canvas bar, the canvas and edit function panels, the square bottom bar and
     * the crop bar.
     */
    public static final class layout {
        public static final int view_canvas_bar = R.layout.view_canvas_bar;
        public static final int view_func_canvas = R.layout.view_func_canvas;
        public static final int view_func_edit = R.layout.view_func_edit;
        public static final int view_square_bottom_bar = R.layout.view_square_bottom_bar;
        public static final int view_square_crop_bar = R.layout.view_square_crop_bar;
    }

    /**
     * View ids looked up inside those layouts: the item containers, the crop, flip, mirror and
     * rotate buttons, the canvas and ratio lists, and the crop view.
     */
    public static final class id {
        public static final int bottom_square_items_container = R.id.bottom_square_items_container;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_crop = R.id.btn_crop;
        public static final int btn_flip = R.id.btn_flip;
        public static final int btn_mirror = R.id.btn_mirror;
        public static final int btn_rotate_left = R.id.btn_rotate_left;
        public static final int btn_rotate_right = R.id.btn_rotate_right;
        public static final int canvas_items_container = R.id.canvas_items_container;
        public static final int list_canvas = R.id.list_canvas;
        public static final int list_ratio = R.id.list_ratio;
        public static final int ly_cancel = R.id.ly_cancel;
        public static final int ly_confirm = R.id.ly_confirm;
        public static final int tv_crop_wh = R.id.tv_crop_wh;
        public static final int ucv_content = R.id.ucv_content;
    }

    /**
     * Default colours for the crop frame, its grid and the dimmed area outside it, and a grey bar
     * background.
     */
    public static final class color {
        public static final int color_default_crop_frame = R.color.color_default_crop_frame;
        public static final int color_default_crop_grid = R.color.color_default_crop_grid;
        public static final int color_default_dimmed = R.color.color_default_dimmed;
        public static final int libui_barview_mainbg_grey = R.color.libui_barview_mainbg_grey;
    }

    /**
     * Stroke widths for the crop frame and crop grid lines.
     */
    public static final class dimen {
        public static final int default_crop_frame_stoke_width = R.dimen.default_crop_frame_stoke_width;
        public static final int default_crop_grid_stoke_width = R.dimen.default_crop_grid_stoke_width;
    }
}
