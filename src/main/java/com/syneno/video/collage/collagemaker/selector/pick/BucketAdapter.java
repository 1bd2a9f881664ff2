/*
 * Feeds a ListView of media buckets, one row per bucket, showing its title, its total item count
 * and a cover thumbnail. The data comes from a MediaIndex given to setBucketInfo, which must be
 * called before rows are drawn; until then getCount is 0. Each bucket is a list of groups of
 * items, and the row position indexes the bucket list directly. The cover is requested from
 * BitmapLoader: a bitmap returned at once is shown straight away, and a later one is placed by
 * finding its tagged ImageView inside the ListView set with attachListView. Row clicks go to the
 * registered listener with the row position.
 */
package com.syneno.video.collage.collagemaker.selector.pick;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.selector.browse.MultiSelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.loader.BitmapLoader;
import com.syneno.video.collage.collagemaker.selector.pick.loader.LoadCallback;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaIndex;
import org.picker.library.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BucketAdapter extends ArrayAdapter {
    /**
     * Bucket, then group, then item. Title, id and cover lookup all read get(0).get(0), so every
     * bucket needs a non-empty first group.
     */
    List<List<List<MediaItem>>> buckets;
    MediaIndex bucketInfo;

    /**
     * Read only by the load callback to find a thumbnail by tag. While it is null, bitmaps that
     * arrive late are dropped.
     */
    private ListView listView;
    private OnBucketClickListener listener;

    private List<BucketViewHolder> holders = new ArrayList<>();

    public static interface OnBucketClickListener {
        void onBucketClick(int position);
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. position is -1 until the
     * row is first bound.
     */
    final class BucketViewHolder {
        public int position = -1;

        public ImageView thumb;
        public TextView  title;
        public TextView count;
        public ImageView videoIcon;
    }

    public BucketAdapter(Context context) {
        // The layout id goes to ArrayAdapter, but getCount and getItem are overridden, so row data
        // comes from buckets and not from ArrayAdapter's own list.
        super(context, R.layout.muti_res_view_list_bucket);
    }

    /**
     * Returns the stored groups themselves. A position out of range throws
     * IndexOutOfBoundsException, and a call before setBucketInfo throws NullPointerException.
     */
    public List<List<MediaItem>> getBucketItems(int position) {
        return buckets.get(position);
    }

    public void detachListView() {
        listView = null;
    }

    public void attachListView(ListView list) {
        this.listView = list;
    }

    public void setOnBucketClickListener(OnBucketClickListener listener) {
        this.listener = listener;
    }

    public void setBucketInfo(MediaIndex bucketInfo) {
        this.bucketInfo = bucketInfo;
        // The bucket list is swapped whole. No change notification is sent from here.
        this.buckets = this.bucketInfo.getSortedGroups();
    }

    /**
     * Uses the bucket name of the bucket's first item, falling back to the second item of the first
     * group when the first has none; the result can still be null.
     */
    public String getBucketTitle(int position) {
        String key = this.buckets.get(position).get(0).get(0).getBucketName();
        if (key == null && buckets.get(position).get(0).size() > 1) {
            key = buckets.get(position).get(0).get(1).getBucketName();
        }
        return key;
    }

    @Override
    public int getCount() {
        // Null until setBucketInfo runs, so an empty adapter reports 0 rows instead of throwing.
        if (buckets != null) {
            return buckets.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getBucketItems(position);
    }

    @Override
    public long getItemId(int position) {
        // The bucket id is parsed as the row id: null gives 0, and a non-numeric value throws
        // NumberFormatException.
        String bucketId = this.buckets.get(position).get(0).get(0).getBucketId();
        if (bucketId == null) {
            return 0;
        } else {
            return Long.parseLong(bucketId);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        BucketViewHolder holder;

        // A new row is inflated with no parent, tagged with its holder and added to holders. A
        // recycled row reads its holder back from the tag.
        if (convertView == null) {
            holder = new BucketViewHolder();
            view = View.inflate(getContext(), R.layout.muti_res_view_list_bucket, null);
            holder.thumb = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.count = (TextView) view.findViewById(R.id.info);
            holder.videoIcon = (ImageView) view.findViewById(R.id.video_icon_imgView);
            view.setTag(holder);
            holders.add(holder);
        } else {
            view = convertView;
            holder = (BucketViewHolder) view.getTag();
        }

        // A new listener is set on every bind, so the captured position is the row's current one
        // and not the one it first had.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBucketClick(position);
                }
            }
        });

        holder.position = position;

        // Id and title come from the first item of the first group. The id then keys the
        // latest-date and groups lookups below.
        String bucketId = this.buckets.get(position).get(0).get(0).getBucketId();
        String title = this.buckets.get(position).get(0).get(0).getBucketName();
        holder.title.setText(title);

        // Sums the sizes of all groups: groups of 3, 2 and 5 items show "10".
        int count = 0;
        for (List<MediaItem> group : this.buckets.get(position)) {
            count += group.size();
        }
        holder.count.setText(String.valueOf(count));
        // Clears the previous bucket's cover so a recycled row shows no stale image while the new
        // one loads.
        holder.thumb.setImageBitmap(null);

        // Cover image: first item of the bucket's most recent day
        long latestDate = this.bucketInfo.getLatestDate(bucketId);
        // The day key is formatted as yyyy-MM-dd in the default time zone and must match the day
        // keys stored in the groups map. The groups map must hold an entry for bucketId, or the
        // lookup throws NullPointerException.
        Date date = new Date(latestDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(date);

        if (this.bucketInfo.getGroups() != null) {
            List<MediaItem> dayItems = this.bucketInfo.getGroups().get(bucketId).get(format);
            // A bucket with no list for its latest day key gets no cover.
            if (dayItems != null && dayItems.size() > 0) {
                MediaItem mediaItem;
                if (dayItems.get(0) != null) {

                    Bitmap bitmap;
                    mediaItem = dayItems.get(0);
                    if (mediaItem instanceof VideoItem) {
                        holder.thumb.setTag("V" + mediaItem.getMediaId());
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.thumb.setTag("I" + mediaItem.getMediaId());
                        holder.videoIcon.setVisibility(View.GONE);
                    }

                    BitmapLoader instance = BitmapLoader.getInstance();
                    Context appContext = getContext().getApplicationContext();
                    // With a screen width of 1080 and 4 columns, thumbSize is 270. With a screen
                    // height of 1920, the next argument is (4 + 1) * (1920 / 270 + 1) + 3 = 5 * 8
                    // + 3 = 43.
                    int thumbSize = DensityUtils.getScreenWidth(appContext) / MultiSelectorActivity.imageColumns;
                    bitmap = instance.loadBitmap(
                            appContext,
                            mediaItem,
                            thumbSize,
                            (MultiSelectorActivity.imageColumns + 1) * (DensityUtils.getScreenHeight(appContext) / thumbSize + 1) + 3,
                            new LoadCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, String tag, MediaItem mediaItem) {
                                    // The callback can run after the row has been recycled. A
                                    // lookup by tag finds only a view still showing that media,
                                    // and recycled bitmaps are skipped.
                                    if (listView != null && tag != null && bitmap != null && !bitmap.isRecycled()) {
                                        ImageView imageView = (ImageView) listView.findViewWithTag(tag);
                                        if (imageView != null) {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    }
                                }
                            });
                    // A bitmap returned straight away is shown without waiting for the callback.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.thumb.setImageBitmap(bitmap);
                    }
                }
            }

        }


        return view;
    }
}
