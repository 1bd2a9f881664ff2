package com.syneno.video.collage.collagemaker.share;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * A message with one button that closes it; a null title shows none.
     */
    public static void showDialog(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }
}
