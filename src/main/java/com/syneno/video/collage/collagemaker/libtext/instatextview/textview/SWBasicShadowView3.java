/*
 * Panel for text alignment, shadow direction, stroke on/off with stroke color, and text
 * transparency. Two SWTextFixedView3 references are kept: fixedView, set by setFixedView, receives
 * every edit from the buttons, the seek bar and the stroke gallery, while textFixedView, set by
 * setTextFixedView, is what refresh reads to restore the controls, except alpha, which refresh
 * reads from fixedView. The click and seek handlers use fixedView without a null check, so
 * setFixedView has to be called before the user can touch the panel, and refresh needs both
 * references set. Alignment buttons behave like a radio group; the six shadow buttons are mutually
 * exclusive toggles.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lib.text.res.ui.base.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.draw.TextDrawer;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextFixedView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.utils.SWSelectorImageView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.colorgallery.SWVpColorGalleryView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.widget.listener.OnColorChangedListener;
import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;

public class SWBasicShadowView3 extends FrameLayout {

    private LinearLayout alignLeftButton;
    private LinearLayout alignCenterButton;
    private LinearLayout alignRightButton;
    private SWSelectorImageView alignLeftImage;
    private SWSelectorImageView alignCenterImage;
    private SWSelectorImageView alignRightImage;
    private LinearLayout      shadowLeftTopButton;
    private SWSelectorImageView shadowLeftTopImage;
    private LinearLayout      shadowLeftBottomButton;
    private SWSelectorImageView shadowLeftBottomImage;
    private LinearLayout shadowTopButton;
    private SWSelectorImageView shadowTopImage;
    private LinearLayout shadowRightTopButton;
    private SWSelectorImageView shadowRightTopImage;
    private LinearLayout shadowRightBottomButton;
    private SWSelectorImageView shadowRightBottomImage;
    private LinearLayout shadowBottomButton;
    private SWSelectorImageView shadowBottomImage;
    private LinearLayout strokeButton;
    /**
     * Read by refresh to restore the controls; assigned only through setTextFixedView.
     */
    private SWTextFixedView3 textFixedView;
    /**
     * Target of every edit made in this panel; assigned in setFixedView, which also installs the
     * stroke color listener.
     */
    private SWTextFixedView3 fixedView;
    private SwitchCompat strokeSwitch;
    private SWVpColorGalleryView strokeColorGalleryView;
    // the first color callback only marks the listener as ready
    protected boolean colorGalleryReady;
    private SeekBar alphaSeekBar;
    private Context context;

    public SWBasicShadowView3(Context context) {
        super(context);
        init(context);
    }

    public SWBasicShadowView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SWBasicShadowView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.sw_text_basic_view_shadow, null);
        addView(view);

        alignLeftButton = (LinearLayout) view.findViewById(R.id.shadow_align_left);
        alignLeftImage = (SWSelectorImageView) view.findViewById(R.id.shadow_align_left_img);
        // Each selector image gets its normal and pressed asset paths before loadImage is called.
        alignLeftImage.setImgPath("text/text_ui/abc_text_align_zuoduiqi.png");
        alignLeftImage.setImgPressedPath("text/text_ui/abc_text_align_zuoduiqi1.png");
        alignLeftImage.loadImage();
        alignCenterButton = (LinearLayout) view.findViewById(R.id.shadow_align_centre);
        alignCenterImage = (SWSelectorImageView) view.findViewById(R.id.shadow_align_centre_img);
        alignCenterImage.setImgPath("text/text_ui/abc_text_align_juzhong.png");
        alignCenterImage.setImgPressedPath("text/text_ui/abc_text_align_juzhong1.png");
        alignCenterImage.loadImage();
        alignRightButton = (LinearLayout) view.findViewById(R.id.shadow_align_right);
        alignRightImage = (SWSelectorImageView) view.findViewById(R.id.shadow_align_right_img);
        alignRightImage.setImgPath("text/text_ui/abc_text_align_youduiqi.png");
        alignRightImage.setImgPressedPath("text/text_ui/abc_text_align_youduiqi1.png");
        alignRightImage.loadImage();
        shadowLeftTopButton = (LinearLayout) view.findViewById(R.id.button_left_top_shadow);
        shadowLeftTopImage = (SWSelectorImageView) view.findViewById(R.id.button_left_top_shadow_img);
        shadowLeftTopImage.setImgPath("text/text_ui/abc_text_shadow_left_top.png");
        shadowLeftTopImage.setImgPressedPath("text/text_ui/abc_text_shadow_left_top1.png");
        shadowLeftTopImage.loadImage();
        shadowLeftBottomButton = (LinearLayout) view.findViewById(R.id.button_left_bottom_shadow);
        shadowLeftBottomImage = (SWSelectorImageView) view.findViewById(R.id.button_left_bottom_shadow_img);
        shadowLeftBottomImage.setImgPath("text/text_ui/abc_text_shadow_left_bottom.png");
        shadowLeftBottomImage.setImgPressedPath("text/text_ui/abc_text_shadow_left_bottom1.png");
        shadowLeftBottomImage.loadImage();
        shadowTopButton = (LinearLayout) view.findViewById(R.id.button_top_shadow);
        shadowTopImage = (SWSelectorImageView) view.findViewById(R.id.button_top_shadow_img);
        shadowTopImage.setImgPath("text/text_ui/abc_text_shadow_bottom.png");
        shadowTopImage.setImgPressedPath("text/text_ui/abc_text_shadow_bottom1.png");
        shadowTopImage.loadImage();
        shadowRightTopButton = (LinearLayout) view.findViewById(R.id.button_right_top_shadow);
        shadowRightTopImage = (SWSelectorImageView) view.findViewById(R.id.button_right_top_shadow_img);
        shadowRightTopImage.setImgPath("text/text_ui/abc_text_shadow_right_top.png");
        shadowRightTopImage.setImgPressedPath("text/text_ui/abc_text_shadow_right_top1.png");
        shadowRightTopImage.loadImage();
        shadowRightBottomButton = (LinearLayout) view.findViewById(R.id.button_right_bottom_shadow);
        shadowRightBottomImage = (SWSelectorImageView) view.findViewById(R.id.button_right_bottom_shadow_img);
        shadowRightBottomImage.setImgPath("text/text_ui/abc_text_shadow_right_bottom.png");
        shadowRightBottomImage.setImgPressedPath("text/text_ui/abc_text_shadow_right_bottom1.png");
        shadowRightBottomImage.loadImage();
        shadowBottomButton = (LinearLayout) view.findViewById(R.id.button_bottom_shadow);
        shadowBottomImage = (SWSelectorImageView) view.findViewById(R.id.button_bottom_shadow_img);
        shadowBottomImage.setImgPath("text/text_ui/abc_text_shadow_top.png");
        shadowBottomImage.setImgPressedPath("text/text_ui/abc_text_shadow_top1.png");
        shadowBottomImage.loadImage();
        strokeButton = (LinearLayout) view.findViewById(R.id.button_basic_Stroke);
        strokeSwitch = (SwitchCompat) view.findViewById(R.id.button_basic_stroke_switch);
        strokeColorGalleryView = (SWVpColorGalleryView) view.findViewById(R.id.stoke_color_gallery_view);
        strokeColorGalleryView.setFocusable(true);
        alphaSeekBar = (SeekBar) view.findViewById(R.id.seekBar1);


        // Left alignment starts selected until refresh replaces it with the text view's actual
        // alignment.
        alignLeftButton.setSelected(true);
        // Each alignment handler applies its alignment to fixedView, then selects only its own
        // button, so exactly one alignment button stays selected.
        alignLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fixedView.setTextAlign(TextDrawer.TextAlign.LEFT);
                alignLeftButton.setSelected(true);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
            }
        });

        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixedView.setTextAlign(TextDrawer.TextAlign.CENTER);
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(true);
                alignRightButton.setSelected(false);
            }
        });

        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixedView.setTextAlign(TextDrawer.TextAlign.RIGHT);
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(true);
            }
        });

        shadowTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six shadow buttons are cleared first. Pressing the direction already in use
                // sets the shadow to NONE and leaves every button unselected. Pressing another
                // direction switches to it: with LEFT_TOP active, tapping this button sets TOP and
                // selects only this button.
                clearShadowSelection();

                if (fixedView.getPaintShadowLayer() == TextDrawer.ShadowLayer.TOP) {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.NONE);
                    shadowTopButton.setSelected(false);
                } else {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.TOP);
                    shadowTopButton.setSelected(true);
                }

            }
        });
        shadowRightTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShadowSelection();

                if (fixedView.getPaintShadowLayer() == TextDrawer.ShadowLayer.RIGHT_TOP) {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.NONE);
                    shadowRightTopButton.setSelected(false);
                } else {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.RIGHT_TOP);
                    shadowRightTopButton.setSelected(true);
                }
            }
        });
        shadowRightBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShadowSelection();

                if (fixedView.getPaintShadowLayer() == TextDrawer.ShadowLayer.RIGHT_BOTTOM) {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.NONE);
                    shadowRightBottomButton.setSelected(false);
                } else {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.RIGHT_BOTTOM);
                    shadowRightBottomButton.setSelected(true);
                }

            }
        });
        shadowLeftTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShadowSelection();

                if (fixedView.getPaintShadowLayer() == TextDrawer.ShadowLayer.LEFT_TOP) {
                    shadowLeftTopButton.setSelected(false);
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.NONE);
                } else {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.LEFT_TOP);
                    shadowLeftTopButton.setSelected(true);
                }
            }
        });
        shadowLeftBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShadowSelection();

                if (fixedView.getPaintShadowLayer() == TextDrawer.ShadowLayer.LEFT_BOTTOM) {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.NONE);
                    shadowLeftBottomButton.setSelected(false);
                } else {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.LEFT_BOTTOM);
                    shadowLeftBottomButton.setSelected(true);
                }
            }
        });

        shadowBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShadowSelection();

                if (fixedView.getPaintShadowLayer() == TextDrawer.ShadowLayer.BOTTOM) {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.NONE);
                    shadowBottomButton.setSelected(false);
                } else {
                    fixedView.setPaintShadowLayer(TextDrawer.ShadowLayer.BOTTOM);
                    shadowBottomButton.setSelected(true);
                }
            }
        });
        // Toggles the stroke on fixedView and mirrors the new state in the switch and in whether
        // the stroke color gallery can take focus.
        strokeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean show;
                if (fixedView.isShowSideTraces()) {
                    show = false;
                    fixedView.setShowSideTraces(show);
                } else {
                    show = true;
                    fixedView.setShowSideTraces(show);
                }
                strokeSwitch.setChecked(show);
                strokeColorGalleryView.setFocusable(show);

                if (fixedView != null) {
                    fixedView.invalidate();
                }
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is inverted into alpha, so progress 0 gives fully opaque 255 and
                // progress 100 gives 155.
                fixedView.setTextAlpha(255 - progress);
                fixedView.invalidate();
            }
        });
    }

    /**
     * Resets only the shadow buttons; alignment selection is handled separately by callers.
     */
    private void clearShadowSelection() {

        shadowLeftTopButton.setSelected(false);
        shadowLeftBottomButton.setSelected(false);
        shadowRightTopButton.setSelected(false);
        shadowRightBottomButton.setSelected(false);
        shadowTopButton.setSelected(false);
        shadowBottomButton.setSelected(false);
    }

    /**
     * Rebuilds every control from the text view's current state. Everything is cleared first, so a
     * NONE shadow falls through to the default case and leaves all shadow buttons unselected. The
     * stroke switch is updated here, but the stroke gallery's focusability is not.
     */
    public void refresh() {
        clearShadowSelection();

        alignLeftButton.setSelected(false);
        alignCenterButton.setSelected(false);
        alignRightButton.setSelected(false);

        switch (textFixedView.getTextAlign()) {
            case LEFT:
                alignLeftButton.setSelected(true);
                break;
            case CENTER:
                alignCenterButton.setSelected(true);
                break;
            case RIGHT:
                alignRightButton.setSelected(true);
                break;
            default:
                break;
        }

        strokeSwitch.setChecked(textFixedView.getTextDrawer().isShowSideTraces());

        switch (textFixedView.getTextDrawer().getShadowLayer()) {
            case TOP:
                shadowTopButton.setSelected(true);
                break;
            case LEFT_TOP:
                shadowLeftTopButton.setSelected(true);
                break;
            case RIGHT_TOP:
                shadowRightTopButton.setSelected(true);
                break;
            case LEFT_BOTTOM:
                shadowLeftBottomButton.setSelected(true);
                break;
            case RIGHT_BOTTOM:
                shadowRightBottomButton.setSelected(true);
                break;
            case BOTTOM:
                shadowBottomButton.setSelected(true);
                break;
            default:
                break;
        }

        // This is the inverse of the handler's mapping: alpha 200 gives progress 55. When the
        // value changes, the seek bar listener fires with fromUser false and writes that same
        // alpha back to fixedView.
        alphaSeekBar.setProgress(255 - fixedView.getTextAlpha());

        // A negative stroke color index leaves the gallery where it is.
        if (textFixedView != null) {
            if (textFixedView.getTextDrawer() != null) {
                int index = textFixedView.getTextDrawer().getSideTracesColorIndex();
                if (index >= 0) {
                    strokeColorGalleryView.setPointTo(index);
                }
            }
        }
    }

    public SWTextFixedView3 getFixedView() {
        return fixedView;
    }

    public SWTextFixedView3 getTextFixedView() {
        return textFixedView;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Same sizing as the text color panel: the px value goes to the layout params and the dp
        // value is split into fifths for the gallery style.
        int colorGalleryHeight = DensityUtils.pxToDp(context, context.getResources().getDimension(R.dimen.basic_color_gallery_h));
        int colorGalleryHeightPx = DensityUtils.dpToPx(context, colorGalleryHeight);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, colorGalleryHeightPx, 48.0F);
        strokeColorGalleryView.setLayoutParams(p);
        strokeColorGalleryView.setGalleryStyle(colorGalleryHeight / 5, colorGalleryHeight / 5 * 4, 0, Gravity.CENTER);

        // Runs only on the first layout, when both old sizes are zero, so later resizes keep the
        // chosen stroke color slot.
        if (oldw == 0 && oldh == 0) {
            strokeColorGalleryView.setPointTo(29);
        }
    }

    public void setFixedView(SWTextFixedView3 fixedView) {
        this.fixedView = fixedView;

        // The listener captures the fixedView argument of this call, not the field.
        strokeColorGalleryView.setListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The loop stops at once if fixedView has no drawer or on the first callback
                // before the panel is ready. Otherwise the first palette entry equal to the color
                // becomes the stroke color and its index is stored on the drawer, then the view is
                // redrawn. Colors not in the palette are ignored.
                for (int i = 0; fixedView.getTextDrawer() != null && SWBasicShadowView3.this.colorGalleryReady && i < ColorPalette.colorCount; i++) {
                    if (color == ColorPalette.getColor(i)) {
                        fixedView.setSideTracesColor(color);
                        fixedView.getTextDrawer().setSideTracesColorIndex(i);
                        fixedView.invalidate();
                        break;
                    }
                }
                if (!SWBasicShadowView3.this.colorGalleryReady) {
                    SWBasicShadowView3.this.colorGalleryReady = true;
                }
            }
        });
    }

    /**
     * Only stores the reference; nothing is refreshed until refresh is called.
     */
    public void setTextFixedView(SWTextFixedView3 textFixedView) {
        this.textFixedView = textFixedView;
    }
}
