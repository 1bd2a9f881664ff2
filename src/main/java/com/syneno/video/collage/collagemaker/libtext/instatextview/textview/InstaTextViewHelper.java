package com.syneno.video.collage.collagemaker.libtext.instatextview.textview;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.WindowManager;

import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.FontItem;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiRepository;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.FontList;

import java.util.List;

/**
 * Sets up the text feature for an editor activity: the window resizes for the keyboard (the text
 * editor lays itself out by that), the bundled typefaces are loaded once, the emoji list is made.
 */
public class InstaTextViewHelper {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        List<Typeface> typefaces = SWInstaTextView3.getTfList();
        if (typefaces.isEmpty()) {
            FontList fontList = new FontList(activity);
            fontList.load(activity);
            for (FontItem font : fontList.getFonts()) {
                typefaces.add(font.loadTypeface(activity));
            }
        }
        EmojiRepository.getInstance(activity);
    }
}
