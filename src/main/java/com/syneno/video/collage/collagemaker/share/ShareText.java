package com.syneno.video.collage.collagemaker.share;

import android.content.Context;

import com.syneno.video.collage.collagemaker.R;

public class ShareText {

    /**
     * The caption sent along with a shared picture or video.
     */
    public static String getShareText(Context context) {
        return context.getString(R.string.share_text, context.getPackageName());
    }
}
