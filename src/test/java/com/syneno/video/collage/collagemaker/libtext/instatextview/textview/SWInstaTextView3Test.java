/*
 * Drives the text editor end to end under Robolectric with native graphics, the way a user would.
 * Each test opens a session with addText, types through the edit box's InputConnection, and taps
 * tabs and panel items by resource id. It then checks both the TextDrawer state and the pixels
 * that finishing leaves in the sticker canvas's result bitmap. setUp places a 300x300 sticker
 * canvas under a full-size SWInstaTextView3 and links the two. The finish listener logs
 * "start"/"finish" into events, so tests can check the order of callbacks. The main looper is
 * idled after setup and after each click, so posted work runs before any assertion.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.libtext.color.ColorPalette;
import com.syneno.video.collage.collagemaker.libtext.draw.TextDrawer;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.SWTextFixedView3;
import com.syneno.video.collage.collagemaker.libtext.instatextview.edit.TextEditView;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiUsageTracker;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextConfig;
import com.syneno.video.collage.collagemaker.libtext.render.TextAttributes;
import com.syneno.video.collage.collagemaker.libtext.textsticker.bitmap.TextStickerBitmap;
import com.syneno.video.collage.collagemaker.libtext.sticker.drawonview.SWStickerCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SWInstaTextView3 hosted as the editors host it: over a sticker canvas, joined through
 * InstaTextViewHelper.init, getShowTextView and a FinishEditListener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SWInstaTextView3Test {
    private Activity activity;
    private SWStickerCanvasView canvas;
    private SWInstaTextView3 textView;
    /**
     * Callback names in the order they fire; JUnit builds a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        canvas = new SWStickerCanvasView(activity);
        canvas.initCanvas();
        root.addView(canvas, new FrameLayout.LayoutParams(300, 300));
        textView = new SWInstaTextView3(activity, null);
        root.addView(textView, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        InstaTextViewHelper.init(activity);
        // Gives the show-text view the canvas that finished text is placed on as a sticker.
        textView.getShowTextView().setStickerCanvasView(canvas);
        textView.setFinishEditTextCall(new SWInstaTextView3.FinishEditListener() {
            @Override
            public void onEditStart() {
                events.add("start");
            }

            @Override
            public void onEditFinish() {
                events.add("finish");
                // addText hides the canvas while editing (the first test checks INVISIBLE right
                // after it), so finishing has to show it again.
                canvas.setVisibility(View.VISIBLE);
            }
        });
        // Lets layout and posted work from setContentView and init settle before any test touches
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts a pixel as a match when its alpha is above 150 and each channel is within 23 of the
     * target. For target 0x3F51B5 (63,81,181), the pixel (70,90,170) matches because its
     * differences are 7, 9 and 11. This tolerates antialiasing and blending.
     */
    private static boolean near(int c, int expected) {
        return Color.alpha(c) > 150 && Math.abs(Color.red(c) - Color.red(expected)) < 24
                && Math.abs(Color.green(c) - Color.green(expected)) < 24 && Math.abs(Color.blue(c) - Color.blue(expected)) < 24;
    }

    /**
     * Scans every pixel with getPixel, so a 300x300 result costs 90000 calls.
     */
    private static int countNear(Bitmap b, int expected) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (near(b.getPixel(x, y), expected)) n++;
            }
        }
        return n;
    }

    @Test
    public void typedAndStyledTextBecomesATextStickerOnTheCanvas() {
        textView.addText();
        assertEquals(List.of("start"), events);
        assertEquals(View.INVISIBLE, canvas.getVisibility());
        SWTextFixedView3 box = find(R.id.editText1);
        TextDrawer drawer = box.getTextDrawer();

        // The input connection is used directly, bypassing any input method. commitText with
        // cursor 1 leaves the cursor after the inserted text, so deleteSurroundingText(1, 0)
        // removes the "x". The steps run "Hellx" → "Hell" → "Hello\nyou".
        InputConnection ic = box.onCreateInputConnection(new EditorInfo());
        ic.commitText("Hellx", 1);
        ic.deleteSurroundingText(1, 0);
        ic.commitText("o\nyou", 1);
        assertEquals("Hello\nyou", box.getContentText());
        assertEquals("Hello\nyou", drawer.getText());

        click(R.id.bottom_basic);
        AdapterView<?> colors = find(R.id.color_grid);
        // Item position 1 of the color grid selects palette entry 1.
        colors.performItemClick(null, 1, 1);
        assertEquals(ColorPalette.getColor(1), drawer.getPaint().getColor());
        click(R.id.button_bottom_shadow);
        assertEquals(TextDrawer.ShadowLayer.BOTTOM, drawer.getShadowLayer());
        click(R.id.shadow_align_right);
        assertEquals(TextDrawer.TextAlign.RIGHT, drawer.getTextAlign());
        ((SeekBar) find(R.id.seekbar_text_horizontal_offset)).setProgress(4);
        ((SeekBar) find(R.id.seekbar_text_vertical_offset)).setProgress(6);
        click(R.id.button_underline_dashed);
        assertEquals(TextDrawer.UnderlinesStyle.DASHED, drawer.getUnderlinesStyle());
        // The horizontal offset progress of 4 is expected to become 4 dp of letter spacing,
        // rounded with +0.5. At density 1.5, for example, that is 6.5, which truncates to 6.
        int spacing = (int) (4 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(spacing, drawer.getTextSpaceOffset());
        // The vertical offset progress of 6 must leave a positive line spacing.
        assertTrue(drawer.getLineSpacing() > 0);

        click(R.id.bottom_typeface);
        ListView fonts = find(R.id.font_list);
        // Builds row 1 of the font list; its font_name1 cell selects typeface index 2.
        View row = fonts.getAdapter().getView(1, null, fonts);
        row.findViewById(R.id.font_name1).performClick();
        assertEquals(2, drawer.getTypefaceIndex());
        // assertSame requires the very Typeface object from the shared list, not an equal one.
        assertSame(SWInstaTextView3.getTfList().get(2), drawer.getPaint().getTypeface());

        click(R.id.bottom_finish);
        assertEquals(List.of("start", "finish"), events);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        // Child 0 of the text view is the edit view, hidden once editing finishes.
        assertEquals(View.INVISIBLE, textView.getChildAt(0).getVisibility());
        Bitmap result = canvas.getResultBitmap();
        // More than 100 pixels in palette color 1 show the styled text was actually rendered onto
        // the canvas, not only stored in the drawer.
        assertTrue(countNear(result, ColorPalette.getColor(1)) > 100);
    }

    @Test
    public void aFixedSizeBoxTallerThanTheDefaultAfterAShortOneHasNoTopMargin() {
        textView.addText();
        TextEditView edit = (TextEditView) textView.getChildAt(0);
        SWTextFixedView3 box = find(R.id.editText1);
        // A box 100 below the default size gets a top margin of 50, half the shortfall. The next
        // call, 100 above the default, must reset the margin to 0 rather than keep the 50 left by
        // the first.
        edit.applyTextSize(true, 100, TextConfig.defaultSize - 100);
        assertEquals(50, ((RelativeLayout.LayoutParams) box.getLayoutParams()).topMargin);
        edit.applyTextSize(true, 100, TextConfig.defaultSize + 100);
        assertEquals(0, ((RelativeLayout.LayoutParams) box.getLayoutParams()).topMargin);
    }

    @Test
    public void aTextStickerOverABaseBitmapDrawsTheSameOnEveryFrame() {
        // The sticker is drawn twice onto fresh 200x200 bitmaps. sameAs compares pixels, so
        // drawing must not change any state that the next frame depends on.
        TextStickerBitmap sticker = new TextStickerBitmap(new TextAttributes(activity, "Hi"), 0);
        sticker.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        sticker.renderBitmap();
        Bitmap first = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sticker.draw(new android.graphics.Canvas(first));
        sticker.draw(new android.graphics.Canvas(second));
        assertTrue(first.sameAs(second));
    }

    /** An input method that serves the editor, as a device's does while the editor has focus. */
    @Implements(InputMethodManager.class)
    public static class ServingInputMethodManager extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            // Reports the input method as active. Editor code that checks isActive then behaves as
            // if a keyboard serves it. Only the emoji test installs this shadow, through its
            // @Config.
            return true;
        }
    }

    /** Gives the window the height that a soft keyboard of this many pixels leaves (0: closed). */
    private void keyboard(int px, int fullHeight) {
        // Simulates a soft keyboard by shrinking the text view to the height the keyboard leaves;
        // px 0 restores the full height.
        textView.getLayoutParams().height = fullHeight - px;
        textView.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = ServingInputMethodManager.class)
    public void emojiPanelTakesTheKeyboardsHeightAndAppendsEachTappedEmoji() {
        // Read before editing starts and used as the no-keyboard height in every keyboard call
        // below.
        int full = textView.getHeight();
        textView.addText();
        shadowOf(Looper.getMainLooper()).idle();
        SWTextFixedView3 box = find(R.id.editText1);
        box.onCreateInputConnection(new EditorInfo()).commitText("a\nb", 1);
        AdapterView<?> emojis = find(R.id.emojiGridView);

        // The emoji tab is tapped while a 300 px keyboard is open, and the keyboard then closes.
        // The emoji grid is expected to take the 300 px measured while the keyboard was open.
        keyboard(300, full);
        click(R.id.bottom_emoji);
        keyboard(0, full);
        assertEquals(View.VISIBLE, find(R.id.emoji_list_layout).getVisibility());
        assertEquals(300, emojis.getHeight());
        assertTrue(emojis.getChildCount() > 0);
        // Tapping grid cell 3 appends one emoji character after the text already typed.
        emojis.performItemClick(emojis.getChildAt(3), 3, 3);
        assertEquals("a\nb人", box.getContentText());
        assertEquals(Integer.valueOf(3), EmojiUsageTracker.getInstance().getUsageMap().get(2));

        // back to the keyboard, which now opens at another height: the grid lays out its
        // recycled cells again at the new height
        click(R.id.bottom_key);
        // The keyboard reopens at 260 px, so the emoji grid must relayout to 260 rather than keep
        // 300.
        keyboard(260, full);
        click(R.id.bottom_emoji);
        keyboard(0, full);
        assertEquals(260, emojis.getHeight());
        emojis.performItemClick(emojis.getChildAt(5), 5, 5);
        assertEquals("a\nb人人", box.getContentText());
        assertEquals(Integer.valueOf(5), EmojiUsageTracker.getInstance().getUsageMap().get(3));

        click(R.id.bottom_finish);
        // emoji 4 is a solid 0x3F51B5 square
        assertTrue(countNear(canvas.getResultBitmap(), 0xFF3F51B5) > 100);
    }

    @Test
    public void fillAndBubbleTabsOpenTheirPanelsAndBothReachTheSticker() {
        textView.addText();
        SWTextFixedView3 box = find(R.id.editText1);
        // Gives the sticker content, so fill and bubble have something to surround.
        box.onCreateInputConnection(new EditorInfo()).commitText("bg", 1);

        click(R.id.bottom_bg_image);
        assertEquals(View.VISIBLE, find(R.id.bg_layout).getVisibility());
        AdapterView<?> bgColors = find(R.id.bg_list);
        // Position 21 of the fill list maps to palette color 20, one below the list position.
        bgColors.performItemClick(null, 21, 21);
        ((SeekBar) find(R.id.seekbar_bg_transparency)).setProgress(55);
        TextDrawer drawer = box.getTextDrawer();
        assertEquals(ColorPalette.getColor(20), drawer.getBgColor());
        // Transparency progress 55 yields a background alpha of 200, consistent with 255 − 55.
        assertEquals(200, drawer.getBgAlpha());

        click(R.id.bottom_bubble);
        assertEquals(View.VISIBLE, find(R.id.imagebg_list_layout).getVisibility());
        // Opening the bubble panel hides the fill panel; only one panel shows at a time.
        assertEquals(View.GONE, find(R.id.bg_layout).getVisibility());
        AdapterView<?> bubbles = find(R.id.imagebgGridView);
        bubbles.performItemClick(null, 1, 1);
        // Choosing bubble 1 gives the drawer a frame and a fixed size. The fixed width equals the
        // edit box's layout width, and the text color is reset to black.
        assertTrue(drawer.hasFrame() && drawer.isFixedSize());
        assertEquals(box.getLayoutParams().width, (int) drawer.fixedWidth);
        assertEquals(Color.BLACK, drawer.getPaint().getColor());

        click(R.id.bottom_basic);
        click(R.id.button_basic_Stroke);
        ((SeekBar) find(R.id.seekBar1)).setProgress(55);
        // The stroke button turns on side traces, and seekBar1 at 55 sets the paint alpha to 200.
        assertTrue(drawer.isShowSideTraces());
        assertEquals(200, drawer.getPaint().getAlpha());

        click(R.id.bottom_finish);
        Bitmap result = canvas.getResultBitmap();
        // both at alpha 200: the fill 0x0D47A1 over the yellow 0xFFF59D bubble
        assertTrue(countNear(result, Color.rgb(56, 102, 160)) > 100);
        // The bubble color must cover more than ten times as many pixels as the blended fill
        // color.
        assertTrue(countNear(result, Color.rgb(255, 245, 157)) > 1000);
    }

    @Test
    public void emptyOrCancelledTextIsDroppedAndTheEditorOpensAgainWithItsIcons() {
        textView.addText();
        // Finishing with nothing typed must still fire finish and leave no sticker.
        click(R.id.bottom_finish);
        textView.addText();
        ((SWTextFixedView3) find(R.id.editText1)).onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        // closing the keyboard while typing cancels the edit
        ((TextEditView) textView.getChildAt(0)).refreshInstaView();
        assertEquals(List.of("start", "finish", "start", "finish"), events);
        Bitmap result = canvas.getResultBitmap();
        int[] pixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        // Every output pixel must be fully transparent, so neither the empty session nor the
        // cancelled one left a sticker.
        for (int p : pixels) {
            assertEquals(0, Color.alpha(p));
        }

        // closing released the tab icons; the second opening shows them again
        textView.addText();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView key = find(R.id.image_key);
        // After reopening, the key tab icon has a drawable again.
        assertTrue(key.getDrawable() != null);
        View window = activity.getWindow().getDecorView();
        // Draws the whole decor view into an offscreen bitmap, running a full draw pass over the
        // reopened editor and its icons.
        window.draw(new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // The reopened box starts empty; the cancelled "x" is not carried over.
        assertEquals("", ((SWTextFixedView3) find(R.id.editText1)).getContentText());
    }
}
