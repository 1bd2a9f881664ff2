/*
 * Holds a horizontal strip of chosen media in one LinearLayout child. Each child view's tag is
 * read as a VideoItem, and the getters return those items, or their content URIs, in child order.
 * getCount is the child count, and setCallback stores a listener for removals.
 */
package com.syneno.video.collage.collagemaker.selector.pick;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syneno.video.collage.collagemaker.selector.media.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class ChoosedMediaScrollView extends HorizontalScrollView {
    private ChooseCallback callback;
    private LinearLayout   container;

    public interface ChooseCallback {
        void onItemRemoved(Object obj);
    }

    public ChoosedMediaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container is built in code and is the scroll view's only direct child. Every entry
        // is read from it.
        this.container = new LinearLayout(context);
        addView(this.container);
    }

    public List<VideoItem> getChoosedMeidiaItem() {
        List<VideoItem> arrayList = new ArrayList();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            // Each child's tag must be a VideoItem, or the cast throws ClassCastException. A null
            // tag adds a null entry here.
            arrayList.add((VideoItem) this.container.getChildAt(i).getTag());
        }
        return arrayList;
    }

    public List<Uri> getChoosedUris() {
        List<Uri> arrayList = new ArrayList();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            // Unlike the item getter, a null tag throws NullPointerException here when
            // getContentUri is called.
            arrayList.add(((VideoItem) this.container.getChildAt(i).getTag()).getContentUri());
        }
        return arrayList;
    }

    public int getCount() {
        return this.container.getChildCount();
    }

    public void setCallback(ChooseCallback chooseCallback) {
        this.callback = chooseCallback;
    }
}
