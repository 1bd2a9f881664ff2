/*
 * Paints a TextAttributes item onto a canvas one character at a time, placing each glyph by how
 * far its per-character bounds moved from the original ones. Text with line breaks is flattened
 * into its characters without the breaks, so character i lines up with bounds entry i, and each
 * non-empty line gets its own underline. Single-line text gets one underline for the whole run. A
 * visible character is drawn with the underline paint and then with the main paint. The
 * placeholder character is instead replaced by a square bitmap chosen through the emoji usage map
 * and repository.
 */
package com.syneno.video.collage.collagemaker.libtext.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.instatext.library.core.text.res.R;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.TextBitmapLoader;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiRepository;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiUsageTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextRenderer {

    private TextAttributes textItem;

    /**
     * Dash and gap lengths in pixels, read from dimension resources and truncated to int. Only the
     * DASHED style uses them.
     */
    private int mUnderlineDashWidth;

    private int mUnderlineSpaceWidth;

    public TextRenderer(TextAttributes textItem) {
        this.textItem = textItem;

        mUnderlineDashWidth = (int) textItem.getContext().getResources().getDimension(R.dimen.underlines_dashed_w);
        mUnderlineSpaceWidth = (int) textItem.getContext().getResources().getDimension(R.dimen.underlines_space_w);
    }

    private void drawUnderline(Canvas canvas, int x, int y, int width) {
        // A fresh stroke paint copies the text paint's color, shader and alpha so the underline
        // matches the glyphs. Its width is a sixteenth of the font size, so a font size of 32
        // gives 2.
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(textItem.getFontSize() / 16.0F);
        paint.setColor(textItem.getPaint().getColor());
        paint.setShader(textItem.getPaint().getShader());
        paint.setAlpha(textItem.getPaint().getAlpha());

        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;

        switch (textItem.getUnderlineStyle()) {
            case NONE:
                break;
            case SINGLE:
                startX = x;
                startY = y;
                endX = x + width;
                endY = y;
                canvas.drawLine(startX, startY, endX, endY, paint);
                break;
            case DOUBLE:
                // DOUBLE uses thinner strokes, and the second line sits two stroke widths below
                // the first. A font size of 50 gives a stroke of 2 and a 4-pixel gap between the
                // line centers.
                paint.setStrokeWidth(textItem.getFontSize() / 25.0F);
                startX = x;
                startY = y;
                endX = x + width;
                endY = y;
                canvas.drawLine(startX, startY, endX, endY, paint);
                startY += paint.getStrokeWidth() * 2;
                endY += paint.getStrokeWidth() * 2;
                canvas.drawLine(startX, startY, endX, endY, paint);
                break;
            case DASHED:
                // Dashes step by dash plus gap, and the last one is cut at the end. With x 0,
                // width 20, dash 10 and gap 5, the dashes run 0 to 10 and 15 to 20.
                int dashWidth = mUnderlineDashWidth;
                int cx = x;
                while (cx < x + width) {
                    if (cx + dashWidth > x + width) {
                        dashWidth = (x + width) - cx;
                    }
                    canvas.drawLine(cx, y, cx + dashWidth, y, paint);
                    cx += mUnderlineDashWidth + mUnderlineSpaceWidth;
                }
                break;
            default:
                break;
        }
    }

    private void drawUnderlineText(Canvas canvas, String ch, int drawX, int drawY) {
        canvas.drawText(ch, drawX, drawY, textItem.getUnderlinePaint());
    }

    public void draw(Canvas canvas, int x, int y) {
        Rect[] charsBounds = textItem.getCharBounds();
        Rect[] originalCharBounds = textItem.getOriginalCharBounds();
        String text = textItem.getText();

        if (text.contains("\n")) {

            String[] textArr = text.split("\n");
            List<Character> textLst = new ArrayList<Character>();
            // first and last character index of every non-empty line
            List<Integer> index = new ArrayList<Integer>();
            int count = 0;

            // String.split drops trailing empty strings, and newlines never enter textLst, so
            // index i counts only the drawn characters. For "ab\n\ncde" the characters are a, b,
            // c, d, e and index holds [0, 1, 2, 4].
            for (String line : textArr) {
                char[] lineChars = line.toCharArray();
                for (char lineChar : lineChars) {
                    textLst.add(lineChar);
                }
                if (line.length() != 0) {
                    index.add(count);
                    count += line.length();
                    index.add(count - 1);
                }
            }

            int underlineIndex = 0;

            for (int i = 0; i < textLst.size(); i++) {
                // The glyph is shifted by how far its bounds moved from the original bounds, plus
                // the caller's offset.
                int drawX = charsBounds[i].left + x - originalCharBounds[i].left;
                int drawY = charsBounds[i].top + y - originalCharBounds[i].top;

                String ch = "" + textLst.get(i);

                if (textItem.getUnderlineStyle() != TextAttributes.UnderlineStyle.NONE) {
                    // An underline starts when i reaches a line's first index, after which
                    // underlineIndex moves to the next pair. In the example above, underlines
                    // start at i = 0 and at i = 2.
                    if (underlineIndex < index.size() - 1 && i == index.get(underlineIndex)) {
                        int last = index.get(underlineIndex + 1);
                        // The start x equals charsBounds[i].left + x, and the line sits a tenth of
                        // the text size below drawY. Its width reaches the right edge of the
                        // line's last character.
                        drawUnderline(canvas,
                                originalCharBounds[i].left + drawX,
                                (int) (textItem.getPaint().getTextSize()) / 10 + drawY,
                                charsBounds[last].right - charsBounds[i].left);
                        underlineIndex = underlineIndex + 2;

                    }
                }
                if (textItem.isTextVisible() && ch.compareTo("人") != 0) {
                    drawUnderlineText(canvas, ch, drawX, drawY);
                }

                // the placeholder character is drawn as a bitmap
                if (ch.compareTo("人") == 0) {
                    // The usage map is keyed by the character's index in the flattened text. An
                    // unmapped index, or an index with no loader, falls back to loader 0.
                    Map<Integer, Integer> curMap = EmojiUsageTracker.getInstance().getUsageMap();
                    int idx = 0;
                    if (curMap.containsKey(i)) {
                        idx = curMap.get(i);
                    }
                    TextBitmapLoader loader = EmojiRepository.getInstance(textItem.getContext()).getLoader(idx);
                    if (loader == null) {
                        loader = EmojiRepository.getInstance(textItem.getContext()).getLoader(0);
                    }
                    // The bitmap is a square as wide as the character cell, and it is centred
                    // vertically only when the cell is taller than it is wide.
                    int imageSize = charsBounds[i].width();

                    Bitmap bmp = loader.loadScaled(imageSize, imageSize);
                    float left = (float) charsBounds[i].left + x;
                    float top = (float) charsBounds[i].top + y;

                    if (charsBounds[i].height() > imageSize) {
                        left = (float) charsBounds[i].left + x;
                        top = (float) charsBounds[i].top + y + (charsBounds[i].height() - imageSize) / 2f;
                    }
                    canvas.drawBitmap(bmp, null, new RectF(left, top, left + imageSize, top + imageSize),
                            textItem.getPaint());
                } else {
                    canvas.drawText(ch, drawX, drawY, textItem.getPaint());
                }
            }
        } else {

            char[] chars = text.toCharArray();
            // Empty text gets no underline. Otherwise one underline runs from x to x plus the last
            // character's right edge.
            if (charsBounds.length != 0) {

                if (textItem.getUnderlineStyle() != TextAttributes.UnderlineStyle.NONE) {
                    drawUnderline(canvas, x, charsBounds[0].top + y - originalCharBounds[0].top + (int) (textItem.getPaint().getTextSize()) / 10, charsBounds[chars.length - 1].right);
                }
            }

            for (int i = 0; i < chars.length; i++) {
                int drawX = charsBounds[i].left + x - originalCharBounds[i].left;
                int drawY = charsBounds[i].top + y - originalCharBounds[i].top;

                String ch = "" + chars[i];


                if (textItem.isTextVisible() && ch.compareTo("人") != 0) {
                    drawUnderlineText(canvas, ch, drawX, drawY);
                }

                // the placeholder character is drawn as a bitmap
                if (ch.compareTo("人") == 0) {
                    // Same lookup as the multi-line branch, keyed by the character's index in the
                    // single line.
                    Map<Integer, Integer> curMap = EmojiUsageTracker.getInstance().getUsageMap();
                    int idx = 0;
                    if (curMap.containsKey(i)) {
                        idx = curMap.get(i);
                    }
                    TextBitmapLoader loader = EmojiRepository.getInstance(textItem.getContext()).getLoader(idx);
                    if (loader == null) {
                        loader = EmojiRepository.getInstance(textItem.getContext()).getLoader(0);
                    }

                    int imageSize = charsBounds[i].width();

                    Bitmap bmp = loader.loadScaled(imageSize, imageSize);
                    float left = (float) charsBounds[i].left + x;
                    // Here the bitmap's top starts from y alone rather than from the character's
                    // own top.
                    float top = 0 + y;

                    if (charsBounds[i].height() > imageSize) {
                        left = (float) charsBounds[i].left + x;
                        top = 0 + y + (charsBounds[i].height() - imageSize) / 2f;
                    }
                    canvas.drawBitmap(bmp, null, new RectF(left, top, left + imageSize, top + imageSize),
                            textItem.getPaint());
                } else {
                    canvas.drawText(ch, drawX, drawY, textItem.getPaint());
                }
            }
        }
    }
}
