/*
 * Gathers the ids the video cut view uses (one layout, view ids, two drawables and one string)
 * into nested classes. Each field takes the same-named value from the app's R, so callers in
 * org.library.res reach them all through R2.
 */
package org.library.res;

import com.syneno.video.collage.collagemaker.R;

/**
 * 封装的R文件: the video cut view's resources under the app's R.
 */
public final class R2 {

    public static final class ResLayout {
        public static final int muti_res_video_cut_view = R.layout.muti_res_video_cut_view;
    }

    /**
     * View ids, each copied from R.id under its own name; imgView1 to imgView5 are five separate
     * ids, not a range to count through.
     */
    public static final class ResId {
        public static final int seekbar = R.id.seekbar;
        public static final int seek_splite = R.id.seek_splite;
        public static final int leftTimerDesc = R.id.leftTimerDesc;
        public static final int rightTimerDesc = R.id.rightTimerDesc;
        public static final int centerTimerDesc = R.id.centerTimerDesc;
        public static final int cut_bar_cancel = R.id.cut_bar_cancel;
        public static final int cut_bar_confirm = R.id.cut_bar_confirm;
        public static final int video_view = R.id.video_view;
        public static final int video_play_btn = R.id.video_play_btn;
        public static final int video_container = R.id.video_container;
        public static final int imgView1 = R.id.imgView1;
        public static final int imgView2 = R.id.imgView2;
        public static final int imgView3 = R.id.imgView3;
        public static final int imgView4 = R.id.imgView4;
        public static final int imgView5 = R.id.imgView5;
        public static final int cut_container = R.id.cut_container;
    }

    /**
     * The left and right drawables, as R.drawable names them.
     */
    public static final class ResDrawable {
        public static final int video_cut_left = R.drawable.video_cut_left;
        public static final int video_cut_right = R.drawable.video_cut_right;
    }

    public static final class ResString {
        public static final int video_total = R.string.video_total;
    }
}
