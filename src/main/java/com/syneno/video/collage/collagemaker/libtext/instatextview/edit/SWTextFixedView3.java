/*
 * Holds the typed text in a SpannableStringBuilder whose selection end is the caret, mirrors it
 * into the current TextDrawer after each edit and places the caret through a CursorBlinker.
 * Hardware keys in onKeyDown and keyboard calls through the BaseInputConnection both edit the
 * content and then call onContentChanged, which pushes the text to the drawer, moves the caret and
 * invalidates. The style setters forward to the drawer and do nothing while no drawer is set.
 * onDraw places the drawer's text block with getProperRect and draws the caret over it only while
 * showCaretFlag is set.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.syneno.video.collage.collagemaker.libtext.draw.TextDrawer;

/**
 * The editable text box: it takes keys and IME input into its content text, lays the text out
 * through its TextDrawer, draws it centred (or inside the bubble's text rect) and draws the caret.
 */
public class SWTextFixedView3 extends View {

    /** Hears the keys the box receives. */
    public interface KeyCodeListener {
        /**
         * Called from onKeyDown before the key edits the content; the default does nothing.
         */
        default void onKeyCode(int keyCode) {
        }
    }

    private TextDrawer textDrawer;
    /**
     * The same builder is handed to the input connection as its Editable, so the keyboard and
     * onKeyDown edit one buffer.
     */
    private final SpannableStringBuilder content = new SpannableStringBuilder();
    private boolean showCaretFlag = false;
    private final CursorBlinker cursorBlinker;
    private KeyCodeListener keyCodeListener;

    public SWTextFixedView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        cursorBlinker = new CursorBlinker(this);
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /**
     * Edits this drawer from now on, with the caret at the end of its text; null edits nothing.
     */
    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        // A null drawer empties the content, so updateCursor then centres the caret.
        setContentText(textDrawer == null ? "" : textDrawer.getText());
        updateCursor();
        invalidate();
    }

    public String getContentText() {
        return content.toString();
    }

    /**
     * Replaces the content and puts the caret at its end; setText shows it.
     */
    public void setContentText(String text) {
        // Replacing the whole range keeps the same builder object, so the input connection goes on
        // editing it.
        content.replace(0, content.length(), text);
        // The caret goes after the last character; for "abc" that is offset 3.
        Selection.setSelection(content, content.length());
    }

    public void setText(String text) {
        // With no drawer the text is not stored anywhere else; only the caret update and the
        // redraw still run.
        if (textDrawer != null) {
            textDrawer.setText(text);
        }
        updateCursor();
        invalidate();
    }

    private void onContentChanged() {
        // Each edit goes the same way: content to drawer text, then caret, then redraw.
        setText(getContentText());
    }

    private void updateCursor() {
        // With no drawer or no text the caret is centred in the view; otherwise the blinker gets
        // the selection end as a character offset.
        if (textDrawer == null || content.length() == 0) {
            cursorBlinker.centerCursor(getWidth(), getHeight());
        } else {
            cursorBlinker.moveCursor(Selection.getSelectionEnd(content));
        }
    }

    public boolean isShowCaretFlag() {
        return showCaretFlag;
    }

    public void setShowCaretFlag(boolean show) {
        showCaretFlag = show;
        // The blinker's enabled state and its blinking are switched together with the flag.
        cursorBlinker.setCursorEnabled(show);
        if (show) {
            cursorBlinker.startBlink();
        } else {
            cursorBlinker.stopBlink();
        }
    }

    public void setKeyCodeListener(KeyCodeListener keyCodeListener) {
        this.keyCodeListener = keyCodeListener;
    }

    public void onEditViewShown() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Blinking resumes only when the caret was switched on before the editor was hidden.
        if (showCaretFlag) {
            cursorBlinker.startBlink();
        }
    }

    public void onEditViewHidden() {
        cursorBlinker.stopBlink();
        clearFocus();
    }

    // ---- text look, kept by the drawer ----

    public void setTextTypeface(Typeface typeface) {
        // A new typeface changes glyph widths, so the caret is placed again before the redraw.
        if (textDrawer == null) return;
        textDrawer.setTypeface(typeface);
        updateCursor();
        invalidate();
    }

    public void setTextColor(int color) {
        // Colour does not change the layout, so the caret stays where it is.
        if (textDrawer == null) return;
        textDrawer.setTextColor(color);
        invalidate();
    }

    public TextDrawer.TextAlign getTextAlign() {
        return textDrawer == null ? TextDrawer.TextAlign.LEFT : textDrawer.getTextAlign();
    }

    public void setTextAlign(TextDrawer.TextAlign align) {
        if (textDrawer == null) return;
        textDrawer.setTextAlign(align);
        updateCursor();
        invalidate();
    }

    public TextDrawer.ShadowLayer getPaintShadowLayer() {
        return textDrawer == null ? TextDrawer.ShadowLayer.NONE : textDrawer.getShadowLayer();
    }

    public void setPaintShadowLayer(TextDrawer.ShadowLayer shadowLayer) {
        if (textDrawer == null) return;
        textDrawer.setShadowLayer(shadowLayer);
        invalidate();
    }

    public boolean isShowSideTraces() {
        return textDrawer != null && textDrawer.isShowSideTraces();
    }

    public void setShowSideTraces(boolean show) {
        if (textDrawer == null) return;
        textDrawer.setShowSideTraces(show);
        invalidate();
    }

    public void setSideTracesColor(int color) {
        if (textDrawer == null) return;
        textDrawer.setSideTracesColor(color);
        invalidate();
    }

    public int getTextAlpha() {
        return textDrawer == null ? 255 : textDrawer.getTextAlpha();
    }

    public void setTextAlpha(int alpha) {
        // This setter does not call invalidate, so the change shows at the next redraw.
        if (textDrawer == null) return;
        textDrawer.setTextAlpha(alpha);
    }

    public int getTextSpaceOffset() {
        return textDrawer == null ? 0 : textDrawer.getTextSpaceOffset();
    }

    public void setTextSpaceOffset(int px) {
        // Spacing moves the characters, so the caret is placed again; this method does not redraw.
        if (textDrawer == null) return;
        textDrawer.setTextSpaceOffset(px);
        updateCursor();
    }

    public int getLineSpaceOffset() {
        return textDrawer == null ? 0 : textDrawer.getLineSpaceOffset();
    }

    public void setLineSpaceOffset(int px) {
        if (textDrawer == null) return;
        textDrawer.setLineSpaceOffset(px);
        updateCursor();
    }

    public TextDrawer.UnderlinesStyle getTextUnderlinesStyle() {
        return textDrawer == null ? TextDrawer.UnderlinesStyle.NONE : textDrawer.getUnderlinesStyle();
    }

    public void setTextUnderlinesStyle(TextDrawer.UnderlinesStyle style) {
        if (textDrawer == null) return;
        textDrawer.setUnderlinesStyle(style);
        invalidate();
    }

    public int getBgAlpha() {
        return textDrawer == null ? 255 : textDrawer.getBgAlpha();
    }

    public void setBgAlpha(int alpha) {
        if (textDrawer == null) return;
        textDrawer.setBgAlpha(alpha);
    }

    /**
     * The bubble behind the text, with bounds set by the caller; null removes it.
     */
    public void setTextFixedViewBackgroundDrawable(Drawable drawable) {
        // A bubble changes where the text block sits, so the caret is placed again.
        if (textDrawer == null) return;
        textDrawer.setBackground(drawable);
        updateCursor();
        invalidate();
    }

    // ---- what the caret reads ----

    public String[] getTextLines() {
        // The -1 limit keeps trailing empty strings, so "ab\n" gives two lines, "ab" and "", and
        // the caret can sit on the empty last line.
        return getContentText().split("\n", -1);
    }

    /**
     * Where the text block is drawn in this view: centred in the bubble's text rect, or in the
     * view.
     */
    public RectF getProperRect() {
        if (textDrawer == null) {
            // onDraw returns before calling this when there is no drawer, so the null does not
            // reach the drawing code.
            return null;
        }
        Rect b = textDrawer.getBounds();
        float left;
        float top;
        if (textDrawer.hasFrame()) {
            // With a bubble, a block 150 wide in a text rect at left 20 and 200 wide starts at
            // left 45.
            left = textDrawer.frameLeft + (textDrawer.frameWidth - b.width()) / 2;
            top = textDrawer.frameTop + (textDrawer.frameHeight - b.height()) / 2;
        } else {
            // getWidth() and the block width are ints, so the halving truncates: a view 401 wide
            // and a block 150 wide give left 125.
            left = (getWidth() - b.width()) / 2;
            top = (getHeight() - b.height()) / 2;
        }
        return new RectF(left, top, left + b.width(), top + b.height());
    }

    public Rect[] getDrawTextRects() {
        // An empty array rather than null when no drawer is set, so callers can loop without a
        // check.
        return textDrawer == null ? new Rect[0] : textDrawer.getCharBounds();
    }

    public Paint getTextPaint() {
        return textDrawer == null ? null : textDrawer.getPaint();
    }

    public Rect getContentRects() {
        return textDrawer == null ? new Rect() : textDrawer.getBounds();
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centred caret depends on the view size, so it is placed again after a resize.
        updateCursor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textDrawer == null) {
            return;
        }
        RectF r = getProperRect();
        // The block is drawn at the truncated top-left of that rect, and the caret after it, so
        // the caret lies over the text.
        textDrawer.drawText(canvas, (int) r.left, (int) r.top);
        if (showCaretFlag) {
            cursorBlinker.draw(canvas);
        }
    }

    // ---- input ----

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the framework this view takes keyboard input, so the soft keyboard can attach to
        // it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The multi-line flag lets Enter insert newlines, and the no-extract flag keeps the
        // keyboard from opening its full-screen edit box in landscape.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // Reports the current caret so the keyboard starts from the same position.
        outAttrs.initialSelStart = Selection.getSelectionStart(content);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(content);
        // true asks for full editor mode, in which the base class edits the Editable returned by
        // getEditable.
        return new BaseInputConnection(this, true) {
            @Override
            public Editable getEditable() {
                return content;
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // The base edit runs on content first and the drawer is updated after it; in the
                // other order the drawer would show the text from before the edit.
                boolean done = super.commitText(text, newCursorPosition);
                onContentChanged();
                return done;
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                boolean done = super.setComposingText(text, newCursorPosition);
                onContentChanged();
                return done;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                boolean done = super.deleteSurroundingText(beforeLength, afterLength);
                onContentChanged();
                return done;
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Key events sent by the keyboard go through normal dispatch, which reaches
                // onKeyDown.
                return dispatchKeyEvent(event);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCodeListener != null) {
            keyCodeListener.onKeyCode(keyCode);
        }
        // Every hardware-key edit uses only the selection end as the caret.
        int end = Selection.getSelectionEnd(content);
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // At offset 0 nothing is deleted, but the key is still consumed.
            if (end > 0) {
                content.delete(end - 1, end);
                onContentChanged();
            }
            return true;
        }
        // Enter becomes a newline; other keys give their Unicode character, or 0 for keys such as
        // arrows, which then fall through to the default handling.
        int c = keyCode == KeyEvent.KEYCODE_ENTER ? '\n' : event.getUnicodeChar();
        if (c != 0) {
            // The selection is a point span, so inserting at it moves the caret past the new
            // character and typing continues after it.
            content.insert(end, String.valueOf((char) c));
            onContentChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
