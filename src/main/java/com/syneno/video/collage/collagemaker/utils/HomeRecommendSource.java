/*
 * Holds the home screen's recommended entries, each an asset image URL with a tag, in one lazily
 * created shared instance. getItems returns the stored list itself, so callers see and can change
 * its entries.
 */
package com.syneno.video.collage.collagemaker.utils;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendSource {

    private static HomeRecommendSource instance;
    private List<RecommendItem> items = new ArrayList<>();
    private HomeRecommendSource(){
        //hide constructor
    }

    private RecommendItem createItem(String url, String tag){
        RecommendItem item = new RecommendItem();
        item.setUrl(url);
        item.setTag(tag);
        return item;
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads from each
     * creating an instance.
     */
    public static HomeRecommendSource getInstance(){
        if ( instance == null ){
            synchronized (HomeRecommendSource.class){
                if ( instance == null ){
                    instance = new HomeRecommendSource();
                }
            }
        }
        return instance;
    }

    /**
     * Appends instead of replacing, so a second call leaves six entries, each asset twice.
     */
    public void loadItems(){
        //这里采用硬编码的方式设置数据
        items.add(createItem("file:///android_asset/home_rec/home_top_rec_1.jpg", "filter"));
        items.add(createItem("file:///android_asset/home_rec/home_top_rec_2.jpg", "background"));
        items.add(createItem("file:///android_asset/home_rec/home_top_rec_3.jpg", "collage"));
    }

    public List<RecommendItem> getItems() {
        return items;
    }

    public static class RecommendItem {
        private String url;
        private String tag;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

}
