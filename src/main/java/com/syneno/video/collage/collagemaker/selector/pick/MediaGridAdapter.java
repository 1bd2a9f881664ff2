/*
 * Feeds a sticky-header grid with media items arranged in groups. The group lists are treated as
 * one flat sequence, so position i falls in the group where the running sum of sizes first exceeds
 * i. getHeaderId gives that group index, and getHeaderView labels the section with the date of the
 * group's first item, or a localized today string. getView binds each cell: a thumbnail from
 * BitmapLoader, a duration badge for videos, and a count badge taken from the item's rotation.
 * Bitmaps that arrive late reach cells only through the grid given to setGridView, and
 * clearGridView stops that.
 */
package com.syneno.video.collage.collagemaker.selector.pick;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.selector.SelectorSizes;
import com.syneno.video.collage.collagemaker.selector.browse.MultiSelectorActivity;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.loader.BitmapLoader;
import com.syneno.video.collage.collagemaker.selector.pick.loader.LoadCallback;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.StickyHeadersAdapter;
import org.picker.library.R;

import java.sql.Date;
import java.util.List;

public class MediaGridAdapter<T extends MediaItem> extends BaseAdapter implements StickyHeadersAdapter {
    protected static final String TAG = "c";

    /**
     * Kept by reference as passed to the constructor, not copied. Empty groups are skipped over
     * when counting, but getHeaderView reads get(0) of the group it labels.
     */
    private List<List<T>> groups;
    private Context context;

    /**
     * Read only by load callbacks, to find a cell's ImageView by tag. While it is null, bitmaps
     * that arrive late are dropped.
     */
    SWStickyGridHeadersGridView gridView = null;

    protected class HeaderHolder {
        public TextView titleText;
    }

    protected class GridItemHolder {
        int position = -1;

        ImageView thumb;
        TextView durationText;
        TextView countText;
        ImageView videoIcon;

        public GridItemHolder(View item, int position) {
            this.thumb = (ImageView) item.findViewById(R.id.iv_item);
            this.durationText = (TextView) item.findViewById(R.id.time_textView);
            this.countText = (TextView) item.findViewById(R.id.txt_item_count);
            this.videoIcon = (ImageView) item.findViewById(R.id.video_sel_video_img);
            this.position = position;
        }
    }

    public MediaGridAdapter(Context context, List<List<T>> list) {
        bindData(context, list);
    }

    private void bindData(Context context, List<List<T>> list) {
        this.context = context;
        this.groups = list;
    }

    // Index of the group that holds the item at position i
    @Override
    public long getHeaderId(int i) {
        SelectorSizes.initSizes();

        if (i < 0) {
            return 0;
        }
        int length = 0;
        if (groups != null) {
            int total = 0;
            int index = 0;
            for (List<T> list : groups) {
                total += list.size();
                if (i < total) {
                    break;
                }
                index++;
            }
            length = index;
        }
        return length;
    }

    @Override
    public View getHeaderView(final int i, View view, ViewGroup parent) {
        SelectorSizes.measureHeader();

        HeaderHolder holder;
        View headerView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerView = inflater.inflate(R.layout.muti_res_header_item, null);
            holder = new HeaderHolder();
            holder.titleText = (TextView) headerView.findViewById(R.id.textItem);
            headerView.setTag(holder);
        } else {
            headerView = view;
            holder = (HeaderHolder) headerView.getTag();
        }

        headerView.setClickable(false);

        long groupId = getHeaderId(i);
        // Ids past the last group, which come from positions past the end, get an empty title
        // instead of throwing.
        if (groups != null && groupId >= 0 && groupId < groups.size()) {
            // The first item's getDate value is read as epoch milliseconds; java.sql.Date
            // prints it as yyyy-mm-dd.
            Date date = new Date(groups.get((int) groupId).get(0).getDate());
            String s = date.toString();
            Date today = new Date(System.currentTimeMillis());

            // Both dates are compared as strings in the default time zone, so any item from the
            // current calendar day shows the today string.
            if (s.equals(today.toString())) {
                s = context.getResources().getString(R.string.muti_video_today);
            }

            holder.titleText.setText(s);
        } else {
            holder.titleText.setText("");
        }

        return headerView;
    }

    public void clearGridView() {
        gridView = null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that not every position is enabled, so the grid checks each position on its own.
        return false;
    }

    public void setGridView(SWStickyGridHeadersGridView headerGridView) {
        gridView = headerGridView;
    }

    /**
     * Same running sum as getHeaderId. For sizes [3, 2] and i = 4, the first group ends at 3, so
     * the result is the second group's get(4 - 3) = get(1). A negative or past-the-end position
     * returns null.
     */
    public T getItemAt(int i) {
        SelectorSizes.checkSizes();

        if (i < 0) {
            return null;
        }

        if (groups != null) {
            int total = 0;
            for (List<T> list : groups) {
                int next = list.size() + total;
                if (i < next) {
                    return list.get(i - total);
                }
                total = next;
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (groups != null) {
            for (List<T> list : groups) {
                count += list.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay fixed to items when the groups change.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SelectorSizes.measureItem();

        GridItemHolder holder;
        View itemView;

        if (view == null) {
            itemView = View.inflate(context, R.layout.muti_res_item_gallery, null);
            holder = new GridItemHolder(itemView, i);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (GridItemHolder) itemView.getTag();
            // A reused holder is given the new position. A new holder got it in its constructor.
            holder.position = i;
        }

        final T item = getItemAt(i);
        if (item != null) {
            // Clears the old thumbnail so a recycled cell shows nothing until the new bitmap is
            // set.
            holder.thumb.setImageBitmap(null);
            if (item instanceof VideoItem) {
                holder.thumb.setTag("V" + item.getMediaId());
            } else {
                holder.thumb.setTag("I" + item.getMediaId());
            }

            BitmapLoader instance = BitmapLoader.getInstance();
            // With a screen width of 1080 and 4 columns, thumbSize is 270, and a screen height of
            // 1920 makes the next argument (4 + 1) * (1920 / 270 + 1) + 3 = 43.
            int thumbSize = DensityUtils.getScreenWidth(context) / MultiSelectorActivity.imageColumns;
            Bitmap bitmap = instance.loadBitmap(
                    context,
                    item,
                    thumbSize,
                    (MultiSelectorActivity.imageColumns + 1) * (DensityUtils.getScreenHeight(context) / thumbSize + 1) + 3,
                    new LoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, String tag, MediaItem mediaItem) {
                            // The callback may fire after the cell has been reused. The tag lookup
                            // finds only a cell still bound to that media, and recycled bitmaps
                            // are ignored.
                            if (gridView != null && tag != null && bitmap != null && !bitmap.isRecycled()) {
                                ImageView imageView = (ImageView) gridView.findViewWithTag(tag);
                                if (imageView != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.thumb.setImageBitmap(bitmap);
            }

            if (item instanceof VideoItem) {
                // Duration is in milliseconds: 125000 gives 125 s, shown as "02:05". Below 10
                // minutes a literal 0 pads the minutes; 754 s shows as "12:34".
                long totalSeconds = ((VideoItem) item).getDuration() / 1000;
                int seconds = (int) totalSeconds % 60;
                // Float division, then truncation: 754 s gives 12.57, which becomes 12 minutes.
                int minutes = (int) (totalSeconds / 60.0F);

                String format;
                if (minutes < 10) {
                    format = String.format("0%d:%02d", minutes, seconds);
                } else {
                    format = String.format("%d:%02d", minutes, seconds);
                }

                holder.durationText.setText(format);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.durationText.setVisibility(View.INVISIBLE);
                holder.videoIcon.setVisibility(View.INVISIBLE);
            }

            // The rotation value is shown as a count badge, and 0 or below hides it.
            // SW_VideoResSelectedView raises it by one on each add and lowers it on removal.
            if (item.getRotation() > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(item.getRotation() + "");
            } else {
                holder.countText.setVisibility(View.INVISIBLE);
            }
        } else {
            // A tag that never starts with V or I, so no load callback can match this cell.
            holder.thumb.setTag("XX" + i);
        }

        return itemView;
    }
}
