/*
 * Presents a color picker panel made of a horizontal color gallery and a color grid, both taken
 * from one inflated layout. Each constructor calls initView, which builds the panel once.
 * onSizeChanged then stretches the gallery to the new width and, on the first sizing only, moves
 * its pointer to a default position.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.online;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.colorgallery.SWVpColorGalleryView;
import com.textlib.instatext.resources.view.ui.R;

/**
 * 基础装饰-颜色View
 */
public class SWOnlineBasicColorView extends FrameLayout {

    private Context context;

    //横向色板
    private SWVpColorGalleryView colorGalleryView;
    //方格色板
    private GridView colorGrid;

    public SWOnlineBasicColorView(Context context) {
        super(context);
        initView(context);
    }

    public SWOnlineBasicColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SWOnlineBasicColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // A null root drops the XML params of the layout root; addView then gives the inflated
        // view FrameLayout's default match-parent params.
        View view = inflater.inflate(R.layout.sw_text_online_basic_view_color, null);
        this.addView(view);

        //获取横向色板
        colorGalleryView = (SWVpColorGalleryView) view.findViewById(R.id.color_gallery_view);
        //允许焦点
        colorGalleryView.setFocusable(true);

        //方格色板
        colorGrid = (GridView) view.findViewById(R.id.color_grid);
        // The transparent selector hides the grid's default highlight on pressed or selected
        // cells.
        colorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The whole-dp value sets both the gallery height and the style split below; at 52 dp the
        // style call gets 10 and 40, because 52 / 5 truncates to 10 before the multiply.
        int dpH = DensityUtils.pxToDp(context, context.getResources()
                .getDimension(R.dimen.basic_color_gallery_h));//根据px大小获取dp大小

        int pxH = DensityUtils.dpToPx(context, dpH);

        //自适应宽度的横向色板
        LinearLayout.LayoutParams colorGalleryParams = new LinearLayout.LayoutParams(w, pxH,
                48);
        // These are LinearLayout params with weight 48, so they are read as intended only when the
        // gallery's parent is a LinearLayout; the width follows the new panel width w.
        colorGalleryView.setLayoutParams(colorGalleryParams);

        //设置横向色板图像区宽度和高度
        colorGalleryView.setGalleryStyle(dpH / 5, dpH / 5 * 4, 0, Gravity.BOTTOM);

        //横向色板pointer默认位置
        if (oldw == 0 && oldh == 0) {
            // Both old sizes are zero only on the first sizing, so later resizes keep the pointer
            // where it was.
            colorGalleryView.setPointTo(33);
        }
    }
}
