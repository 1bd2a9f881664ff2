/*
 * Shows the emoji icons from an EmojiRepository in a grid and appends an emoji to the text view's
 * content when one is tapped. A null repository yields an empty list. setTextView must be called
 * before any click, because onItemClick reads and writes that view. Each click also records the
 * insert point and grid position with EmojiUsageTracker.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.instatext.lib.ui.res.base.R;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiRepository;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.EmojiUsageTracker;
import com.syneno.video.collage.collagemaker.libtext.render.TextAttributes;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private EmojiRepository repository = null;


    private SWTextFixedView3 textView;

    public void setTextView(SWTextFixedView3 textView) {
        this.textView = textView;
    }

    public EmojiAdapter(Context context, EmojiRepository repository) {
        this.context = context;
        this.repository = repository;

        holders = new ArrayList<EmojiViewHolder>();
    }

    @Override
    public int getCount() {
        if (repository != null) {
            return repository.count();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (repository != null) {
            return repository.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;

        if (null == convertView) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_text_text_emoji_item, null);
            holder = new EmojiViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.text_emoji_iamge);
            convertView.setTag(holder);
            // Every holder created here is also kept in holders.
            holders.add(holder);

        } else {

            holder = (EmojiViewHolder) convertView.getTag();
            // The old bitmap is recycled before rebinding. repository.get(...).loadIntoView must
            // therefore not hand back a bitmap that is drawn elsewhere.
            holder.recycle();

        }
        if (repository != null) {
            // loadIntoView receives the target image view, and the bitmap it returns is what the
            // row shows.
            holder.imageView.setImageBitmap(repository.get(position).loadIntoView(holder.imageView));
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String content = textView.getContentText();
        // The insert point is counted without line breaks: content ab, a line break, then cd gives
        // abcd, so the emoji is recorded at index 4 together with the tapped position.
        String temp = content.replaceAll("\n", "");
        EmojiUsageTracker.getInstance().addEmoji(temp.length(), position);
        // The same appended string goes to both the stored content and the displayed text, keeping
        // the two equal.
        String result = content + TextAttributes.EMOJI_CHAR;
        textView.setContentText(result);
        textView.setText(result);
        textView.invalidate();
    }

    private List<EmojiViewHolder> holders;

    private static class EmojiViewHolder {
        public ImageView imageView;

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);

                if (drawable != null) {
                    // The cast holds because images here are only set through setImageBitmap,
                    // which wraps the bitmap in a BitmapDrawable. The callback is dropped before
                    // the bitmap is recycled.
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap b = bd.getBitmap();
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }

            }
        }

        public void recycle() {
            recycleImage(imageView);
        }
    }
}
