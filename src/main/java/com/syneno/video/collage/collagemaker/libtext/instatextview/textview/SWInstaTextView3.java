package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.libtext.draw.TextDrawer;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.TextEditView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextConfig;
import com.syneno.video.collage.collagemaker.libtext.textsticker.bitmap.TextStickerBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layer an editor lays over its picture: addText opens the full-screen TextEditView on a
 * new text, and the finished text goes onto the host's sticker canvas as a TextStickerBitmap.
 */
public class SWInstaTextView3 extends FrameLayout {

    /** onEditStart when the editor opens, onEditFinish when it closes (show the canvas again). */
    public interface FinishEditListener {
        void onEditStart();

        void onEditFinish();
    }

    private static final List<Typeface> tfList = new ArrayList<>();

    private final ShowTextView showTextView = new ShowTextView();
    private FinishEditListener finishEditListener;
    private TextEditView editView;
    private TextDrawer editingDrawer;

    public SWInstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bundled typefaces in FontList order (filled by InstaTextViewHelper.init), then any
     * downloaded ones.
     */
    public static List<Typeface> getTfList() {
        return tfList;
    }

    public ShowTextView getShowTextView() {
        return showTextView;
    }

    public void setFinishEditTextCall(FinishEditListener finishEditListener) {
        this.finishEditListener = finishEditListener;
    }

    /**
     * Opens the editor on a new, empty text and hides the sticker canvas meanwhile.
     */
    public void addText() {
        if (finishEditListener != null) {
            finishEditListener.onEditStart();
        }
        if (showTextView.getStickerCanvasView() != null) {
            showTextView.getStickerCanvasView().setVisibility(INVISIBLE);
        }
        if (editView == null) {
            editView = new TextEditView(getContext());
            editView.setInstaTextView(this);
            addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (TextConfig.defaultSize == 0 && getHeight() > 0) {
            // no keyboard resize has measured the text box yet: the height above the tab bar
            TextConfig.defaultSize = getHeight() - getResources().getDimensionPixelSize(R.dimen.text_tab_bar_h);
        }
        editingDrawer = new TextDrawer(getContext(), "");
        editView.setVisibility(VISIBLE);
        editView.loadTextDrawer(editingDrawer);
    }

    /**
     * Puts a finished text on the sticker canvas; an empty text is dropped.
     */
    public void applyEditedText(TextDrawer drawer) {
        editingDrawer = null;
        if (drawer == null || drawer.getText().trim().length() == 0) {
            return;
        }
        TextStickerBitmap sticker = new TextStickerBitmap(drawer, 0);
        sticker.renderBitmap();
        showTextView.addTextSticker(sticker);
    }

    /**
     * Closes the editor and tells the host, which shows its sticker canvas again.
     */
    public void hideEditView() {
        if (editView != null) {
            editView.setVisibility(INVISIBLE);
        }
        if (finishEditListener != null) {
            finishEditListener.onEditFinish();
        }
    }

    /**
     * Drops the text being edited, freeing its bubble.
     */
    public void cancelEdit() {
        if (editingDrawer != null) {
            editingDrawer.release();
        }
        editingDrawer = null;
    }
}
