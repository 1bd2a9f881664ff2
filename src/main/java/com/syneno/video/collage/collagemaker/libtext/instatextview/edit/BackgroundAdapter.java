/*
 * Lists text background styles from a shared repository and applies the tapped one to the text
 * view. Row 0 removes the background. Any other row loads its style and scales its bitmap so the
 * longer side is half the screen width. It scales the style's text rectangle by the same factor,
 * then passes the drawable, size and rectangle to the view's text drawer and to the edit view.
 * Each click first calls clearBgEntry on the edit view.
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
import com.syneno.video.collage.collagemaker.common.util.DensityUtils;
import com.syneno.video.collage.collagemaker.libtext.color.ColorUtil;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextBgRepository;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextStyle;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.TextStyleLoader;

public class BackgroundAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;

    private SWTextFixedView3 textView;
    private TextEditView mEditViewController;

    /**
     * Obtained through getInstance with the context; the same positions index both the icons in
     * getView and the styles applied in onItemClick.
     */
    private TextBgRepository backgroundRepository;

    public BackgroundAdapter(Context context, SWTextFixedView3 textView, TextEditView editViewController) {
        this.context = context;
        this.textView = textView;
        this.mEditViewController = editViewController;
        backgroundRepository = TextBgRepository.getInstance(context);
    }




    /**
     * Applies the style's bitmap as the text background, scaled to half the screen width.
     */
    public void applyBackground(TextStyle style) {
        // A null result leaves the current background as it is. So does a missing or recycled
        // bitmap below, since a recycled bitmap cannot be drawn.
        TextStyle loadedStyle = TextStyleLoader.load(style, context);
        if (loadedStyle == null)
            return;
        Bitmap bitmap = loadedStyle.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) return;
        int originalWidth = loadedStyle.getContainerWidth();
        int originalHeght = loadedStyle.getContainerHeight();
        int parentWidth = DensityUtils.getScreenWidth(context);
        int maxWidth = (int) (parentWidth / 2f);
        int newHeight;
        int newWidth;
        float originalAspiratio = originalWidth * 1f / originalHeght * 1f;

        // The longer side becomes maxWidth and the other follows the aspect ratio; a square goes
        // to the else branch. Example: a screen width of 1080 gives maxWidth 540, so an 800x400
        // container (ratio 2.0) becomes 540x270, and a 400x800 one (ratio 0.5) becomes 270x540.
        if (originalWidth > originalHeght) {
            newWidth = maxWidth;
            newHeight = (int) (newWidth * 1f * 1f / originalAspiratio);
        } else {
            newHeight = maxWidth;
            newWidth = (int) (newHeight * 1f * originalAspiratio);
        }
        // The text rectangle is scaled by the same factors as the image, and each result is
        // truncated. In the 800x400 to 540x270 case, x 100 becomes 100*540/800 = 67.5, stored as
        // 67.
        int rectX = (int) (loadedStyle.getX() * 1f * newWidth * 1f / originalWidth * 1f);
        int rectY = (int) (loadedStyle.getY() * 1f * newHeight * 1f / originalHeght * 1f);
        int rectWidth = (int) (loadedStyle.getWidth() * 1f * newWidth * 1f / originalWidth * 1f);
        int rectHeight = (int) (loadedStyle.getHeight() * 1f * newHeight * 1f / originalHeght * 1f);


        BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
        textView.getTextDrawer().setBackground(d, loadedStyle, newWidth, newHeight, rectX, rectY, rectWidth, rectHeight);
        int textColor = ColorUtil.parseColor(loadedStyle.getTextColor());
        textView.getTextDrawer().getPaint().setColor(textColor);
        // The bounds give the drawable the scaled size, so it draws at newWidth by newHeight
        // rather than at the bitmap's own size.
        d.setBounds(0, 0, newWidth, newHeight);
        // The edit view gets true and the scaled size here; clearBackground calls it with false
        // and zeros.
        mEditViewController.applyTextSize(true, newWidth, newHeight);
        textView.setTextFixedViewBackgroundDrawable(d);
        textView.invalidate();
    }

    public void clearBackground() {
        // Resets the drawer, the edit view and the view's drawable in the same order
        // applyBackground sets them, with nulls and zeros in place of the style values.
        textView.getTextDrawer().setBackground(null, null, 0, 0, 0, 0, 0, 0);
        mEditViewController.applyTextSize(false, 0, 0);
        textView.setTextFixedViewBackgroundDrawable(null);
        textView.invalidate();
    }

    @Override
    public int getCount() {
        return backgroundRepository.count();
    }

    @Override
    public Object getItem(int position) {
        return backgroundRepository.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackgroundViewHolder holder;

        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_text_image_background_item, null);
            holder = new BackgroundViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_text_image_bg);
            convertView.setTag(holder);
        } else {
            holder = (BackgroundViewHolder) convertView.getTag();
            // The previous icon's bitmap is recycled before rebinding, so each bitmap from
            // getIconBitmap belongs to its row once shown.
            holder.recycle();
        }
        if (backgroundRepository != null) {
            holder.imageView.setImageBitmap(backgroundRepository.get(position).getIconBitmap());
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mEditViewController.clearBgEntry();
        // Row 0 is the no-background entry: it clears without reading a style from the repository.
        if (position == 0) {
            clearBackground();
            return;
        }
        TextStyle style = backgroundRepository.get(position);
        if (style == null) return;
        applyBackground(style);
    }

    private static class BackgroundViewHolder {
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
