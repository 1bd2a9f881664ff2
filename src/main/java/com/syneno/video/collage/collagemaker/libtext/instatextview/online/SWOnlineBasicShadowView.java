/*
 * Builds a shadow settings panel from one inflated layout: three alignment buttons, six shadow
 * direction buttons, a stroke button, a horizontal color gallery and a seek bar. Each constructor
 * calls initView, which looks the widgets up, gives each selector image its normal and pressed
 * image paths and registers the listeners. The three alignment buttons and the six direction
 * buttons form two groups. In each group a tap leaves only the tapped layout selected, and the
 * direction group goes through resetSelection. onSizeChanged sizes the color gallery to the panel
 * width and sets its pointer once, on the first sizing.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.instatextview.utils.SWSelectorImageView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.colorgallery.SWVpColorGalleryView;
import com.textlib.instatext.resources.view.ui.R;

/**
 * 基础装饰-阴影View
 */
public class SWOnlineBasicShadowView extends FrameLayout {

    /**
     * Saved so onSizeChanged can read resources and convert units after construction.
     */
    private Context context;

    //阴影对齐按钮
    private LinearLayout alignLeftLayout;
    /**
     * The three alignment layouts form one group whose click listeners keep exactly one of them
     * selected.
     */
    private LinearLayout alignCentreLayout;
    private LinearLayout alignRightLayout;

    /**
     * Icons inside the alignment layouts; selecting a layout also passes the selected state to
     * these children, since ViewGroup.setSelected dispatches to child views.
     */
    private SWSelectorImageView alignLeftImage;
    private SWSelectorImageView alignCentreImage;
    private SWSelectorImageView alignRightImage;

    //横向色板
    private SWVpColorGalleryView colorGalleryView;

    //阴影样式
    private LinearLayout leftTopShadowLayout;
    /**
     * The six direction layouts form a second group, cleared through resetSelection before each
     * new selection.
     */
    private LinearLayout leftBottomShadowLayout;
    private LinearLayout topShadowLayout;
    private LinearLayout rightTopShadowLayout;
    private LinearLayout rightBottomShadowLayout;
    private LinearLayout bottomShadowLayout;

    /**
     * Icons inside the six direction layouts, each given a normal and a pressed image path in
     * initView.
     */
    private SWSelectorImageView leftTopShadowImage;
    private SWSelectorImageView leftBottomShadowImage;
    private SWSelectorImageView topShadowImage;
    private SWSelectorImageView rightTopShadowImage;
    private SWSelectorImageView rightBottomShadowImage;
    private SWSelectorImageView bottomShadowImage;

    private LinearLayout strokeLayout;
    //阴影调节seekBar
    private SeekBar seekBar;

    /**
     * All three constructors end in initView, so the widgets are found and wired whichever
     * constructor the inflater or caller uses.
     */
    public SWOnlineBasicShadowView(Context context) {
        super(context);
        initView(context);
    }

    public SWOnlineBasicShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SWOnlineBasicShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Must finish before any size callback because onSizeChanged uses colorGalleryView; calling it
     * from the constructors guarantees that.
     */
    private void initView(final Context context){
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // A null root drops the XML params of the layout root; addView then gives the inflated
        // view FrameLayout's default match-parent params.
        View view = inflater.inflate(R.layout.sw_text_online_basic_view_shadow, null);
        this.addView(view);

        //阴影对齐方式
        alignLeftLayout = (LinearLayout) view.findViewById(R.id.shadow_align_left);
        alignLeftImage = (SWSelectorImageView) view.findViewById(R.id.shadow_align_left_img);
        // Both paths are set before loadImage is called, and the same set, set, load order repeats
        // for every selector image below.
        alignLeftImage.setImgPath("text/text_ui/abc_text_align_zuoduiqi.png");
        alignLeftImage.setImgPressedPath("text/text_ui/abc_text_align_zuoduiqi1.png");
        alignLeftImage.loadImage();

        alignCentreLayout = (LinearLayout) view.findViewById(R.id.shadow_align_centre);
        alignCentreImage = (SWSelectorImageView) view.findViewById(R.id.shadow_align_centre_img);
        alignCentreImage.setImgPath("text/text_ui/abc_text_align_juzhong.png");
        alignCentreImage.setImgPressedPath("text/text_ui/abc_text_align_juzhong1.png");
        alignCentreImage.loadImage();

        alignRightLayout = (LinearLayout) view.findViewById(R.id.shadow_align_right);
        alignRightImage = (SWSelectorImageView) view.findViewById(R.id.shadow_align_right_img);
        alignRightImage.setImgPath("text/text_ui/abc_text_align_youduiqi.png");
        alignRightImage.setImgPressedPath("text/text_ui/abc_text_align_youduiqi1.png");
        alignRightImage.loadImage();

        //阴影样式设置
        leftTopShadowLayout = (LinearLayout) view.findViewById(R.id.button_left_top_shadow);
        // The direction buttons follow the same lookup, path and load order as the alignment ones;
        // this code selects none of them at start, unlike alignLeftLayout.
        leftTopShadowImage = (SWSelectorImageView) view.findViewById(R.id.button_left_top_shadow_img);
        leftTopShadowImage.setImgPath("text/text_ui/abc_text_abc_text_shadow_left_top.png");
        leftTopShadowImage.setImgPressedPath("text/text_ui/abc_text_shadow_left_top1.png");
        leftTopShadowImage.loadImage();

        leftBottomShadowLayout = (LinearLayout) view.findViewById(R.id.button_left_bottom_shadow);
        leftBottomShadowImage = (SWSelectorImageView) view.findViewById(R.id.button_left_bottom_shadow_img);
        leftBottomShadowImage.setImgPath("text/text_ui/abc_text_shadow_left_bottom.png");
        leftBottomShadowImage.setImgPressedPath("text/text_ui/abc_text_shadow_left_bottom1.png");
        leftBottomShadowImage.loadImage();

        topShadowLayout = (LinearLayout) view.findViewById(R.id.button_top_shadow);
        topShadowImage = (SWSelectorImageView) view.findViewById(R.id.button_top_shadow_img);
        topShadowImage.setImgPath("text/text_ui/abc_text_shadow_bottom.png");
        topShadowImage.setImgPressedPath("text/text_ui/abc_text_shadow_bottom1.png");
        topShadowImage.loadImage();

        rightTopShadowLayout = (LinearLayout) view.findViewById(R.id.button_right_top_shadow);
        rightTopShadowImage = (SWSelectorImageView) view.findViewById(R.id.button_right_top_shadow_img);
        rightTopShadowImage.setImgPath("text/text_ui/abc_text_shadow_right_top.png");
        rightTopShadowImage.setImgPressedPath("text/text_ui/abc_text_shadow_right_top1.png");
        rightTopShadowImage.loadImage();

        rightBottomShadowLayout = (LinearLayout) view.findViewById(R.id.button_right_bottom_shadow);
        rightBottomShadowImage = (SWSelectorImageView) view.findViewById(R.id.button_right_bottom_shadow_img);
        rightBottomShadowImage.setImgPath("text/text_ui/abc_text_shadow_right_bottom.png");
        rightBottomShadowImage.setImgPressedPath("text/text_ui/abc_text_shadow_right_bottom1.png");
        rightBottomShadowImage.loadImage();

        bottomShadowLayout = (LinearLayout) view.findViewById(R.id.button_bottom_shadow);
        bottomShadowImage = (SWSelectorImageView) view.findViewById(R.id.button_bottom_shadow_img);
        bottomShadowImage.setImgPath("text/text_ui/abc_text_shadow_top.png");
        bottomShadowImage.setImgPressedPath("text/text_ui/abc_text_shadow_top1.png");
        bottomShadowImage.loadImage();

        //描边
        strokeLayout = (LinearLayout) view.findViewById(R.id.button_basic_Stroke);

        //横向色板
        colorGalleryView = (SWVpColorGalleryView) view.findViewById(R.id.stoke_color_gallery_view);
        //允许焦点
        colorGalleryView.setFocusable(true);

        //阴影调节seekBar
        seekBar = (SeekBar) view.findViewById(R.id.seekBar1);

        //初始化对齐方式
        alignLeftLayout.setSelected(true);

        //监听事件
        //阴影对齐方式点击事件
        alignLeftLayout.setOnClickListener(new OnClickListener() {

            // Each alignment listener sets all three states explicitly, so exactly one alignment
            // layout stays selected; tapping left gives left true, centre false, right false.
            @Override
            public void onClick(View view) {
                alignLeftLayout.setSelected(true);
                alignCentreLayout.setSelected(false);
                alignRightLayout.setSelected(false);
            }

        });

        // Centre tap: only alignCentreLayout ends up selected.
        alignCentreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                alignLeftLayout.setSelected(false);
                alignCentreLayout.setSelected(true);
                alignRightLayout.setSelected(false);
            }

        });

        // Right tap: only alignRightLayout ends up selected.
        alignRightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                alignLeftLayout.setSelected(false);
                alignCentreLayout.setSelected(false);
                alignRightLayout.setSelected(true);
            }

        });


        // All six shadow-style buttons clear the selected state of every style layout, then
        // select the tapped one.
        topShadowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The view argument is topShadowLayout itself, because the listener is registered
                // on it; clearing runs first, since the reverse order would leave nothing
                // selected.
                resetSelection();
                view.setSelected(true);
            }

        });

        rightTopShadowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping this after leftTopShadowLayout: the reset clears leftTop, then rightTop
                // becomes the only selected direction layout.
                resetSelection();
                view.setSelected(true);
            }

        });

        rightBottomShadowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                resetSelection();
                view.setSelected(true);
            }

        });

        leftTopShadowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                resetSelection();
                view.setSelected(true);
            }

        });

        leftBottomShadowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                resetSelection();
                view.setSelected(true);
            }

        });

        bottomShadowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                resetSelection();
                view.setSelected(true);
            }

        });

        strokeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });


    }

    /**
     * Clears the selected flag on all six direction layouts and leaves the alignment group
     * untouched; callers set the new selection afterwards.
     */
    private void resetSelection(){
        leftTopShadowLayout.setSelected(false);
        leftBottomShadowLayout.setSelected(false);
        rightTopShadowLayout.setSelected(false);
        rightBottomShadowLayout.setSelected(false);
        topShadowLayout.setSelected(false);
        bottomShadowLayout.setSelected(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Same sizing as the color panel: the height goes from px to whole dp and back, so dpH 52
        // yields style arguments 10 and 40.
        int dpH = DensityUtils.pxToDp(context, context.getResources()
                .getDimension(R.dimen.basic_color_gallery_h));//根据px大小获取dp大小

        int pxH = DensityUtils.dpToPx(context, dpH);

        //自适应宽度的横向色板
        LinearLayout.LayoutParams colorGalleryParams = new LinearLayout.LayoutParams(w, pxH,
                48);
        // LinearLayout params with weight 48 are read as intended only when the gallery's parent
        // is a LinearLayout; the width tracks the new panel width w.
        colorGalleryView.setLayoutParams(colorGalleryParams);

        //设置横向色板图像区宽度和高度
        colorGalleryView.setGalleryStyle(dpH / 5, dpH / 5 * 4, 0, Gravity.BOTTOM);

        //横向色板pointer默认位置
        if (oldw == 0 && oldh == 0) {
            // Runs only when both old sizes are zero, the first sizing; this panel's default
            // pointer position is 29 where the color panel uses 33.
            colorGalleryView.setPointTo(29);
        }

    }
}
