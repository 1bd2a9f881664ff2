/*
 * Describes an effect item whose icon image can become a GL filter. createFilter wraps the icon
 * bitmap in an intensity-controlled effect filter, or returns a plain base filter when no usable
 * image exists. createDefaultFilter uses the stored intensity. fetchIcon loads a preview from the
 * item's name on AsyncTask's pool, optionally runs the effect over it, keeps the result in
 * iconBitmap and posts it to the main thread.
 */
package com.syneno.video.collage.collagemaker.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syneno.video.collage.collagemaker.image.filter.FilterHelper;
import com.syneno.video.collage.collagemaker.gl.image.filter.base.BaseGlFilter;
import com.syneno.video.collage.collagemaker.media.filter.gpu.effect.IntensityEffectFilter;
import com.syneno.video.collage.collagemaker.util.image.ImageLoader;

public class IconItem extends BaseItem {
    private String iconPath;

    /**
     * Starts at 1.0; createDefaultFilter uses this value.
     */
    private float intensity = 1.0f;

    private int tagColor;

    private Bitmap iconBitmap;

    private boolean applyEffect;

    public Bitmap loadIconBitmap(Context context){
        if (TextUtils.isEmpty(getIconPath())){
            return null;
        }
        return ImageLoader.loadBitmap(context.getResources(), getIconPath());
    }

    public BaseGlFilter createFilter(Context context, float intensity){
        Bitmap bitmap = loadIconBitmap(context);
        // No icon path, or a recycled image, falls back to an effect-free BaseGlFilter.
        if (bitmap == null || bitmap.isRecycled()){
            return new BaseGlFilter();
        }
        IntensityEffectFilter intensityEffectFilter = new IntensityEffectFilter();
        intensityEffectFilter.setBitmap(loadIconBitmap(context));
        intensityEffectFilter.setIntensity(intensity);
        return intensityEffectFilter;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }

    public float getIntensity() {
        return intensity;
    }

    public BaseGlFilter createDefaultFilter(Context context){
        return createFilter(context, intensity);
    }

    public void fetchIcon(Context context, IconCallback callback){
        if (context == null || callback == null){
            return;
        }
        // A kept, unrecycled preview is returned at once on the calling thread, with no reload.
        if (iconBitmap != null && !iconBitmap.isRecycled()){
            callback.onIconResponse(iconBitmap, IconItem.this);
            return;
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(()->{
            // 图标图片取自名称中的路径
            Bitmap icon = ImageLoader.loadBitmap(context.getResources(), getName());

            // The preview applies the effect at intensity 1.0, not at the stored intensity. The
            // field is set only once the icon is finished.
            if (applyEffect) {
                icon = FilterHelper.applyFilter(icon, createFilter(context, 1.0f));
            }
            iconBitmap = icon;
            final Bitmap result = icon;
            // Posting to the main looper makes onIconResponse run on the main thread whenever
            // loading was needed.
            new Handler(Looper.getMainLooper()).post(()->callback.onIconResponse(result, this));
        });
    }

    public void setApplyEffect(boolean applyEffect) {
        this.applyEffect = applyEffect;
    }

    public interface IconCallback{
        void onIconResponse(Bitmap bitmap, IconItem iconItem);
    }
}
