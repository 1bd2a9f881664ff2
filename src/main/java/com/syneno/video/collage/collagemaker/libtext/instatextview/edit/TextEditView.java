/*
 * Hosts a full-screen text editor: it inflates a layout holding an editable text box
 * (SWTextFixedView3), a bottom tab bar and option panels for emoji, fonts, image backgrounds,
 * colour backgrounds with transparency, and shadow/colour/stroke settings. Every tab click first
 * goes through hidePanels, which closes all panels, clears every tab icon and hides the soft
 * keyboard, and then shows the chosen panel or the keyboard. A text is loaded with loadTextDrawer
 * and edited in place. The finish tab hands it back to the SWInstaTextView3 given to
 * setInstaTextView. onSizeChanged resizes the editing area as the keyboard opens and closes, and
 * writes the usable height into the shared TextConfig.defaultSize, which applyTextSize also reads.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.resource.manager.base.BgResource;
import com.instatext.lib.text.ui.res.R;
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.draw.TextDrawer;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextBgRepository;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextConfig;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextStyle;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiRepository;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWBasicColorView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWBasicShadowView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWBasicStokeView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWInstaTextView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.utils.SWSelectorImageView;

public class TextEditView extends FrameLayout {

    /**
     * Shows and hides the soft keyboard for the edit box; taken from the edit box's context once
     * its view is found.
     */
    private InputMethodManager imm;
    private FrameLayout emojiLayout;
    private GridView emojiGrid;
    private FrameLayout fontLayout;
    private ListView fontListView;
    private FontAdapter fontAdapter;
    private BackgroundAdapter bgAdapter;
    private SWBasicShadowView3 shadowView;
    private FrameLayout basicLayout;
    private SWBasicColorView3 colorView;
    private SWBasicStokeView3 strokeView;
    private RelativeLayout bgLayout;
    private SeekBar alphaSeekBar;
    private SWTextFixedView3 editText;
    /**
     * Bound to the thread that constructs the view; used to defer visibility and layout changes to
     * a later message on that thread's queue.
     */
    private Handler handler = new Handler();
    /**
     * True while the keyboard is expected to be up: set by the key tab and loadTextDrawer, cleared
     * by hidePanels. onSizeChanged only adjusts layout while it is true.
     */
    private boolean isShown = true;
    /**
     * Height seen on the first onSizeChanged call, kept as the reference; later heights are
     * subtracted from it to size the panel area under the edit box.
     */
    private int lastHeight = 0;
    private FrameLayout editLayout;
    private FrameLayout listLayout;
    private LinearLayout bottomBar;
    private LinearLayout keyButton;
    private LinearLayout emojiButton;
    private LinearLayout bgImageButton;
    private LinearLayout typefaceButton;
    private LinearLayout bubbleButton;
    private LinearLayout basicButton;
    private LinearLayout finishButton;
    private SWSelectorImageView keyImage;
    private SWSelectorImageView emojiImage;
    private SWSelectorImageView typefaceImage;
    private SWSelectorImageView basicImage;
    private SWSelectorImageView finishImage;
    private Context context;
    private int toolbarHeight = 0;
    private FrameLayout imageBgLayout;
    /**
     * Set by applyTextSize so onSizeChanged can reapply a fixed box size after a resize instead of
     * reverting to the default size.
     */
    private boolean customSize = false;
    private int customWidth = 0;
    private int customHeight = 0;
    private int customTopMargin = 0;
    private GridView bgGrid;
    private SWSelectorImageView shadowImage, colorImage, strokeImage;
    /**
     * Background picked through setBgRes; onSizeChanged reapplies it after each handled resize
     * until clearBgEntry resets it to null.
     */
    private TextStyle selectedBg = null;
    private SWInstaTextView3 instaTextView;
    /**
     * False until the first handled resize, so that pass never cancels the edit.
     */
    private boolean sizeInitialized = false;
    private EmojiRepository emojiStore;
    private EmojiAdapter emojiAdapter;
    View rootView;
    public TextEditView(Context context) {
        super(context);
        this.context = context;
        initEditViews();
    }

    /**
     * Defers the visibility change to a later message on the handler's queue rather than applying
     * it immediately.
     */
    private void showView(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(VISIBLE);
            }
        });
    }

    //初始化文本编辑界面
    private void initEditViews() {
         // Inflated with no parent, so the root's layout attributes are not applied here; the tree
         // is attached with addView at the end of initEditViews.
         rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.sw_text_edit_text_view3, null);
        editLayout = rootView.findViewById(R.id.edit_layout);
        listLayout = rootView.findViewById(R.id.list_layout);

        emojiLayout = rootView.findViewById(R.id.emoji_list_layout);
        fontLayout = rootView.findViewById(R.id.font_list_layout);
        imageBgLayout = rootView.findViewById(R.id.imagebg_list_layout);

        bottomBar = rootView.findViewById(R.id.linear_layout);
        keyButton = rootView.findViewById(R.id.bottom_key);
        emojiButton = rootView.findViewById(R.id.bottom_emoji);
        bgImageButton = rootView.findViewById(R.id.bottom_bg_image);
        typefaceButton = rootView.findViewById(R.id.bottom_typeface);
        bubbleButton = rootView.findViewById(R.id.bottom_bubble);
        basicButton = rootView.findViewById(R.id.bottom_basic);
        finishButton = rootView.findViewById(R.id.bottom_finish);

        fontListView = rootView.findViewById(R.id.font_list);
        editText = rootView.findViewById(R.id.editText1);
        emojiGrid = rootView.findViewById(R.id.emojiGridView);
        bgGrid = rootView.findViewById(R.id.imagebgGridView);

        keyImage = rootView.findViewById(R.id.image_key);
        // Each tab image gets a normal and a pressed asset path before loadImage is called. These
        // paths are loaded again by updateTabIcons and released in setVisibility when the view is
        // hidden.
        keyImage.setImgPath("text/text_ui/abc_text_tab1_key.png");
        keyImage.setImgPressedPath("text/text_ui/abc_text_tab1_key1.png");
        keyImage.loadImage();

        emojiImage = rootView.findViewById(R.id.image_emoji);
        emojiImage.setImgPath("text/text_ui/abc_text_tab1_emoji.png");
        emojiImage.setImgPressedPath("text/text_ui/abc_text_tab1_emoji1.png");
        emojiImage.loadImage();

        typefaceImage = rootView.findViewById(R.id.image_typeface);
        typefaceImage.setImgPath("text/text_ui/abc_text_tab1_typeface.png");
        typefaceImage.setImgPressedPath("text/text_ui/abc_text_tab1_typeface1.png");
        typefaceImage.loadImage();

        basicImage = rootView.findViewById(R.id.image_basic);
        basicImage.setImgPath("text/text_ui/abc_text_tab1_basic.png");
        basicImage.setImgPressedPath("text/text_ui/abc_text_tab1_basic1.png");
        basicImage.loadImage();

        finishImage = rootView.findViewById(R.id.image_finish);
        finishImage.setImgPath("text/text_ui/abc_text_tab1_done.png");
        finishImage.loadImage();
        finishImage.setTouchFlag(false);

        // Obtained after editText is found, because the manager is taken from the edit box's
        // context.
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Does nothing if the key tab is already selected. Otherwise it closes every panel,
        // reopens the keyboard, marks the keyboard as shown so onSizeChanged reacts, and turns the
        // caret back on.
        keyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!keyImage.isSelected()) {
                    hidePanels();
                    imm.showSoftInput(editText, 0);
                    isShown = true;
                    keyImage.setSelected(true);
                    if(!editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(true);
                    }
                }
            }
        });

        // The emoji, typeface and basic tabs share one pattern: ignore a repeat click, close
        // everything, show their panel, select their icon and hide the caret while a panel covers
        // the keyboard area.
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!emojiImage.isSelected()) {
                    hidePanels();
                    emojiLayout.setVisibility(VISIBLE);
                    emojiImage.setSelected(true);
                    if(editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(false);
                    }
                }
            }
        });

        typefaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!typefaceImage.isSelected()) {
                    hidePanels();
                    fontLayout.setVisibility(VISIBLE);
                    typefaceImage.setSelected(true);
                    if(editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(false);
                    }
                }
            }
        });

        // Closes panels and keyboard, then passes the current drawer on. applyTextDrawer empties
        // the edit box before handing the drawer over.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanels();
                applyTextDrawer(editText.getTextDrawer());
            }
        });

        basicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!basicImage.isSelected()) {
                    hidePanels();
                    // Unlike the other tabs, the basic panel becomes visible on a posted message,
                    // one step after hidePanels has run.
                    showView(basicLayout);
                    basicImage.setSelected(true);
                    if(editText.isShowCaretFlag()){
                        editText.setShowCaretFlag(false);
                    }
                }
            }
        });

        // The bubble tab opens the image backgrounds, the background tab the colours and
        // transparency.
        bubbleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither this tab nor the background tab selects an icon. Because hidePanels has
                // just cleared them all, no tab icon shows as selected while these panels are
                // open, and a repeat click reruns the whole sequence.
                hidePanels();
                imageBgLayout.setVisibility(VISIBLE);
                editText.setShowCaretFlag(false);
            }
        });

        bgImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanels();
                bgLayout.setVisibility(VISIBLE);
                editText.setShowCaretFlag(false);
            }
        });

        // The edit area starts at full screen size; onSizeChanged later replaces this with the
        // view's measured size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
        editLayout.setLayoutParams(params);

        customSize = false;

        // hidePanels reads basicLayout and bgLayout, which are only assigned in initBasicPanel and
        // initBgLayoutPanel. These therefore have to run before any tab can be clicked, and the
        // tree is attached last.
        initFontPanel();
        initBgPanel();
        initBasicPanel();
        initBgLayoutPanel();
        initEmojiPanel();
        addView(rootView);
    }

    /**
     * The emoji adapter gets the edit box and also serves as the grid's click listener.
     */
    private void initEmojiPanel() {
        emojiStore = EmojiRepository.getInstance(context);
        emojiAdapter = new EmojiAdapter(context, emojiStore);
        emojiAdapter.setTextView(editText);
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(emojiAdapter);
    }

    /**
     * Stored in the bgAdapter field, which onSizeChanged and setBgRes use. The adapter is also
     * given this view as well as the edit box.
     */
    private void initBgPanel() {
        bgAdapter = new BackgroundAdapter(context, editText, this);
        bgGrid.setAdapter(bgAdapter);
        bgGrid.setOnItemClickListener(bgAdapter);
    }

    private void initFontPanel() {
        fontAdapter = new FontAdapter(context);
        fontAdapter.setTextView(editText);
        fontListView.setAdapter(fontAdapter);
    }

    /**
     * Three sub-tabs switch between the shadow, colour and stroke views, and each click leaves
     * exactly one view visible. Colour is selected and visible at start. The views are wired to
     * the edit box at the end.
     */
    private void initBasicPanel() {
        basicLayout = rootView.findViewById(R.id.text_basic_layout);
        final LinearLayout shadowTab = rootView.findViewById(R.id.basic_shadow);
        final LinearLayout colorTab = rootView.findViewById(R.id.basic_color);
        final LinearLayout strokeTab = rootView.findViewById(R.id.basic_stoke);
        shadowView = rootView.findViewById(R.id.basic_shadow_layout);
        colorView = rootView.findViewById(R.id.basic_color_layout);
        strokeView = rootView.findViewById(R.id.basic_stoke_layout);
        shadowView.setTextFixedView(editText);
        shadowImage = rootView.findViewById(R.id.img_text_basic_shadow);
        colorImage = rootView.findViewById(R.id.img_text_basic_color);
        strokeImage = rootView.findViewById(R.id.img_text_basic_stoke);
        colorTab.setSelected(true);
        colorView.setVisibility(VISIBLE);
        shadowTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                colorTab.setSelected(false);
                strokeTab.setSelected(false);
                shadowTab.setSelected(true);
                shadowView.setVisibility(VISIBLE);
                colorView.setVisibility(INVISIBLE);
                strokeView.setVisibility(INVISIBLE);
            }
        });
        colorTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                colorTab.setSelected(true);
                strokeTab.setSelected(false);
                shadowTab.setSelected(false);
                shadowView.setVisibility(INVISIBLE);
                colorView.setVisibility(VISIBLE);
                strokeView.setVisibility(INVISIBLE);
            }
        });
        strokeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                colorTab.setSelected(false);
                strokeTab.setSelected(true);
                shadowTab.setSelected(false);
                shadowView.setVisibility(INVISIBLE);
                colorView.setVisibility(INVISIBLE);
                strokeView.setVisibility(VISIBLE);
            }
        });

        shadowView.setFixedView(editText);
        colorView.setColorListener(editText);
        strokeView.setFixedView(editText);
    }

    /**
     * The seek bar maps progress p to background alpha 255 - p, so higher progress means more
     * transparency. For example, progress 55 gives alpha 200. refreshAfterLoad applies the reverse
     * mapping so the bar matches a loaded text.
     */
    private void initBgLayoutPanel() {
        bgLayout = rootView.findViewById(R.id.bg_layout);
        GridView bgList = rootView.findViewById(R.id.bg_list);
        alphaSeekBar = rootView.findViewById(R.id.seekbar_bg_transparency);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editText.setBgAlpha((255 - progress));
                editText.invalidate();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A local colour adapter, separate from the image-background adapter held in the bgAdapter
        // field; it also handles clicks on the colour grid.
        BgColorAdapter bgAdapter = new BgColorAdapter(context, editText);
        bgList.setAdapter(bgAdapter);
        bgList.setOnItemClickListener(bgAdapter);
    }

    /**
     * Resets the editor to a neutral state: all five panels GONE, all tab icons unselected,
     * keyboard hidden and isShown false. Because isShown is false, the resize caused by hiding the
     * keyboard here is ignored by onSizeChanged.
     */
    private void hidePanels() {
        fontLayout.setVisibility(GONE);
        imageBgLayout.setVisibility(GONE);
        emojiLayout.setVisibility(GONE);
        basicLayout.setVisibility(GONE);
        bgLayout.setVisibility(GONE);
        keyImage.setSelected(false);
        emojiImage.setSelected(false);
        typefaceImage.setSelected(false);
        basicImage.setSelected(false);
        finishImage.setSelected(false);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        isShown = false;
    }

    /**
     * Syncs the font selection, transparency bar and shadow/colour/stroke controls with the drawer
     * just placed in the edit box, so it must run after setTextDrawer.
     */
    private void refreshAfterLoad() {
        fontAdapter.setSelectedPosition(editText.getTextDrawer().getTypefaceIndex());
        alphaSeekBar.setProgress(255 - editText.getBgAlpha());
        shadowView.refresh();
        colorView.updateSelection();
        strokeView.refreshState();
    }

    public void clearBgEntry() {
        selectedBg = null;
    }

    /**
     * Releases an image view's bitmap. The drawable callback is detached and the bitmap recycled
     * only if not already recycled, then the view's bitmap is cleared so it no longer draws it. A
     * garbage collection is requested whenever the view is non-null.
     */
    public void recycleImage(ImageView img) {
        if (img != null) {
            BitmapDrawable bd = (BitmapDrawable) img.getDrawable();
            if (bd != null) {
                img.setBackgroundResource(0);
                bd.setCallback(null);
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
                img.setImageBitmap(null);
            }
            System.gc();
        }
    }

    //加载文本到编辑框中
    public void loadTextDrawer(TextDrawer txtDrawer) {
        // A null drawer leaves the editor untouched and does not open the keyboard.
        if (txtDrawer == null) {
            return;
        }
        // The drawer's stored width and height are used only when it is fixed-size and has a size
        // source; otherwise the box falls back to screen width and TextConfig.defaultSize.
        if (txtDrawer.isFixedSize() && txtDrawer.sizeSource != null) {//文本框大小改变
            applyTextSize(true, txtDrawer.fixedWidth, txtDrawer.fixedHeight);
        } else {
            applyTextSize(false, 0, 0);
        }
        editText.setTextDrawer(txtDrawer);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // An empty key-code listener replaces any previously set one.
        editText.setKeyCodeListener(new SWTextFixedView3.KeyCodeListener() {
        });
        // Same sequence as the key tab: close panels, show the keyboard, mark it shown, select the
        // key icon and then refresh controls from the loaded drawer.
        hidePanels();
        imm.showSoftInput(editText, 0);
        isShown = true;
        keyImage.setSelected(true);
        refreshAfterLoad();
        if(!editText.isShowCaretFlag()){
            editText.setShowCaretFlag(true);
        }
        invalidate();
    }

    /**
     * For a custom size, the width and height are truncated to int and remembered, and a top
     * margin is computed. For the default size, the box spans the screen width and
     * TextConfig.defaultSize with no margin, which depends on onSizeChanged having updated that
     * value.
     */
    public void applyTextSize(boolean isCustom, float width, float height) {
        customSize = isCustom;
        RelativeLayout.LayoutParams editTextParams;
        if (isCustom) {//获取偏移
            editTextParams = (RelativeLayout.LayoutParams) editText
                    .getLayoutParams();
            editTextParams.width = (int) width;
            editTextParams.height = (int) height;
            customWidth = editTextParams.width;
            customHeight = editTextParams.height;
            // Centres a box shorter than the default height. For example, a default of 980 and a
            // height of 400 give a top margin of 290. A box that is not shorter gets no top margin.
            customTopMargin = editTextParams.topMargin = TextConfig.defaultSize > height ? (int) ((TextConfig.defaultSize - height) / 2) : 0;
        } else {//设置外边距
            editTextParams = (RelativeLayout.LayoutParams) editText
                    .getLayoutParams();
            editTextParams.topMargin = 0;
            editTextParams.width = DensityUtils.getScreenWidth(context);
            editTextParams.height = TextConfig.defaultSize;
        }
        editText.setLayoutParams(editTextParams);
    }

    //更新文本编辑界面的图标
    public void updateTabIcons() {
        if (shadowImage != null && colorImage != null && strokeImage != null) {
            shadowImage.setImgPath("text/text_ui/abc_text_tab2_shadow.png");
            shadowImage.setImgPressedPath("text/text_ui/abc_text_tab2_shadow1.png");
            shadowImage.loadImage();
            colorImage.setImgPath("text/text_ui/abc_text_tab2_color.png");
            colorImage.setImgPressedPath("text/text_ui/abc_text_tab2_color1.png");
            colorImage.loadImage();
            colorImage.setSelected(true);
            strokeImage.setImgPath("text/text_ui/abc_text_tab2_stoke.png");
            strokeImage.setImgPressedPath("text/text_ui/abc_text_tab2_stoke1.png");
            strokeImage.loadImage();
        }
    }

    //清空编辑框并把编辑好的文本交给文本视图
    public void applyTextDrawer(TextDrawer txtDrawer) {
        // The edit box is emptied first. Without a target text view the edited drawer is simply
        // dropped.
        editText.setTextDrawer(null);
        if (instaTextView != null) {
            instaTextView.applyEditedText(txtDrawer);
            instaTextView.hideEditView();
        }
    }

    /**
     * Closes the editor and cancels the edit on the text view; onSizeChanged calls this when the
     * keyboard closes by itself.
     */
    public void refreshInstaView() {
        if (instaTextView != null) {
            instaTextView.hideEditView();
            instaTextView.cancelEdit();
        }
    }

    public SWInstaTextView3 getInstaTextView() {
        return instaTextView;
    }

    //键盘弹出或收起时调整布局
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        if (lastHeight == 0) {
            lastHeight = h;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imm != null && isShown && imm.isActive()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                    editLayout.setLayoutParams(params);

                    // The toolbar height comes from its layout params, not its measured size.
                    toolbarHeight = bottomBar.getLayoutParams().height;
                    TextConfig.defaultSize = h - toolbarHeight;
                    RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) editText
                            .getLayoutParams();
                    if (customSize) {
                        editTextParams.width = customWidth;
                        editTextParams.height = customHeight;
                        editTextParams.topMargin = customTopMargin;
                    } else {
                        editTextParams.width = DensityUtils.getScreenWidth(context);
                        editTextParams.height = TextConfig.defaultSize;
                        editTextParams.topMargin = 0;
                    }

                    // A zero margin means the height is back at the reference, i.e. the keyboard
                    // closed while isShown was still true. After the first pass, and while the
                    // editor is visible, that cancels the edit.
                    int margin = lastHeight - h;
                    if (sizeInitialized
                            && getVisibility() == VISIBLE
                            && margin == 0) {
                        refreshInstaView();
                    }
                    if (!sizeInitialized) {
                        sizeInitialized = true;
                    }
                    // The panel area below the edit box gets the height the keyboard took.
                    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(w, margin);
                    listLayout.setLayoutParams(listParams);
                    // Reapplies the chosen image background, if one is set, after the layout
                    // change.
                    if (bgAdapter != null && selectedBg != null) {
                        bgAdapter.applyBackground(selectedBg);
                    }
                }
            }
        });
    }

    /**
     * Always returns true so touches on the editor are consumed and never reach views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Looks up the background by the resource's name. It only does so when the repository has
     * entries and the image adapter exists; a name that is not found leaves any earlier choice in
     * place.
     */
    public void setBgRes(BgResource res) {
        String text_id = res.getName();
        TextBgRepository textbgRepo = TextBgRepository.getInstance(context);
        if (textbgRepo != null && textbgRepo.count() > 0
                && text_id != null
                && bgAdapter != null) {
            TextStyle item = (TextStyle) textbgRepo.findByName(text_id);
            if (item != null) {
                selectedBg = item;
            }
        }
    }

    public void setInstaTextView(SWInstaTextView3 instaTextView) {
        this.instaTextView = instaTextView;
    }

    /**
     * VISIBLE notifies the edit box and reloads the tab icons. INVISIBLE notifies it and releases
     * the tab images. GONE only changes visibility, so nothing is released.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            editText.onEditViewShown();
            updateTabIcons();
        } else if (visibility == INVISIBLE) {
            if (editText != null) editText.onEditViewHidden();
            recycleImage(shadowImage);
            recycleImage(colorImage);
            recycleImage(strokeImage);
            if (keyImage != null) keyImage.releaseImages();
            if (typefaceImage != null) typefaceImage.releaseImages();
            if (basicImage != null) basicImage.releaseImages();
            if (finishImage != null) finishImage.releaseImages();
        }
    }
}
