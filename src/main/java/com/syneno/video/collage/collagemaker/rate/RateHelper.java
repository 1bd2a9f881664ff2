/*
 * Decides when to show RateDialog, from four values in the "sweet_collage_rate" preferences: an
 * in-app count, a feedback flag, a rated flag and a shown count. incrementInAppCount raises the
 * count, and showRateDialog shows the dialog on odd counts. Sent feedback, a rating, or four
 * earlier showings stop it for good. openStoreRating opens the store page for this package.
 */
package com.syneno.video.collage.collagemaker.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.syneno.video.collage.collagemaker.utils.PreferenceUtils;

public class RateHelper {

    /**
     * Due on in-app counts 1, 3, 5 and so on, because isDueCount is called with condition 1 and
     * factor 1.
     */
    public static void showRateDialog(Activity activity) {
        showRateDialogIfDue(activity, 1);
    }

    private static void showRateDialogIfDue(Activity activity, int condition) {
        int inAppCount = PreferenceUtils.getInt(activity, "sweet_collage_rate", "sweet_collage_key_inapp_count");
        boolean isSentFeedback = PreferenceUtils.getBoolean(activity, "sweet_collage_rate", "sweet_collage_key_feedback");
        boolean isRated = PreferenceUtils.getBoolean(activity, "sweet_collage_rate", "sweet_collage_key_rate");
        int rateShownCount = PreferenceUtils.getInt(activity, "sweet_collage_rate", "sweet_collage_key_rate_page_show_count");
        // A stored -1 is treated as 0. The in-app count above is not normalised, but -1 is below
        // condition, so isDueCount returns false for it.
        if (rateShownCount == -1) {
            rateShownCount = 0;
        }
        // Example: inAppCount 3 gives (3 − 1) % 2 = 0, so the dialog is due, while 4 gives 1 and
        // it is not. With rateShownCount at 4 or more the dialog is never shown.
        if (isSentFeedback || isRated || !isDueCount(inAppCount, condition, 1) || rateShownCount >= 4) {
            return;
        }
        showDialog(activity);
        // The shown count is raised even when showDialog returned early for a finishing or
        // destroyed activity.
        PreferenceUtils.putInt(activity, "sweet_collage_rate", "sweet_collage_key_rate_page_show_count", rateShownCount + 1);
    }

    /**
     * Only ActivityNotFoundException is handled here, with a toast. Other exceptions reach the
     * caller, and RateDialog.rateApp catches them.
     */
    public static void openStoreRating(Context context) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when src equals condition, or when src is above it by a multiple of factor + 1.
     * Example: condition 1 and factor 1 make counts 1, 3 and 5 due.
     */
    private static boolean isDueCount(int src, int condition, int factor) {
        if (src == condition) {
            return true;
        }
        if (src > condition && (src - condition) % (factor + 1) == 0) {
            return true;
        }
        return false;
    }

    /**
     * A dialog is never shown on a finishing or destroyed activity. The isDestroyed check needs
     * API 17 or higher.
     */
    private static void showDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        new RateDialog(activity).show();
    }

    /**
     * A stored -1 is treated as 0, so the first call stores 1, which is the first count
     * showRateDialog treats as due.
     */
    public static void incrementInAppCount(Context context) {
        int inAppCount = PreferenceUtils.getInt(context, "sweet_collage_rate", "sweet_collage_key_inapp_count");
        if (inAppCount == -1) {
            inAppCount = 0;
        }
        PreferenceUtils.putInt(context, "sweet_collage_rate", "sweet_collage_key_inapp_count", inAppCount + 1);
    }
}
