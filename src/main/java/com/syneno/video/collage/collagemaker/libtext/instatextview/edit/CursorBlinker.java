/*
 * Draws a two-pixel-wide text cursor on the text view and makes it blink. A daemon Timer flips
 * blinkVisible every blinkInterval milliseconds and posts an invalidate to the view, whose drawing
 * calls draw. moveCursor turns a character index into the content, line breaks included, into a
 * line and column. It then places cursorRect at the edge of the matching character rectangle taken
 * from the view; centerCursor places it from a given size instead.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CursorBlinker {

    private SWTextFixedView3 textView;

    private Timer blinkTimer;
    private boolean blinking;

    private boolean blinkVisible = true;
    private boolean cursorEnabled = true;
    private boolean blinkAllowed = true;


    /**
     * Given in dp and converted to pixels in the constructor; centerCursor uses it as the height
     * only while the rectangle is still empty.
     */
    private int cursorHeight = 50;
    private float cursorRatio;
    private long blinkInterval = 700;
    private Paint cursorPaint;
    private int cursorColor;
    private Rect cursorRect;

    public CursorBlinker(SWTextFixedView3 textView) {
        this.textView = textView;
        cursorRatio = 0.10f;
        cursorRect = new Rect();
        cursorColor = Color.WHITE;
        cursorPaint = new Paint();
        cursorPaint.setColor(cursorColor);
        blinkTimer = new Timer(true);
        cursorHeight= DensityUtils.dpToPx(textView.getContext(),cursorHeight);
    }

    public void startBlink() {
        if (blinkAllowed) {
            if (!blinking) {
                // The timer thread flips visibility every blinkInterval ms, after a first delay of
                // the same length. The redraw is posted to the view because views may
                // only be invalidated from the UI thread.
                blinkTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        boolean blinkVisible = CursorBlinker.this.blinkVisible;
                        CursorBlinker.this.blinkVisible = !blinkVisible;
                        // Visibility keeps toggling while the cursor is disabled; only the redraw
                        // is skipped.
                        if (cursorEnabled && textView != null)
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.invalidate();
                                }
                            });
                    }
                }, blinkInterval, blinkInterval);
                blinking = true;
            }
        }
    }

    public void stopBlink() {
        if (blinking) {
            // A cancelled Timer cannot schedule again, so a fresh one is made for the next
            // startBlink.
            blinkTimer.cancel();
            blinkTimer = new Timer(true);
            blinking = false;
        }
    }

    public boolean isCursorEnabled() {
        return cursorEnabled;
    }

    public void setCursorEnabled(boolean enabled) {
        this.cursorEnabled = enabled;
        textView.invalidate();
    }

    public void moveCursor(int position) {

        String[] splitText = textView.getTextLines();
        int[] textGaps = new int[splitText.length];

        // Each line counts its length plus one for its line break, and an empty line counts one.
        for (int i = 0; i < textGaps.length; i++) {
            if (splitText[i].length() == 0)
                textGaps[i] = 1;
            else
                textGaps[i] = splitText[i].length() + 1;
        }

        int lineNumber = 0;
        int characterCount = 0;
        int absoluteCharacterCount = 0;

        // Example: lines ab, empty and cd give 3, 1 and 3. Position 5 fails against 3 and 4 and
        // matches at 7, leaving absoluteCharacterCount 4, characterCount 1 and lineNumber 2. A
        // position at or past the total matches no line, so lineNumber and characterCount stay 0
        // while absoluteCharacterCount holds the total.
        for (int i = 0; i < textGaps.length; i++) {
            absoluteCharacterCount += textGaps[i];
            if (position < absoluteCharacterCount) {
                absoluteCharacterCount -= textGaps[i];
                characterCount = position - absoluteCharacterCount;
                lineNumber = i;
                break;
            }
        }
        if (textView.getProperRect() == null) return;
        int externalXOffset = (int) textView.getProperRect().left;
        int externalYOffset = (int) textView.getProperRect().top;
        int textBound = 0;

        Rect[] rects = textView.getDrawTextRects();

        Rect[] textRects = new Rect[rects.length];
        for (int i = 0; i < textRects.length; i++) {
            // The view's draw rectangles are relative to its proper rect; shifting them by its
            // top-left corner puts them in the same space as cursorRect.
            textRects[i] = new Rect(rects[i].left + externalXOffset, rects[i].top + externalYOffset, rects[i].right + externalXOffset, rects[i].bottom + externalYOffset);
        }

        int offset = 0;
        for (int i = 0; i < lineNumber; i++) {
            if (splitText[lineNumber].length() == 0)
                offset++;
        }
        // Subtracting one line break per earlier line turns the character count into an index into
        // the per-character rectangles. In the example, 4 - 0 - 2 = 2, the rectangle of c.
        textBound = absoluteCharacterCount - offset - lineNumber;
        Paint paint = textView.getTextPaint();
        int textHeight = 0;
        if (paint != null) {
            textHeight = (int) paint.getFontSpacing();
        }
        if (lineNumber < splitText.length && textBound < textRects.length) {
            if (splitText[lineNumber].length() == 0) {
                int width = textView.getContentRects().width();
                // CENTER halves the content width and then falls through to RIGHT. So on an empty
                // line the cursor sits at the middle for centred text, at the right edge for
                // right-aligned text, and at the left for any other alignment.
                switch (textView.getTextAlign()) {
                    case CENTER:
                        width /= 2;
                    case RIGHT:
                        externalXOffset += width;
                        break;
                    default:
                        break;
                }
                int baseY = externalYOffset + (int) (textView.getTextPaint().getFontSpacing() + textView.getTextDrawer().getLineSpacing()) * lineNumber;
                cursorRect.set(externalXOffset, baseY, externalXOffset + 2, baseY + textHeight);

            } else {
                int baseY = externalYOffset + (int) (textView.getTextPaint().getFontSpacing() + textView.getTextDrawer().getLineSpacing()) * lineNumber;

                // At column 0 the cursor sits at the left edge of the line's first character.
                // Otherwise it sits at the right edge of the character before it, so in the
                // example it follows c.
                if (characterCount == 0) {

                    cursorRect.set(textRects[textBound].left, baseY, textRects[textBound].left + 2, baseY + textHeight);
                    textView.invalidate();
                } else {
                    cursorRect.set(textRects[textBound + characterCount - 1].right, baseY,
                            textRects[textBound + characterCount - 1].right + 2, baseY + textHeight);
                }
            }
        }
        textView.invalidate();
    }
    
    public void draw(Canvas canvas) {
        // Drawn only while both the enable flag and the current blink phase are on.
        if (cursorEnabled && blinkVisible) {
            canvas.drawRect(cursorRect, cursorPaint);
        }
    }

    public void centerCursor(int x, int y) {

        // x and y are taken as the full width and height. The top edge uses the current
        // rectangle's height, so an empty rectangle puts it at y / 2. Example: x 1000, y 600 and
        // an empty rectangle with cursorHeight 150 give (500, 300, 502, 450).
        int view_center_x = x / 2;
        int view_center_y = (y - cursorRect.height()) / 2;
        cursorRect.set(view_center_x, view_center_y, view_center_x + (cursorRect.width() != 0 ? cursorRect.width() : 2),
                view_center_y + (cursorRect.height() == 0 ? cursorHeight : cursorRect.height()));

    }
}
