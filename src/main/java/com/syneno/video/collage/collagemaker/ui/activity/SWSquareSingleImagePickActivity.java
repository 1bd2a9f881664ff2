package com.syneno.video.collage.collagemaker.ui.activity;

import android.content.Intent;

import com.syneno.video.collage.collagemaker.libsquare.ui.editor.SquareActivity;
import com.syneno.video.collage.collagemaker.selector.browse.SingleSelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;

/**
 * Square picker: the picked photo opens the square editor, which also gets the recommendation
 * name and sticker pack id this picker was started with (either may be absent).
 */
public class SWSquareSingleImagePickActivity extends SingleSelectorActivity {

    @Override
    public void onMediaSelected(MediaItem mediaItem) {
        Intent intent = new Intent(this, SquareActivity.class);
        intent.setData(mediaItem.getContentUri());
        intent.putExtra("rec_name", getIntent().getStringExtra("rec_name"));
        intent.putExtra("sticker_group_unique_id", getIntent().getStringExtra("sticker_group_unique_id"));
        startActivity(intent);
    }
}
