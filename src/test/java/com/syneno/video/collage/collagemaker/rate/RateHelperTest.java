/*
 * Checks when RateHelper shows its rating dialog. Each save is simulated by bumping the in-app
 * counter and then calling showRateDialog. A prompt is detected when Robolectric's list of shown
 * dialogs grows. The "sweet_collage_rate" preferences are cleared between scenarios, so each
 * starts from a zero count.
 */
package com.syneno.video.collage.collagemaker.rate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syneno.video.collage.collagemaker.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** RateHelper's rule, counted in saves as the share screen counts them. */
@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    private static List<Integer> savesThatAsk(Activity activity, int saves) {
        List<Integer> asked = new ArrayList<>();
        for (int save = 1; save <= saves; save++) {
            // ShadowDialog keeps every dialog shown so far, so growth is measured against the size
            // taken before each save.
            int before = ShadowDialog.getShownDialogs().size();
            RateHelper.incrementInAppCount(activity);
            RateHelper.showRateDialog(activity);
            if (ShadowDialog.getShownDialogs().size() > before) {
                asked.add(save);
            }
        }
        return asked;
    }

    // Every other save from the first asks, four times at most; a sent feedback or a rating stops it.
    @Test
    public void asksOnOddSavesAtMostFourTimesUntilAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(List.of(1, 3, 5, 7), savesThatAsk(activity, 10));

        // After the clear, only the feedback flag is set. Even save 1, which asked above, must now
        // stay silent.
        activity.getSharedPreferences("sweet_collage_rate", 0).edit().clear().commit();
        PreferenceUtils.putBoolean(activity, "sweet_collage_rate", "sweet_collage_key_feedback", true);
        assertEquals(List.of(), savesThatAsk(activity, 3));

        activity.getSharedPreferences("sweet_collage_rate", 0).edit().clear().commit();
        // The rating flag alone suppresses prompts in the same way.
        PreferenceUtils.putBoolean(activity, "sweet_collage_rate", "sweet_collage_key_rate", true);
        assertEquals(List.of(), savesThatAsk(activity, 3));
    }
}
