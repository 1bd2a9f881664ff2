/*
 * Builds the candidate collage layouts for a chosen list of media items. setImages loads each
 * image as a bitmap, or keeps a video's path and grabs one frame as its thumbnail, and wraps these
 * in a shared BitmapStore. It then picks the template directory list for the item count (1 to 15)
 * and parses each directory's CollageConfigInfo.xml from assets into a CollageIcon sized to the
 * canvas. Every parsed cell gets back-references to its icon, its position and the store, so the
 * store must exist before templates load. The getters reflect the last setImages call, while
 * setConfig and getConfig only hold a layout chosen elsewhere.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.layout.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syneno.video.collage.collagemaker.common.image2.BitmapLoader;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageCell;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageConfigParser;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.CollageIcon;

import java.util.ArrayList;
import java.util.List;

public class CollageBuilder {

    /**
     * One picked media item: setImages treats type 0 as an image loaded from the uri and type 1 as
     * a video read from the path, and ignores other types.
     */
    public static class ImageItem implements Parcelable{

        private int type;

        private String path;

        private Uri uri;

        public ImageItem()
        {

        }


        /**
         * Fields are read in the same order writeToParcel writes them, so changing one method
         * requires the same change in the other.
         */
        protected ImageItem(Parcel in) {
            type = in.readInt();
            path = in.readString();
            // Uri's own class loader is passed so the nested Parcelable can be recreated on the
            // receiving side.
            uri = in.readParcelable(Uri.class.getClassLoader());
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public void setUri(Uri uri)
        {
            this.uri = uri;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Uri getUri()
        {
            return uri;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(path);
            dest.writeParcelable(uri, flags);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild items and arrays of items from a
         * Parcel.
         */
        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }


    /**
     * Three parallel lists indexed by item position: sources and overlays hold a Bitmap for an
     * image or a String path for a video, and thumbnails hold bitmaps, null where a video frame
     * could not be read. The getters return null for a null list, an index out of range or an
     * element of the other type instead of throwing.
     */
    public static class BitmapStore {

        private List<Object> sources;
        private List<Object> overlays;

        private List<Bitmap> thumbnails;

        /**
         * The given lists are stored as passed, so later changes through swap or setOverlay act on
         * the lists built in setImages.
         */
        public BitmapStore(List<Object> sources, List<Object> overlays, List<Bitmap> thumbnails)
        {
            this.sources = sources;
            this.overlays = overlays;
            this.thumbnails = thumbnails;
        }

        public Bitmap getSourceBitmap(int index)
        {
            if(sources != null)
            {
                if(index >= 0 && index < sources.size())
                {
                    if(sources.get(index) instanceof Bitmap)
                    {
                        // Only image entries are Bitmaps here; a video entry holds its path and
                        // gives null.
                        return (Bitmap) sources.get(index);
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

        public List<Bitmap> getThumbnails() {
            return thumbnails;
        }

        /**
         * Swapping all three lists together keeps source, overlay and thumbnail of one item at the
         * same index; the indices must be valid for every list, as nothing here checks them.
         */
        public void swap(int i,int i2)
        {
            Object o = sources.get(i);
            sources.set(i,sources.get(i2));
            sources.set(i2,o);

            Object o1 = overlays.get(i);
            overlays.set(i,overlays.get(i2));
            overlays.set(i2,o1);

            Bitmap b = thumbnails.get(i);
            thumbnails.set(i,thumbnails.get(i2));
            thumbnails.set(i2,b);
        }

        /**
         * Only the overlay list changes, so getSourceBitmap still returns the original; an index
         * out of range is silently ignored.
         */
        public void setOverlay(int index,Bitmap overlay)
        {
            if(overlays != null)
            {
                if(index >= 0 && index < overlays.size())
                {
                    overlays.set(index,overlay);
                }
            }
        }

        public Bitmap getOverlay(int index)
        {
            if(overlays != null)
            {
                if(index >= 0 && index < overlays.size())
                {
                    // A video entry keeps its path here until setOverlay replaces it with a
                    // bitmap, so it reads as null until then.
                    if(overlays.get(index) instanceof Bitmap)
                    {
                        return (Bitmap) overlays.get(index);
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

        /**
         * The counterpart of getSourceBitmap: only video entries are Strings, so an image index
         * gives null.
         */
        public String getSourcePath(int index)
        {
            if(sources != null)
            {
                if(index >= 0 && index < sources.size())
                {
                    if(sources.get(index) instanceof String)
                    {
                        return (String) sources.get(index);
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

        /**
         * Image entries return the loaded bitmap itself; video entries return the extracted frame
         * or null.
         */
        public Bitmap getThumbnail(int index) {
            if (thumbnails != null) {
                if (index >= 0 && index < thumbnails.size()) {
                    return thumbnails.get(index);
                }

            }
            return null;

        }
    }

    /**
     * Both flags are only ever set to true, so they stay true across later setImages calls on the
     * same builder.
     */
    private boolean containsVideo;
    private boolean containsImage;
    /**
     * Filled by setImages with one CollageIcon per template directory; cleared and reloaded only
     * when the item count maps to a template list.
     */
    private List<CollageIcon> configs = new ArrayList<CollageIcon>();

    private BitmapStore bitmaps;
    /**
     * The layout chosen by a caller through setConfig; setImages never writes this field.
     */
    private CollageIcon config;

    /**
     * Canvas size from the last setImages call; loadConfig uses canvasWidth to scale the inset.
     */
    private int canvasWidth;
    private int canvasHeight;

    private Context context;

    public CollageBuilder(Context context)
    {
        this.context = context;
    }

    private Bitmap extractVideoFrame(String path)
    {
        if (path != null)
        {
            // A missing or unreadable file is printed and gives null; the finally block releases
            // the retriever even when a frame is returned.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try
            {
                retriever.setDataSource(path);
                return retriever.getFrameAtTime();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    retriever.release();
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }

        }
        return null;
    }

    private CollageIcon loadConfig(String file,int width,int height)
    {

        // file is an asset directory ending in "/", so "collage/2pics/1/" becomes
        // "collage/2pics/1/CollageConfigInfo.xml".
        String collageConfigFilePath = file+"CollageConfigInfo.xml";
        CollageIcon config = new CollageIcon();
        // The directory becomes the icon key, which the parser prefixes to mask and icon paths;
        // width and height are set first because parsePoints scales every vertex with them.
        config.setIconKey(file);
        config.setWidth(width);
        config.setHeight(height);

        try {
            CollageConfigParser.parseConfig(this.context.getAssets().open(collageConfigFilePath),config);
        } catch (Exception e) {
            // A failure to open or parse is only printed; the partly filled config is still
            // returned and added to the list.
            e.printStackTrace();
        }
        // Each cell is linked back to its icon, numbered by its position in the cell list and
        // given the current store, which is why setImages builds the store before calling here.
        for(int j = 0;j < config.getCells().size();j++)
        {
            CollageCell cell = config.getCells().get(j);
            cell.setIcon(config);
            cell.setIndex(j);
            cell.setBitmapSource(bitmaps);
        }
        // The inset is 20 scaled by width over canvasWidth: setImages passes canvasWidth itself,
        // so 1080/1080*20 gives 20, while a width of 540 against 1080 would give 10.
        int inset = (int)(width*1.f/canvasWidth * 20);
        config.setInset(inset);
        return config;
    }

    private  String[] getTemplates1Pics()
    {
        // Each template list names only the directories that are loaded, so numbers missing from a
        // list are never read; the array length must match the entries set, since a null slot
        // would still be passed to loadConfig.
        String[] configFiles = new String[11];

        configFiles[0] = "collage/1pics/1/";
        configFiles[1] = "collage/1pics/2/";
        configFiles[2] = "collage/1pics/3/";
        configFiles[3] = "collage/1pics/4/";
        configFiles[4] = "collage/1pics/5/";
        configFiles[5] = "collage/1pics/6/";
        configFiles[6] = "collage/1pics/7/";
        configFiles[7] = "collage/1pics/8/";
        configFiles[8] = "collage/1pics/9/";
        configFiles[9] = "collage/1pics/10/";
        configFiles[10] = "collage/1pics/11/";

        return configFiles;


    }
    private String[] getTemplates2Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/2pics/1/";
        configFiles[1] = "collage/2pics/2/";
        configFiles[2] = "collage/2pics/3/";
        configFiles[3] = "collage/2pics/4/";
        configFiles[4] = "collage/2pics/5/";
        configFiles[5] = "collage/2pics/6/";
        configFiles[6] = "collage/2pics/7/";
        configFiles[7] = "collage/2pics/8/";
        configFiles[8] = "collage/2pics/9/";
        configFiles[9] = "collage/2pics/10/";

        return configFiles;
    }
    private String[] getTemplates3Pics()
    {
        String[] configFiles = new String[28];

        configFiles[0] = "collage/3pics/1/";
        configFiles[1] = "collage/3pics/2/";
        configFiles[2] = "collage/3pics/3/";
        configFiles[3] = "collage/3pics/4/";
        configFiles[4] = "collage/3pics/5/";
        configFiles[5] = "collage/3pics/6/";
        configFiles[6] = "collage/3pics/7/";
        configFiles[7] = "collage/3pics/8/";
        configFiles[8] = "collage/3pics/9/";
        configFiles[9] = "collage/3pics/10/";
        configFiles[10] = "collage/3pics/11/";
        configFiles[11] = "collage/3pics/12/";
        configFiles[12] = "collage/3pics/13/";
        configFiles[13] = "collage/3pics/14/";
        configFiles[14] = "collage/3pics/15/";
        configFiles[15] = "collage/3pics/16/";
        configFiles[16] = "collage/3pics/17/";
        configFiles[17] = "collage/3pics/18/";
        configFiles[18] = "collage/3pics/19/";
        configFiles[19] = "collage/3pics/20/";
        configFiles[20] = "collage/3pics/21/";
        configFiles[21] = "collage/3pics/22/";
        configFiles[22] = "collage/3pics/23/";
        configFiles[23] = "collage/3pics/24/";
        configFiles[24] = "collage/3pics/25/";
        configFiles[25] = "collage/3pics/28/";
        configFiles[26] = "collage/3pics/29/";
        configFiles[27] = "collage/3pics/30/";
        return configFiles;
    }
    private String[] getTemplates4Pics()
    {
        String[] configFiles = new String[19];

        configFiles[0] = "collage/4pics/1/";
        configFiles[1] = "collage/4pics/2/";
        configFiles[2] = "collage/4pics/3/";
        configFiles[3] = "collage/4pics/5/";
        configFiles[4] = "collage/4pics/6/";
        configFiles[5] = "collage/4pics/7/";
        configFiles[6] = "collage/4pics/8/";
        configFiles[7] = "collage/4pics/10/";
        configFiles[8] = "collage/4pics/11/";
        configFiles[9] = "collage/4pics/12/";
        configFiles[10] = "collage/4pics/13/";
        configFiles[11] = "collage/4pics/14/";
        configFiles[12] = "collage/4pics/15/";
        configFiles[13] = "collage/4pics/16/";
        configFiles[14] = "collage/4pics/17/";
        configFiles[15] = "collage/4pics/19/";
        configFiles[16] = "collage/4pics/20/";
        configFiles[17] = "collage/4pics/21/";
        configFiles[18] = "collage/4pics/22/";
        return configFiles;
    }
    private String[] getTemplates5Pics()
    {
        String[] configFiles = new String[9];

        configFiles[0] = "collage/5pics/1/";
        configFiles[1] = "collage/5pics/2/";
        configFiles[2] = "collage/5pics/3/";
        configFiles[3] = "collage/5pics/5/";
        configFiles[4] = "collage/5pics/6/";
        configFiles[5] = "collage/5pics/7/";
        configFiles[6] = "collage/5pics/8/";
        configFiles[7] = "collage/5pics/9/";
        configFiles[8] = "collage/5pics/10/";

        return configFiles;
    }
    private String[] getTemplates6Pics()
    {
        String[] configFiles = new String[11];

        configFiles[0] = "collage/6pics/1/";
        configFiles[1] = "collage/6pics/4/";
        configFiles[2] = "collage/6pics/5/";
        configFiles[3] = "collage/6pics/6/";
        configFiles[4] = "collage/6pics/7/";
        configFiles[5] = "collage/6pics/8/";
        configFiles[6] = "collage/6pics/9/";
        configFiles[7] = "collage/6pics/10/";
        configFiles[8] = "collage/6pics/11/";
        configFiles[9] = "collage/6pics/12/";
        configFiles[10] = "collage/6pics/13/";
        return configFiles;
    }
    private String[] getTemplates7Pics()
    {
        String[] configFiles = new String[11];

        configFiles[0] = "collage/7pics/1/";
        configFiles[1] = "collage/7pics/2/";
        configFiles[2] = "collage/7pics/3/";
        configFiles[3] = "collage/7pics/4/";
        configFiles[4] = "collage/7pics/5/";
        configFiles[5] = "collage/7pics/6/";
        configFiles[6] = "collage/7pics/7/";
        configFiles[7] = "collage/7pics/8/";
        configFiles[8] = "collage/7pics/9/";
        configFiles[9] = "collage/7pics/10/";
        configFiles[10] = "collage/7pics/11/";

        return configFiles;
    }
    private String[] getTemplates8Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/8pics/1/";
        configFiles[1] = "collage/8pics/2/";
        configFiles[2] = "collage/8pics/3/";
        configFiles[3] = "collage/8pics/4/";
        configFiles[4] = "collage/8pics/5/";
        configFiles[5] = "collage/8pics/6/";
        configFiles[6] = "collage/8pics/7/";
        configFiles[7] = "collage/8pics/8/";
        configFiles[8] = "collage/8pics/9/";
        configFiles[9] = "collage/8pics/10/";

        return configFiles;
    }

    private String[] getTemplates9Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/9pics/1/";
        configFiles[1] = "collage/9pics/2/";
        configFiles[2] = "collage/9pics/3/";
        configFiles[3] = "collage/9pics/4/";
        configFiles[4] = "collage/9pics/5/";
        configFiles[5] = "collage/9pics/6/";
        configFiles[6] = "collage/9pics/7/";
        configFiles[7] = "collage/9pics/8/";
        configFiles[8] = "collage/9pics/9/";
        configFiles[9] = "collage/9pics/11/";

        return configFiles;
    }
    private String[] getTemplates10Pics()
    {
        String[] configFiles = new String[19];

        configFiles[0] = "collage/10pics/1/";
        configFiles[1] = "collage/10pics/2/";
        configFiles[2] = "collage/10pics/3/";
        configFiles[3] = "collage/10pics/4/";
        configFiles[4] = "collage/10pics/5/";
        configFiles[5] = "collage/10pics/6/";
        configFiles[6] = "collage/10pics/7/";
        configFiles[7] = "collage/10pics/8/";
        configFiles[8] = "collage/10pics/9/";
        configFiles[9] = "collage/10pics/10/";
        configFiles[10] = "collage/10pics/11/";
        configFiles[11] = "collage/10pics/12/";
        configFiles[12] = "collage/10pics/13/";
        configFiles[13] = "collage/10pics/14/";
        configFiles[14] = "collage/10pics/15/";
        configFiles[15] = "collage/10pics/16/";
        configFiles[16] = "collage/10pics/17/";
        configFiles[17] = "collage/10pics/18/";
        configFiles[18] = "collage/10pics/19/";

        return configFiles;
    }
    private String[] getTemplates11Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/11pics/1/";
        configFiles[1] = "collage/11pics/2/";
        configFiles[2] = "collage/11pics/3/";
        configFiles[3] = "collage/11pics/4/";
        configFiles[4] = "collage/11pics/5/";
        configFiles[5] = "collage/11pics/6/";
        configFiles[6] = "collage/11pics/7/";
        configFiles[7] = "collage/11pics/8/";
        configFiles[8] = "collage/11pics/9/";
        configFiles[9] = "collage/11pics/10/";



        return configFiles;
    }
    private String[] getTemplates12Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/12pics/1/";
        configFiles[1] = "collage/12pics/2/";
        configFiles[2] = "collage/12pics/3/";
        configFiles[3] = "collage/12pics/4/";
        configFiles[4] = "collage/12pics/5/";
        configFiles[5] = "collage/12pics/6/";
        configFiles[6] = "collage/12pics/7/";
        configFiles[7] = "collage/12pics/8/";
        configFiles[8] = "collage/12pics/9/";
        configFiles[9] = "collage/12pics/10/";


        return configFiles;
    }
    private String[] getTemplates13Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/13pics/1/";
        configFiles[1] = "collage/13pics/2/";
        configFiles[2] = "collage/13pics/3/";
        configFiles[3] = "collage/13pics/4/";
        configFiles[4] = "collage/13pics/5/";
        configFiles[5] = "collage/13pics/6/";
        configFiles[6] = "collage/13pics/7/";
        configFiles[7] = "collage/13pics/8/";
        configFiles[8] = "collage/13pics/9/";
        configFiles[9] = "collage/13pics/10/";


        return configFiles;
    }
    private String[] getTemplates14Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/14pics/1/";
        configFiles[1] = "collage/14pics/2/";
        configFiles[2] = "collage/14pics/3/";
        configFiles[3] = "collage/14pics/4/";
        configFiles[4] = "collage/14pics/5/";
        configFiles[5] = "collage/14pics/6/";
        configFiles[6] = "collage/14pics/7/";
        configFiles[7] = "collage/14pics/8/";
        configFiles[8] = "collage/14pics/9/";
        configFiles[9] = "collage/14pics/10/";


        return configFiles;
    }
    private String[] getTemplates15Pics()
    {
        String[] configFiles = new String[10];

        configFiles[0] = "collage/15pics/1/";
        configFiles[1] = "collage/15pics/2/";
        configFiles[2] = "collage/15pics/3/";
        configFiles[3] = "collage/15pics/4/";
        configFiles[4] = "collage/15pics/5/";
        configFiles[5] = "collage/15pics/6/";
        configFiles[6] = "collage/15pics/7/";
        configFiles[7] = "collage/15pics/8/";
        configFiles[8] = "collage/15pics/9/";
        configFiles[9] = "collage/15pics/10/";


        return configFiles;
    }




    public void setConfig(CollageIcon config){
        this.config = config;
    }

    /**
     * Replaces the store and template list for a new selection of items; colageWidth and
     * collageHeight become the canvas size used for every loaded layout.
     */
    public void setImages(List<ImageItem> items,int colageWidth,int collageHeight) {

        this.canvasWidth = colageWidth;
        this.canvasHeight = collageHeight;

        int count = items.size();

        List<Object> sources = new ArrayList<Object>();
        List<Object> overlays = new ArrayList<Object>();
        List<Bitmap> thumbnails = new ArrayList<Bitmap>();

        // One sample size, chosen from the item count, is used for every image of this call.
        int sampleSize = BitmapLoader.sampleSizeFor(count);

        for (ImageItem item : items)
        {

            // An image adds the same Bitmap object to all three lists, so sources, overlays and
            // thumbnails share it until setOverlay replaces the overlay.
            if (item.getType() == 0)
            {
                Bitmap source = BitmapLoader.loadBitmap(this.context, item.getUri(), sampleSize);
                sources.add(source);
                overlays.add(source);
                thumbnails.add(source);
                containsImage = true;
            }
            else if (item.getType() == 1)
            {
                // A video keeps its path as source and overlay and uses one extracted frame as
                // thumbnail, which may be null.
                sources.add(item.getPath());
                overlays.add(item.getPath());
                Bitmap thumbnail = extractVideoFrame(item.getPath());
                thumbnails.add(thumbnail);
                containsVideo = true;
            }

        }
        bitmaps = new BitmapStore(sources, overlays, thumbnails);

        // Items of other types add nothing to the lists but still count here, so with such items
        // the store can be shorter than count.
        String[] templates= null;
        if(count == 1)
        {
            templates = getTemplates1Pics();
        }
        else if(count == 2)
        {
            templates = getTemplates2Pics();
        }
        else if(count == 3)
        {
            templates = getTemplates3Pics();
        }
        else if(count == 4)
        {
            templates = getTemplates4Pics();
        }
        else if(count == 5)
        {
            templates = getTemplates5Pics();
        }
        else if(count == 6)
        {
            templates = getTemplates6Pics();
        }
        else if(count == 7)
        {
            templates = getTemplates7Pics();
        }
        else if(count == 8)
        {
            templates = getTemplates8Pics();
        }
        else if(count == 9)
        {
            templates = getTemplates9Pics();
        }
        else if(count == 10)
        {
            templates = getTemplates10Pics();
        }
        else if(count == 11)
        {
            templates = getTemplates11Pics();
        }
        else if(count == 12)
        {
            templates = getTemplates12Pics();
        }
        else if(count == 13)
        {
            templates = getTemplates13Pics();
        }
        else if(count == 14)
        {
            templates = getTemplates14Pics();
        }
        else if(count == 15)
        {
            templates = getTemplates15Pics();
        }


        // Counts outside 1 to 15, including zero, leave templates null, so configs keeps the
        // layouts of the previous call.
        if (templates != null)
        {
            configs.clear();
            for (String file : templates)
            {
                // A non-positive canvas size loads no layouts, leaving configs empty after the
                // clear above.
                if(canvasWidth > 0 && canvasHeight > 0)
                {
                    // This local shadows the config field, so loading templates never changes the
                    // layout set through setConfig.
                    CollageIcon config = loadConfig(file, canvasWidth, canvasHeight);
                    configs.add(config);
                }
            }
        }

    }

    public boolean hasVideo() {
        return containsVideo;
    }

    public boolean hasImage() {
        return containsImage;
    }

    /**
     * The returned list is the builder's own, so a later setImages clears and refills it in place.
     */
    public List<CollageIcon> getConfigs()
    {
        return configs;

    }

    public CollageIcon getConfig() {
        return config;
    }

    public BitmapStore getBitmaps() {
        return bitmaps;
    }
}
