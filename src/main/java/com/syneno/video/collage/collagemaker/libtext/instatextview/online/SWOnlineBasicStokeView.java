/*
 * Builds a panel from one inflated layout, with horizontal and vertical offset seek bars and three
 * underline style buttons: single, double and dashed. Each constructor calls initView, which finds
 * the widgets and attaches a change listener to each seek bar and a click listener to each button
 * layout. It then gives each icon its normal and pressed image paths and loads it.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.libtext.instatextview.utils.SWSelectorImageView;
import com.textlib.instatext.resources.view.ui.R;

/**
 * 基础装饰-描边View
 */
public class SWOnlineBasicStokeView extends FrameLayout {

    private Context context;

    //水平偏移seekBar
    private SeekBar horizontalOffsetSeekBar;

    //垂直偏移seekBar
    private SeekBar verticalOffsetSeekBar;

    //下划线样式按钮
    private LinearLayout underlineSingleLayout;
    /**
     * The click listeners sit on these layouts rather than on the icons they contain.
     */
    private LinearLayout underlineDoubleLayout;
    private LinearLayout underlineDashedLayout;

    /**
     * The icons are found by the ids imageView2, imageView3 and imageView4, in that order for
     * single, double and dashed.
     */
    private SWSelectorImageView underlineSingleImage;
    private SWSelectorImageView underlineDoubleImage;
    private SWSelectorImageView underlineDashedImage;


    /**
     * Every constructor ends in initView, so the panel is fully built whichever constructor the
     * inflater picks.
     */
    public SWOnlineBasicStokeView(Context context) {
        super(context);
        initView(context);
    }

    public SWOnlineBasicStokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SWOnlineBasicStokeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // A null root drops the XML params of the layout root; addView then gives the inflated
        // view FrameLayout's default match-parent params.
        View view = inflater.inflate(R.layout.sw_text_online_basic_view_stoke, null);
        this.addView(view);

        //偏移调节
        horizontalOffsetSeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_horizontal_offset);
        verticalOffsetSeekBar = (SeekBar) view.findViewById(R.id.seekbar_text_vertical_offset);
        // Each bar gets its own listener instance; the fromUser flag of onProgressChanged tells
        // user drags apart from setProgress calls made in code.
        horizontalOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        verticalOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        underlineSingleLayout = (LinearLayout) view.findViewById(R.id.button_underline_single);
        underlineDoubleLayout = (LinearLayout) view.findViewById(R.id.button_underline_double);
        underlineDashedLayout = (LinearLayout) view.findViewById(R.id.button_underline_dashed);

        underlineSingleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        underlineDoubleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        underlineDashedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        underlineSingleImage = (SWSelectorImageView) view.findViewById(R.id.imageView2);
        // The normal and pressed paths are set before loadImage, the same order used for every
        // selector image in these panels.
        underlineSingleImage.setImgPath("text/text_ui/abc_text_underline_1.png");
        underlineSingleImage.setImgPressedPath("text/text_ui/abc_text_underline_1_1.png");
        underlineSingleImage.loadImage();

        underlineDoubleImage = (SWSelectorImageView) view.findViewById(R.id.imageView3);
        underlineDoubleImage.setImgPath("text/text_ui/abc_text_underline_2.png");
        underlineDoubleImage.setImgPressedPath("text/text_ui/abc_text_underline_2_1.png");
        underlineDoubleImage.loadImage();

        underlineDashedImage = (SWSelectorImageView) view.findViewById(R.id.imageView4);
        underlineDashedImage.setImgPath("text/text_ui/abc_text_underline_3.png");
        underlineDashedImage.setImgPressedPath("text/text_ui/abc_text_underline_3_1.png");
        underlineDashedImage.loadImage();
    }
}
