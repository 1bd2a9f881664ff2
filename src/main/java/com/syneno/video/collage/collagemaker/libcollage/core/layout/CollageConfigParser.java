/*
 * Reads an XML collage layout from a stream into a CollageIcon, building one CollageCell per item
 * whose vertices are scaled from the design size to the icon's target size. parseConfig walks
 * pull-parser events with three flags (inCollage, incollageItems, incollageFrame) that decide
 * which tag names are read. Header tags set id, version, description, icon URL, design size and
 * cell count, while item tags create cells and set mask path, selection and enabled state.
 * collagePoints text goes through parsePoints and isOutRectLinepoints text through parseIntArray,
 * so the outline ids must follow the points of the same item. Once the input is set, a failure
 * closes the stream and marks the config dirty instead of propagating.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.layout;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no fields; all parse state lives in locals of parseConfig, so concurrent parses on
 * different streams do not share state.
 */
public class CollageConfigParser {

    //解析里面的内容
    private static List<Vertex> parsePoints(String points,CollageIcon config,CollageCell cell) {
        // Turns text such as "{1530,0,1,2}{3060,1530}" into one Vertex per brace group, each
        // holding its scaled point, its owning cell and its two border ids; null or empty text
        // yields null rather than an empty list.
        List<Vertex> plist = null;
        if (points == null) {
            return plist;
        }
        if (points == "") {
            return plist;
        }

        try {
            // Splitting on "}" gives "{1530,0,1,2" and "{3060,1530"; the remaining "{" is stripped
            // below, and trailing empty pieces are dropped by split.
            String[] an = points.split("\\}");
            plist = new ArrayList<Vertex>();
            for (int i = 0; i < an.length; i++) {
                String current = an[i].replace("{", "");
                current = current.replace("}", "");
                String[] singleP = current.split(",");
                // Pieces with fewer than two comma fields, such as whitespace between groups, are
                // skipped without producing a vertex.
                if(singleP.length >= 2)
                {
                    Vertex v = new Vertex();
                    // idc counts only non-empty fields, so "10,,20" still reads x=10 and y=20;
                    // fields beyond the fourth are parsed but discarded.
                    int idc = 0;
                    int tmpx = 0;
                    int tmpy = 0;
                    // A group with only x and y leaves both border ids at 0.
                    int columnBorderId = 0;
                    int rowBorderId = 0;
                    for (int j = 0; j < singleP.length; j++) {
                        // Only spaces are removed, so any other character in a field makes
                        // parseInt throw, and that exception leaves this method.
                        String temp = singleP[j].replace(" ", "");
                        if(temp.equals(""))
                        {
                            continue;
                        }
                        int v_int = Integer.parseInt(temp);
                        if (idc == 0) {
                            tmpx = v_int;
                        }else if(idc == 1){
                            tmpy = v_int;
                        }
                        else if(idc == 2){
                            columnBorderId = v_int;
                        }
                        else if(idc == 3){
                            rowBorderId = v_int;
                        }
                        idc++;
                    }

                    //设定目标比例的图形的比例
                    int originWidth = config.getDesignWidth();
                    // A design size still zero, because no width or height tag came before the
                    // items, falls back to 3060 so the scale below never divides by zero.
                    if(originWidth == 0)
                    {
                        originWidth = 3060;
                    }
                    int originHeight = config.getDesignHeight();
                    if(originHeight == 0)
                    {
                        originHeight = 3060;
                    }
                    // Worked example: x=1530 with design width 3060 and icon width 1080 gives
                    // 0.5*1080 = 540; the int cast truncates, so 1531 gives 540 as well.
                    int newx = (int)((tmpx*1.f/originWidth) * config.getWidth());
                    int newy = (int)((tmpy*1.f/originHeight) * config.getHeight());
                    v.setOrigin(new PointF(newx,newy));
                    v.setCell(cell);
                    // The index is the segment index, not the position in plist, so a skipped segment
                    // leaves a gap in the numbering.
                    v.setIndex(i);
                    v.setColumnBorderId(columnBorderId);
                    v.setRowBorderId(rowBorderId);

                    plist.add(v);
                }
            }

            // The list can be empty when no group had at least two fields.
            return plist;
        } catch (Exception e) {
            // parseConfig ends the parse and marks the config dirty.
            throw e;
        }
    }

    public static void parseConfig(InputStream inputStream,CollageIcon config) throws IOException, XmlPullParserException {
        // The factory and parser are created outside the try, so a failure here is thrown to the
        // caller instead of marking the config dirty.
        XmlPullParserFactory pullParser = XmlPullParserFactory.newInstance();
        XmlPullParser parser = pullParser.newPullParser();

        //遍历collage,collageItems,collageItem,collagePoints
        boolean inCollage = false;
        boolean incollageItems = false;
        boolean incollageFrame = false;

        // items is created at START_DOCUMENT and handed to the config only when the collageItems
        // end tag arrives.
        List<CollageCell> items = null;
        CollageCell item = null;

        try {
            parser.setInput(inputStream, "UTF-8");
            int type = parser.getEventType();
            // A continue inside the switch still runs type = parser.next(), so it ends handling of
            // the current event and moves to the next one.
            for (; type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        items = new ArrayList<CollageCell>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // collage and collageItems switch between the header and item modes; each
                        // clears the other flag so a tag name is read in one mode only.
                        if(name.equalsIgnoreCase("collage"))
                        {
                            inCollage = true;
                            incollageItems = false;
                            continue;
                        }
                        else if (name.equalsIgnoreCase("collageItems"))
                        {
                            inCollage = false;
                            incollageItems = true;
                            continue;
                        }
                        if(inCollage)
                        {
                            if(name.equalsIgnoreCase("collageId"))
                            {
                                // Advancing to the text event reads the element's content; an
                                // empty element lands on its END_TAG, where getText gives null,
                                // and the value is left unchanged.
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    config.setCollageId(v);
                                }
                            }
                            else if(name.equalsIgnoreCase("collageVersion"))
                            {
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    // Non-numeric text makes parseInt throw, which ends the whole
                                    // parse through the catch below and sets the dirty flag.
                                    config.setVersion(Integer.parseInt(v));
                                }
                            }
                            else if(name.equalsIgnoreCase("name"))
                            {
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    // A description already set on the config is kept; the XML
                                    // name fills it only when it is null or empty.
                                    if(config.getDescription() == null || config.getDescription().length() < 1)
                                    {
                                        config.setDescription(v);
                                    }
                                }
                            }
                            else if(name.equalsIgnoreCase("collageIcon"))
                            {
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    if(config.getIconUrl() == null || config.getIconUrl().length() < 1)
                                    {
                                        config.setIconUrl("file:///android_asset/"+config.getIconKey()+v);
                                    }
                                }
                            }
                            else if(name.equalsIgnoreCase("width"))
                            {
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    // Design width and height must come before collageItems, since
                                    // parsePoints reads them when each point list is scaled.
                                    config.setDesignWidth(Integer.parseInt(v));
                                }
                            }
                            else if(name.equalsIgnoreCase("height"))
                            {
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    config.setDesignHeight(Integer.parseInt(v));
                                }
                            }
                            else if(name.equalsIgnoreCase("collageTotal"))
                            {
                                type = parser.next();
                                String v = parser.getText();
                                if(v != null)
                                {
                                    config.setCellCount(Integer.parseInt(v));
                                }
                            }
                        }
                        //解析过去数据:
                        if(incollageItems)
                        {
                            // Before a collageFrame tag, tags describe the current item; after it,
                            // only the point and outline tags are read until the frame closes.
                            if(name.equalsIgnoreCase("collageFrame"))
                            {
                                incollageFrame = true;
                            }
                            else if (!incollageFrame)
                            {
                                //解析其他的东西
                                if(name.equalsIgnoreCase("collageItem"))
                                {
                                    // Each collageItem start replaces the current cell; the cell
                                    // joins items only when its collagePoints arrive, so an item
                                    // without points is dropped.
                                    item = new CollageCell();
                                }
                                else if(name.equalsIgnoreCase("collageMaskPath"))
                                {
                                    type = parser.next();
                                    String iconpath = parser.getText();
                                    if(iconpath == null)
                                    {
                                        continue;
                                    }
                                    if(item != null)
                                    {
                                        if(config.getIconKey() != null && config.getIconKey().length() > 0)
                                        {
                                            // The mask path is made relative to the template
                                            // directory when the config has an icon key.
                                            iconpath = config.getIconKey()+iconpath;
                                        }
                                        item.setImagePath(iconpath);
                                    }
                                    // A cell with a mask path longer than one character is left
                                    // unselected; because collageFrame runs the same check after
                                    // setting true, a mask path always wins over a "true" frame
                                    // value.
                                    if(item != null && item.getImagePath() != null && item.getImagePath().length() > 1)
                                    {
                                        item.setSelected(false);
                                    }
                                }
                                else if(name.equalsIgnoreCase("collageFrame"))
                                {
                                    type = parser.next();
                                    String iconpath = parser.getText();
                                    if(iconpath == null)
                                    {
                                        continue;
                                    }
                                    if(item != null)
                                    {
                                        if(iconpath.equals("true"))
                                        {
                                            item.setSelected(true);
                                        }
                                    }
                                    if(item != null && item.getImagePath() != null && item.getImagePath().length() > 1)
                                    {
                                        item.setSelected(false);
                                    }
                                }
                                else if(name.equalsIgnoreCase("collageCorner"))
                                {
                                    type = parser.next();
                                    String iconpath = parser.getText();
                                    if(iconpath == null)
                                    {
                                        continue;
                                    }
                                    if(item != null)
                                    {
                                        if(iconpath.equals("false"))
                                        {
                                            // Only the literal "false" disables the cell; any
                                            // other value leaves its enabled state untouched.
                                            item.setEnabled(false);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if(name.equalsIgnoreCase("collagePoints"))
                                {
                                    type = parser.next();
                                    String cp = parser.getText();
                                    if(cp!= null && item != null)
                                    {
                                        // Each vertex gets a reference to its cell, and the cell
                                        // is added to items here, so two collagePoints tags in one
                                        // item add the same cell twice.
                                        item.setVertices(parsePoints(cp,config,item));
                                        items.add(item);
                                    }
                                }
                                if(name.equalsIgnoreCase("isOutRectLinepoints"))
                                {
                                    type = parser.next();
                                    String cp = parser.getText();
                                    if(cp!= null && item != null)
                                    {
                                        // The id array is sized to the vertex count, so every
                                        // vertex gets an outRectLine. Extra values are ignored and missing
                                        // ones become 0. Fewer than two values yield null and end
                                        // the parse as dirty.
                                        int pointArray[] = parseIntArray(cp,item.getVertices().size());
                                        for(int i = 0; i < item.getVertices().size();i++)
                                        {
                                            item.getVertices().get(i).setOutRectLine(pointArray[i]);
                                        }
                                    }
                                    // the outline points close the current frame
                                    incollageFrame = false;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Nothing is needed at the end of an item, since the cell was already
                        // added when its points were read.
                        if (name.equalsIgnoreCase("collageItem")) {
                        } else if (item != null && name.equalsIgnoreCase("collageItems")) {
                            // The list is handed over only if at least one collageItem started;
                            // otherwise the config keeps whatever cells it had.
                            config.setCells(items);
                            incollageItems = false;
                        } else if (item != null && name.equalsIgnoreCase("collageFrame")) {
                            incollageFrame = false;
                        }
                        break;
                }
            }
            // The stream is closed on both the normal and the failing path, so callers must not
            // reuse it.
            inputStream.close();
        } catch (Exception e) {
            inputStream.close();
            e.printStackTrace();
            // Values set before the failure stay on the config; the dirty flag is the only sign
            // that the parse stopped early.
            config.setDirty(true);
        }
    }
    //返回int的数组
    public static int[] parseIntArray(String points,int maxCount) {
        // Parses text such as "{1,0,2}" into an array of length maxCount: with maxCount 4 it gives
        // [1,0,2,0], with maxCount 2 it gives [1,0].
        if (points == null) {
            return null;
        }
        if (points == "") {
            return null;
        }

        try {
            int[] plist = new int[maxCount];
            String current = points.replace("{", "");
            current = current.replace("}", "");
            String[] singleP = current.split(",");

            // A single value, like "{1}", is treated as invalid and yields null.
            if(singleP.length < 2)
            {
                return null;
            }
            else
            {
                for (int j = 0; j < singleP.length; j++)
                {
                    String temp = singleP[j].replace(" ", "");

                    // Unlike parsePoints, blank fields are not skipped, so "1,,2" throws here and
                    // the method returns null.
                    int v_int = Integer.parseInt(temp);
                    if(j < maxCount)
                    {
                        plist[j] = v_int;
                    }
                }
            }
            return plist;
        } catch (Exception e) {
            // Any parse failure, including a negative maxCount, is printed and turned into a null
            // result.
            e.printStackTrace();
        }
        return null;
    }

}
