/*
 * Shows the available typefaces two per row, each cell drawing the sample text in its font, and
 * applies the tapped font to the text view. Cell tags hold a font index that selects both a
 * typeface and a FontList entry, and that decides which cell is highlighted. Online FontList fonts
 * with no typeface yet are downloaded during binding by FontDownloadTask into a cache subfolder.
 * On success the new typeface is added to typefaces and the list rebinds. setTextView must be
 * called before any click.
 */
package com.syneno.video.collage.collagemaker.libtext.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.resource.manager.base.BgResource;
import com.instatext.lib.ui.res.base.R;
import com.syneno.video.collage.collagemaker.lib.config.FileDirs;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.FontItem;
import com.syneno.video.collage.collagemaker.libtext.instatextview.resource.model.FontList;
import com.syneno.video.collage.collagemaker.libtext.instatextview.textview.SWInstaTextView3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FontAdapter extends BaseAdapter {
    private Context context;
    /**
     * Filled from SWInstaTextView3.getTfList; downloaded fonts are appended, which grows getCount.
     */
    private List<Typeface> typefaces;
    private int selectedPosition = 0;

    private SWTextFixedView3 textView;
    private FontList fontList;
    private List<FontItem> fonts;
    private String text;
    /**
     * True from a download task's onPreExecute to its onPostExecute; while set, binding starts no
     * further download.
     */
    private boolean downloading = false;

    private static class FontViewHolder {
        public TextView name1;
        public TextView name2;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setTextView(SWTextFixedView3 textView) {
        this.textView = textView;
    }

    public FontAdapter(Context context) {
        this.context = context;
        this.typefaces = SWInstaTextView3.getTfList();
        text = FileDirs.getSampleText(context.getPackageName());

        this.fontList = new FontList(context);
        fontList.load(context);

        this.fonts = fontList.getFonts();
    }

    @Override
    public int getCount() {
        // Rows hold two fonts each, rounded up: 7 typefaces give 3 + 1 = 4 rows, 8 give 4.
        if (typefaces.size() % 2 == 0) {
            return typefaces.size() / 2;
        } else {
            return typefaces.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView1;
        TextView textView2;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sw_text_font_item_view, null);

            textView1 = convertView.findViewById(R.id.font_name1);
            textView2 = convertView.findViewById(R.id.font_name2);

            FontViewHolder viewHolder = new FontViewHolder();
            viewHolder.name1 = textView1;
            viewHolder.name2 = textView2;

            convertView.setTag(viewHolder);
        } else {
            FontViewHolder viewHolder = (FontViewHolder) convertView.getTag();
            textView1 = viewHolder.name1;
            textView2 = viewHolder.name2;
        }
        // Row position shows fonts 2 * position and 2 * position + 1, and a cell past the end is
        // hidden. Example: with 7 typefaces, row 3 shows font 6 and hides its second cell.
        int key = position * 2;
        if (typefaces.size() > key) {
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(text);
            textView1.setTypeface(typefaces.get(key));
            // The tag is the font index that FontClickListener reads back; a new listener is
            // attached on every bind.
            textView1.setTag(key);
            textView1.setOnClickListener(new FontClickListener());
        } else {
            textView1.setVisibility(View.INVISIBLE);
        }

        key = key + 1;
        if (typefaces.size() > key) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(text);
            textView2.setTypeface(typefaces.get(key));
            textView2.setTag(key);
            textView2.setOnClickListener(new FontClickListener());
        } else {
            textView2.setVisibility(View.INVISIBLE);
        }

        // Only online FontList entries beyond the typeface list are handled here. A downloaded one
        // gets its typeface straight from its file, with load failures ignored, plus a click
        // listener. Otherwise a download starts unless one is already running.
        if (fonts.size() > key) {
            if (typefaces.size() <= key) {
                FontItem fontItem = fonts.get(key);
                if (fontItem != null) {
                    if (fontItem.getLocationType() == BgResource.ONLINE) {
                        if (fontItem.isDownloaded()) {
                            textView1.setText(text);
                            try {
                                String path = fontItem.getFilePath();
                                Typeface typeface = Typeface.createFromFile(path);
                                textView1.setTypeface(typeface);
                            } catch (Throwable ignored) {
                            }
                            textView1.setTag(key - 1);
                            textView1.setOnClickListener(new FontClickListener());
                        } else {
                            if (!downloading) {
                                FontDownloadTask task = new FontDownloadTask(context);
                                // Backslashes are stripped from the URL first. execute runs
                                // onPreExecute at once on this thread, so downloading is already
                                // true when the next check runs.
                                task.execute(fontItem.getUrl().replace("\\", ""));
                            }
                        }
                    }
                }
            }
        }
        key = key + 1;
        if (fonts.size() > key) {
            if (typefaces.size() <= key) {
                FontItem fontItem = fonts.get(key);
                if (fontItem != null) {
                    if (fontItem.getLocationType() == BgResource.ONLINE) {
                        if (fontItem.isDownloaded()) {
                            textView2.setText(text);
                            try {
                                String path = fontItem.getFilePath();
                                Typeface typeface = Typeface.createFromFile(path);
                                textView2.setTypeface(typeface);
                            } catch (Throwable ignored) {
                            }
                            textView2.setTag(key - 1);
                            textView2.setOnClickListener(new FontClickListener());
                        } else {
                            if (!downloading) {
                                FontDownloadTask task = new FontDownloadTask(context);
                                task.execute(fontItem.getUrl().replace("\\", ""));
                            }
                        }
                    }
                }
            }
        }

        // selectedPosition is a font index, so it is compared with both indexes of this row. The
        // matching cell gets the selected colour and the others the normal one.
        if (selectedPosition == position * 2) {
            textView1.setTextColor(context.getResources().getColor(R.color.fontselect_color));
            textView2.setTextColor(context.getResources().getColor(R.color.font_color));
        } else if (selectedPosition == (position * 2 + 1)) {
            textView1.setTextColor(context.getResources().getColor(R.color.font_color));
            textView2.setTextColor(context.getResources().getColor(R.color.fontselect_color));
        } else {
            textView1.setTextColor(context.getResources().getColor(R.color.font_color));
            textView2.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        return convertView;
    }

    private class FontClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag set in getView holds the font index; if FontList has no entry at that index,
            // the click does nothing.
            int selectedPos = (int) v.getTag();
            if (fontList.getFont(selectedPos) == null) {
                return;
            } else {
                FontItem fontItem = fontList.getFont(selectedPos);
                // Fonts of location type ASSERT use the preloaded typeface at the same index and
                // store that index on the drawer; online fonts load from their file.
                if (fontItem.getLocationType() == BgResource.ASSERT) {
                    textView.setTextTypeface(typefaces.get(selectedPos));
                    textView.getTextDrawer().setTypefaceIndex(selectedPos);
                } else if (fontItem.getLocationType() == BgResource.ONLINE) {
                    String path;
                    if (fontItem.isDownloaded()) {
                        path = fontItem.getFilePath();
                    } else {
                        // A font not marked downloaded is looked for under the name the download
                        // task writes: the last URL path segment, in the same cache subfolder. If
                        // that file is absent the click does nothing.
                        String fileName = fontItem.getUrl().split("/")[fontItem.getUrl().split("/").length - 1];
                        String filePath = context.getCacheDir() + "/picsjoin/" + fileName;
                        File tmpFile = new File(filePath);
                        if (tmpFile.exists()) {
                            path = tmpFile.getAbsolutePath();
                        } else {
                            return;
                        }
                    }
                    Typeface typeface = Typeface.createFromFile(path);
                    textView.setTextTypeface(typeface);
                } else {
                    return;
                }
                // The highlight moves only after a typeface has been applied; any other location
                // type returns before this.
                setSelectedPosition(selectedPos);
            }
        }
    }

    /**
     * Downloads one font file on a background thread and returns its path. On an I/O failure it
     * deletes the partial file and returns an empty string. The context is held weakly, so the
     * task does not keep it from being collected.
     */
    class FontDownloadTask extends AsyncTask<String, Integer, String> {
        WeakReference<Context> reference;
        File tmpFile;

        FontDownloadTask(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(params[0]);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                // Only the connect timeout is set, to 5 seconds.
                con.setConnectTimeout(5 * 1000);
                /*holds the length of the file*/
                int fileLength = con.getContentLength();
                /* read the file in the bytestream */
                bis = new BufferedInputStream(con.getInputStream());
                /*files will be cached in this path*/
                String filePath = reference.get().getCacheDir() + "/picsjoin/" + params[0].split("/")[params[0].split("/").length - 1];
                // The file is named after the last URL path segment, the name FontClickListener
                // looks up, and an existing file is overwritten.
                tmpFile = new File(filePath);
                if (!tmpFile.exists()) {
                    if (!tmpFile.getParentFile().exists()) {
                        tmpFile.getParentFile().mkdirs();
                    }
                    tmpFile.createNewFile();
                }

                fos = new FileOutputStream(tmpFile);
                byte[] buf = new byte[4096];
                int len = -1;
                long total = 0;
                while ((len = bis.read(buf)) != -1) {
                    total = total + len;
                    // Progress is a whole percentage of the reported length: 50000 of 200000 bytes
                    // gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                    fos.write(buf, 0, len);
                    fos.flush();
                }
                fos.flush();
                return tmpFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFile.delete();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (tmpFile != null && tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (tmpFile != null && tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloading = true;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty result means the download failed, so nothing is added; downloading is
            // cleared in either case.
            if (!s.isEmpty()) {
                Typeface tf = Typeface.createFromFile(s);
                // contains stops the same typeface from being added twice; notifyDataSetChanged
                // then rebinds so getCount and the rows include it.
                if (tf != null && !typefaces.contains(tf)) {
                    typefaces.add(tf);
                    FontAdapter.this.notifyDataSetChanged();
                }
            }
            downloading = false;
        }
    }
}
