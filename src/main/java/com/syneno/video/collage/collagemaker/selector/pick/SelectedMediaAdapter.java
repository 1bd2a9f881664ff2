/*
 * Displays the picked media items in a RecyclerView, each row with a thumbnail, a delete button
 * and, for videos, a duration label and an icon. Binding asks the shared BitmapLoader for a
 * thumbnail: a cached bitmap is shown at once, and otherwise the loader's callback later finds the
 * ImageView inside the container by its tag, "V" or "I" plus the media id. Adding an item appends
 * it and, after a short delay, smooth-scrolls the list so the new last item is centered. The
 * delete button removes the item at the position stored in its tag and reports the removed item to
 * the listener. thumbSize must be nonzero before any bind, because it is a divisor, and a
 * container must be set for late thumbnails to appear.
 */
package com.syneno.video.collage.collagemaker.selector.pick;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.selector.browse.MultiSelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.loader.BitmapLoader;
import com.syneno.video.collage.collagemaker.selector.pick.loader.LoadCallback;

import org.picker.res.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedMediaAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * The adapter owns this list; row positions and the delete buttons' tags index into it.
     */
    private List<MediaItem> items = new ArrayList();
    private Context context;
    /**
     * Searched by tag when a thumbnail arrives; while it is null, late results are dropped.
     */
    private ViewGroup container;
    private int thumbSize = 0;
    private ChoosedMediaScrollView.ChooseCallback listener;

    /**
     * Caches one row's views; every holder's delete button reports to the adapter's onClick.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View deleteButton;
        TextView durationView;
        ImageView videoIconView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.iv_item);
            this.deleteButton = itemView.findViewById(R.id.delete);
            this.durationView = (TextView) itemView.findViewById(R.id.time_textView);
            this.deleteButton.setOnClickListener(SelectedMediaAdapter.this);
            this.videoIconView = (ImageView) itemView.findViewById(R.id.video_icon_imgView);
        }
    }

    public SelectedMediaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Remembers the first RecyclerView parent it sees, which addItem later scrolls. The row is
     * inflated with no parent, so its layout gets no parent layout params.
     */
    public ItemHolder createHolder(ViewGroup parent, int pos) {
        if (recyclerView == null) {
            if (parent instanceof RecyclerView)
                recyclerView = (RecyclerView) parent;
        }
        View v = View.inflate(context, R.layout.muti_res_item_selected, null);
        return new ItemHolder(v);
    }

    public void bindItem(final ItemHolder holder, final int position) {
        MediaItem item = items.get(position);
        if (item == null)
            return;
        // The position stored on the button is how onClick finds the item to remove; it changes
        // only when the row is rebound.
        holder.deleteButton.setTag(position);
        // Clears the recycled row's previous bitmap so it doesn't show while the new one loads.
        holder.image.setImageBitmap(null);
        boolean isVideo = item instanceof VideoItem;
        ImageView image = holder.image;
        // The tag must equal the id the loader's callback passes so findViewWithTag can locate
        // this view; a row rebound to another item gets a new tag, so a late result for the old
        // item no longer finds it.
        if (isVideo)
            image.setTag("V" + item.getMediaId());
        else
            image.setTag("I" + item.getMediaId());

        Bitmap defaultBmp = null;
        BitmapLoader imageLoader = BitmapLoader.getInstance();
        // Thumbnails across the screen plus one: a 1080 px screen and 200 px thumbs give 1080 /
        // 200 = 5, plus 1 = 6. With thumbSize still 0 this integer division throws.
        int colSize = DensityUtils.getScreenWidth(context) / thumbSize + 1;
        defaultBmp = imageLoader.loadBitmap(context,
                item, thumbSize, (colSize) * (MultiSelectorActivity.imageColumns + 1), new LoadCallback() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, String id,
                                               MediaItem item) {
                        Log.d("bmp_test", "onImageLoader: pos" + position);
                        // The view is looked up by tag rather than through holder.image, because
                        // by the time the bitmap arrives the holder may be showing another item.
                        if (container != null && bitmap != null && !bitmap.isRecycled()
                                && id != null) {
                            ImageView imageView = (ImageView) container.findViewWithTag(id);
                            if (imageView != null && holder.image != null) {
                                Log.d("bmp_test", "onImageLoader:set bmp");
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
        // A cache hit is shown synchronously; on a miss the image stays empty until the callback
        // fires.
        if (defaultBmp != null && !defaultBmp.isRecycled()) {
            holder.image.setImageBitmap(defaultBmp);
        }

        if (isVideo) {
            VideoItem videoItem = (VideoItem) item;
            // Starts from getDuration. For frame-based videos this becomes the frame span, or is
            // reduced by the frame start when the end is -1.
            long duration = videoItem.getDuration();
            if (videoItem.isFromFrame()) {
                if (videoItem.getFrameEnd() == -1) {
                    duration -= videoItem.getFrameStart();
                } else {
                    duration = videoItem.getFrameEnd() - videoItem.getFrameStart();
                }
            }
            // Example: 125500 ms is 125.5 s, so minutes = 2 and seconds = 5, giving "02:05".
            // Minutes below 10 get a leading zero, and seconds always have two digits.
            float totalSeconds = duration / (float) 1000;
            int seconds = (int) totalSeconds % 60;
            int minutes = (int) (totalSeconds / 60);
            String formString = null;
            if (minutes < 10)
                formString = "0%d:%02d";
            else
                formString = "%d:%02d";
            String durationString = String.format(
                    formString,
                    minutes, seconds);
            holder.durationView.setText(durationString);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.videoIconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same for images and videos.
            holder.durationView.setVisibility(View.INVISIBLE);
            holder.videoIconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends at the end and notifies only that insertion. The Handler binds to the calling
     * thread's Looper, so this must be called on a thread that has one, such as the main thread.
     */
    public void addItem(MediaItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // No scroll happens before any holder has been created, since recyclerView is
                // captured only in createHolder, or while layout is frozen.
                if (recyclerView != null) {
                    if (!recyclerView.isLayoutFrozen()) {

                        if (recyclerView.getLayoutManager() == null) {
                            return;
                        }

                        // scrolls so that the last item ends up centered
                        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                // The same 120 ms for any distance dx, so long and short scrolls
                                // take equally long.
                                return 120;
                            }

                            @Override
                            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                                // Example: a view spanning 100..300 in a box spanning 0..1000
                                // gives centers 200 and 500, so the scroll delta is 300.
                                int viewCenter = viewStart + (viewEnd - viewStart) / 2;
                                int boxCenter = boxStart + (boxEnd - boxStart) / 2;
                                return boxCenter - viewCenter;
                            }
                        };
                        linearSmoothScroller.setTargetPosition(items.size() - 1);
                        recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
                    }
                }

            }
        }, 120);
    }

    /**
     * Set lazily by createHolder and null until the first holder is created.
     */
    private RecyclerView recyclerView;


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup holder, int pos) {
        return createHolder(holder, pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindItem((ItemHolder) holder, pos);
    }

    /**
     * Returns the live list, so changes made through it bypass the notify calls.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    public void clearContainer() {
        container = null;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setThumbSize(int size) {
        this.thumbSize = size;
    }

    @Override
    public synchronized void onClick(View view) {
        // Position written by bindItem; a tag outside the list's range removes nothing.
        int index = (Integer) view.getTag();
        if (items != null) {
            if (index >= 0 && index < items.size()) {
                MediaItem it = items.remove(index);
                notifyItemRemoved(index);
                if (listener != null)
                    listener.onItemRemoved(it);
            }
            // Rows after the removed one shift down a position, so they are rebound to refresh
            // their delete tags; nothing follows when the last row was removed.
            if (index != items.size())
                notifyItemRangeChanged(index, items.size());
            // A full refresh once the list is empty.
            if (items.size() == 0)
                notifyDataSetChanged();
        }
    }

    public void setListener(ChoosedMediaScrollView.ChooseCallback listener) {
        this.listener = listener;
    }
}
