/*
 * Fills a TextStyle's layout from the JSON asset that its bgRes names. load reads the whole asset
 * through readAsset, parses the object and copies eight required keys onto the same style, which
 * it returns. Every failure gives null.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class TextStyleLoader {
    /**
     * All eight keys are read before any setter runs, so a missing or mistyped key throws, returns
     * null and leaves the style untouched. On success the argument itself is returned, not a copy.
     */
    public static TextStyle load(TextStyle item, Context context) {
        if (item == null || item.getBgRes() == null || item.getBgRes().length() <= 0) {
            return null;
        }
        String config = readAsset(item.getBgRes(), context);
        if (config == null || config.length() <= 0) {
            return null;
        }
        try {
            JSONObject jSon = new JSONObject(config);
            String typeId = jSon.getString("typeId");
            int x = jSon.getInt("x");
            int y = jSon.getInt("y");
            int w = jSon.getInt("w");
            int h = jSon.getInt("h");
            int containerW = jSon.getInt("containerW");
            int containerH = jSon.getInt("containerH");
            String color = jSon.getString("textColor");
            item.setTypeId(typeId);
            item.setX(x);
            item.setY(y);
            item.setWidth(w);
            item.setHeight(h);
            item.setContainerWidth(containerW);
            item.setContainerHeight(containerH);
            item.setTextColor(color);
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    public static String readAsset(String asset, Context context) {
        // Joins lines with no separator, so line breaks are dropped, which JSON whitespace
        // tolerates. Text is decoded with the default charset. Any failure to open or read returns
        // null.
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = context.getAssets().open(asset);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String str = reader.readLine();
                if (str != null) {
                    sb.append(str);
                } else {
                    reader.close();
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
