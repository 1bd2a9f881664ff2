/*
 * Keeps one shared catalog of sticker packs: two packs bundled in the app's assets and remote
 * packs read from a JSON feed whose URL comes from Firebase Remote Config. fetchOnlineStickers
 * loads the feed asynchronously and hands the response to parseStickers, which builds the packs
 * and sorts them by version. loadStickers then appends them to the shared list. Every read and
 * write of that list in this class locks on the list itself. List order follows the order of the
 * add calls, so remote packs are sorted only among themselves and not against the local ones.
 */
package com.syneno.video.collage.collagemaker.common.catalog;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syneno.video.collage.collagemaker.common.download.JsonRequest;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerManager {

    private static StickerManager instance;

    /**
     * Ascending by version. For example, versions 3 and 1 return 1, so the version-1 pack sorts
     * first.
     */
    private static int compareStickers(StickerPack pack1, StickerPack pack2) {
        final int v1 = pack1.getVersion();
        final int v2 = pack2.getVersion();
        if (v1 < v2) {
            return -1;
        } else if (v1 == v2) {
            return 0;
        } else {
            return 1;
        }
    }

    public static StickerManager getInstance() {
        if (instance == null)
            instance = new StickerManager();

        return instance;
    }

    /**
     * Holds both local and remote packs; getStickers hands out this same object, not a copy.
     */
    private final List<StickerPack> stickers = new ArrayList<>();

    /**
     * Returns an empty list for an empty response, a missing "data" array or a failed top-level
     * parse. A data entry with no "conf" array and a conf entry that throws are skipped on their
     * own, and the rest are still parsed.
     */
    private List<StickerPack> parseStickers(Context context, String response) {
        // A fresh list, filled without the lock, so only the final append in loadStickers needs
        // it.
        List<StickerPack> stickers = new ArrayList<StickerPack>();
        if (TextUtils.isEmpty(response))
            return stickers;
        JSONArray array;
        try {
            array = JSON.parseObject(response).getJSONArray("data");
            if (array == null) {
                return stickers;
            }
        } catch (Exception e) {
            return stickers;
        }
        // Each data entry carries its own "conf" array, and the packs from all entries go into one
        // list.
        for (int i = 0; i < array.size(); i++) {
            JSONArray data = array.getJSONObject(i).getJSONArray("conf");
            if (data == null) {
                continue;
            }
            for(int j=0;j<data.size();j++){
                try{
                    JSONObject entry = data.getJSONObject(j);
                    JSONObject material = entry.getJSONObject("material");
                    StickerPack pack = new StickerPack();
                    pack.setName(entry.getString("uniqid"));
                    pack.setFolder(material.getString("name"));
                    pack.setImageUrl(material.getString("image"));
                    // fastjson's getLongValue and getIntValue return 0 for a missing key, so a
                    // pack without "data_size" or "data_number" gets 0 rather than being skipped.
                    pack.setDataSize(material.getLongValue("data_size"));
                    pack.setDataUrl(material.getString("data_zip"));
                    pack.setIconUrl(material.getString("icon"));
                    pack.setBannerUrl(material.getString("banner"));
                    pack.setThumbsUrl(material.getString("thumbs"));
                    pack.setRemote(true);
                    pack.setCount(material.getIntValue("data_number"));
                    // horizontalBanner is true only for the exact string "1". If sort_num is not an integer,
                    // or reading either field throws, the version falls back to 1.
                    try {
                        pack.setHorizontalBanner("1".equals(entry.getString("is_h_banner")));
                        pack.setVersion(Integer.parseInt(entry.getString("sort_num")));
                    } catch (Exception e) {
                        pack.setVersion(1);
                    }
                    // Called only after every field is set, as addLocalStickers also does.
                    pack.populateItems(context);
                    stickers.add(pack);
                }catch (Exception e) {
                    // malformed entries are skipped
                }
            }
        }
        // For example, sort_num values "5", "2" and a missing one give versions 5, 2 and 1, so the
        // order is 1, 2, 5. Collections.sort is stable, so equal versions keep their parse order.
        Collections.sort(stickers, (o1, o2) -> compareStickers(o1, o2));
        return stickers;
    }

    /**
     * Each call appends without clearing. Fetching twice adds the same packs again, and
     * findSticker then returns the first copy.
     */
    private void loadStickers(Context context, String response) {
        List<StickerPack> remoteStickers = parseStickers(context, response);
        synchronized (stickers) {
            stickers.addAll(remoteStickers);
        }
    }

    /**
     * Linear search by name. Returns null for an empty id or when nothing matches.
     */
    public StickerPack findSticker(String stickPackID) {
        if (TextUtils.isEmpty(stickPackID))
            return null;
        synchronized (stickers) {
            for (StickerPack s : stickers) {
                if (stickPackID.equals(s.getName())) {
                    return s;
                }
            }
        }
        return null;
    }

    public void addLocalStickers(Context context) {
        StickerPack smilingFace = new StickerPack();
        smilingFace.setName("local_smiling_face");
        smilingFace.setFolder("Smiling Face");
        smilingFace.setBannerUrl("file:///android_asset/sticker/SmilingFace/Smiling Face-icon.png");
        smilingFace.setCount(12);
        smilingFace.setRemote(false);
        smilingFace.setDownloadPath("sticker/SmilingFace");
        smilingFace.populateItems(context);

        StickerPack freedom = new StickerPack();
        freedom.setName("local_freedom");
        freedom.setFolder("Freedom");
        freedom.setBannerUrl("file:///android_asset/sticker/Freedom/Freedom-icon.png");
        freedom.setCount(12);
        freedom.setRemote(false);
        freedom.setDownloadPath("sticker/Freedom");
        freedom.populateItems(context);

        synchronized (stickers) {
            stickers.add(smilingFace);
            stickers.add(freedom);
        }
    }

    /**
     * Returns 0 for an empty id and when nothing matches, the same value as a match at the first
     * position.
     */
    public int indexOfSticker(String stickPackID) {
        if (TextUtils.isEmpty(stickPackID))
            return 0;
        synchronized (stickers) {
            for (int i = 0; i < stickers.size(); i++) {
                if (stickPackID.equals(stickers.get(i).getName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The lock is released as soon as this returns; it does not cover the caller's later use of
     * the list.
     */
    public List<StickerPack> getStickers() {
        synchronized (stickers) {
            return stickers;
        }
    }

    /**
     * The load callback passes the response text to loadStickers, which parses it and appends the
     * result.
     */
    public void fetchOnlineStickers(final Context context) {
        final String url = FirebaseRemoteConfig.getInstance().getString("sticker_online_json");
        new JsonRequest.JsonRequestBuilder(context)
                .setUrl(url)
                .build()
                .load(result -> loadStickers(context, result));
    }
}
