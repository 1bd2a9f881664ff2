package com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items fall into sections: consecutive positions with the same header id
 * form one section, shown under the view from getHeaderView.
 */
public interface StickyHeadersAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
