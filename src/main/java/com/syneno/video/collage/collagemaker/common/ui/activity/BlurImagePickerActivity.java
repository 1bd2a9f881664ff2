/*
 * Finishes the single-item media picker once one item is chosen, returning that item's content URI
 * as the result data with RESULT_OK to the activity that started it.
 */
package com.syneno.video.collage.collagemaker.common.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.syneno.video.collage.collagemaker.selector.browse.SingleSelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;

public class BlurImagePickerActivity extends SingleSelectorActivity {

    @Override
    public void onMediaSelected(MediaItem mediaItem) {
        Intent returnIntent = new Intent();
        returnIntent.setData(mediaItem.getContentUri());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
