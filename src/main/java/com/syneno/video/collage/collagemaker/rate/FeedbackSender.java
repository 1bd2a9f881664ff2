/*
 * Builds a mailto intent to the feedback_email resource, with the app name plus " feedback" as
 * subject, and starts it from the activity held since construction.
 */
package com.syneno.video.collage.collagemaker.rate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.base.util.AppVersion;

/**
 * Opens a mail to the feedback address, with the app version and the device in its body.
 */
public class FeedbackSender {

    private Activity activity;

    public FeedbackSender(Activity activity) {
        this.activity = activity;
    }

    public void send() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        // The body is one line with the version name, device model and Android release, followed
        // by two newlines so the user writes below it.
        intent.putExtra(Intent.EXTRA_TEXT, "Version " + AppVersion.getVersionName(activity)
                + ", " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n");
        activity.startActivity(intent);
    }
}
