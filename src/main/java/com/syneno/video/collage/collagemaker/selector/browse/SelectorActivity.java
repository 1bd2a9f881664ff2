/*
 * Lets the user browse device media by folder and pick items into a selection bar; subclasses
 * supply the rest. onCreate inflates the layout, wires the views, then starts a scan for media
 * type 1. The scan result fills a folder list, tapping a folder swaps in a grid of that folder's
 * items, and back returns from the grid to the list or finishes. Picked items go to
 * SW_ResSelectedView; in video mode a video opens the cut view first, and its confirm adds the
 * item. The BitmapLoader singleton is released on pause and destroy, and the cut view pauses and
 * plays with the activity.
 */
package com.syneno.video.collage.collagemaker.selector.browse;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.mediapicker.res.R;

import com.syneno.video.collage.collagemaker.selector.SelectorSizes;
import com.syneno.video.collage.collagemaker.selector.cut.SW_VideoCutView;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.BucketAdapter;
import com.syneno.video.collage.collagemaker.selector.pick.MediaGridAdapter;
import com.syneno.video.collage.collagemaker.selector.pick.SW_ResSelectedView;
import com.syneno.video.collage.collagemaker.selector.pick.loader.BitmapLoader;
import com.syneno.video.collage.collagemaker.selector.pick.scan.AsyncMediaLoader;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaDbScanner;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaIndex;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaScanManager;
import com.syneno.video.collage.collagemaker.selector.pick.scan.ScanListener;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;

import java.util.List;

public abstract class SelectorActivity extends AppCompatActivity implements
        SW_ResSelectedView.OnChooseClickListener {

    /**
     * These are static, so every instance of any subclass shares one value.
     */
    public static int defaultColumns = 4;
    public static int maxCount = 4;

    private ListView folderListView;

    private SWStickyGridHeadersGridView imageGridView;

    private View loadingView;

    private TextView titleText;

    private SW_ResSelectedView resSelectedView;

    private BucketAdapter folderAdapter;
    /**
     * Chooses in selectItem whether a video opens the cut view first or is added whole.
     */
    private boolean videoMode = false;

    private SW_VideoCutView videoCutView;

    /**
     * Starts at -1 so the first loadMedia call sees any type as a change; 0 is video, and any
     * other value gets the image message when the result is empty.
     */
    int mediaType = -1;

    private void showFolderList(MediaIndex mediaIndex) {
        SelectorSizes.getStep10();
        // A null index or a missing list ends with a toast naming video or image by mediaType, and
        // nothing is shown.
        if (mediaIndex == null || folderListView == null) {
            // media type 0 is video
            if (mediaType == 0) {
                Toast.makeText(SelectorActivity.this, "No Video in Sd!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SelectorActivity.this, "No Image in Sd!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        folderListView.setVisibility(View.VISIBLE);
        imageGridView.setVisibility(View.INVISIBLE);

        // Detaches the previous adapter before replacing it, so only the new one stays attached to
        // the list view.
        if (folderAdapter != null) {
            folderAdapter.detachListView();
        }
        folderAdapter = new BucketAdapter(SelectorActivity.this);
        folderAdapter.setOnBucketClickListener(new BucketAdapter.OnBucketClickListener() {

            @Override
            public void onBucketClick(int position) {
                List<List<MediaItem>> mediaItems
                        = folderAdapter.getBucketItems(position);
                if (imageGridView == null) {
                    return;
                }

                final ListAdapter listAdapter = imageGridView.getLocalListAdapter();
                // Clears the old grid adapter before the new one takes the grid.
                if(listAdapter != null && (listAdapter instanceof MediaGridAdapter)) {
                    ((MediaGridAdapter)listAdapter).clearGridView();
                }

                MediaGridAdapter gridAdapter
                        = new MediaGridAdapter<>(SelectorActivity.this.getApplicationContext(), mediaItems);
                imageGridView.setAdapter(gridAdapter);
                // setGridView follows setAdapter, so the adapter is linked to a grid that already
                // holds it.
                gridAdapter.setGridView(imageGridView);
                String title = folderAdapter.getBucketTitle(position);
                titleText.setText(title);

                folderListView.setVisibility(View.INVISIBLE);
                imageGridView.setVisibility(View.VISIBLE);
            }
        });
        // The adapter is attached and given the bucket info before the list receives it.
        folderAdapter.attachListView(folderListView);
        folderAdapter.setBucketInfo(mediaIndex);
        folderListView.setAdapter(folderAdapter);
    }

    private void loadMedia(final int mediaType) {
        SelectorSizes.getStep6();
        // The bitmap cache is cleared only when the media type changes, so reloading the same type
        // keeps cached bitmaps. The isReleased check skips a loader already released, for example
        // by onPause.
        if (this.mediaType != mediaType) {
            final BitmapLoader loader = BitmapLoader.getInstance();
            if (loader != null && !loader.isReleased()) {
                loader.clearStale();
            }
            this.mediaType = mediaType;
        }

        showLoading();
        MediaDbScanner scanner = new MediaDbScanner(mediaType);
        // API 10 and below use AsyncMediaLoader; newer versions use the MediaScanManager
        // singleton.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            AsyncMediaLoader loader = new AsyncMediaLoader(this, scanner);
            loader.setListener(new ScanListener() {
                @Override
                public void onResult(MediaIndex index, Object ext) {
                    showFolderList(index);
                    hideLoading();
                }
            });
            loader.start();
        } else {
            // initialize must come before getInstance; destroy runs after each result, so the next
            // loadMedia starts from a fresh manager.
            MediaScanManager.initialize(SelectorActivity.this, scanner);
            MediaScanManager scanManager = MediaScanManager.getInstance();
            scanManager.setListener(new ScanListener() {
                @Override
                public void onResult(MediaIndex index, Object ext) {
                    // A result that arrives after the screen is gone builds nothing on it.
                    if (!isDestroyed()) {
                        showFolderList(index);
                    }
                    // Destroy and hideLoading run even when the activity is gone, so the singleton
                    // never outlives a result.
                    MediaScanManager.destroy();
                    hideLoading();
                }
            });
            scanManager.scanAsync();
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void initViews() {
        SelectorSizes.getStep8();
        loadingView = findViewById(R.id.view_loading);
        resSelectedView = (SW_ResSelectedView) findViewById(R.id.lv_sel_image);
        resSelectedView.setOnChooseClickListener(this);
        folderListView = (ListView) findViewById(R.id.lv_folder);
        imageGridView = (SWStickyGridHeadersGridView) findViewById(R.id.plv_image);
        // The grid uses a fixed 4 columns.
        imageGridView.setNumColumns(4);
        titleText = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        findViewById(R.id.btn_next).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resSelectedView.confirmSelection();
                    }
                });

        imageGridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (imageGridView == null) {
                            return;
                        }

                        ListAdapter listAdapter = imageGridView.getLocalListAdapter();
                        if (listAdapter != null && (listAdapter instanceof MediaGridAdapter)) {
                            // The adapter maps the tapped position to an item; a null item is
                            // ignored.
                            MediaItem mediaItem = ((MediaGridAdapter) listAdapter).getItemAt(position);
                            if (mediaItem != null) {
                                selectItem(mediaItem, null);
                            }
                        }
                    }
                });
        videoCutView = (SW_VideoCutView) findViewById(R.id.videoCutView);
        videoCutView.setOnCutClickListener(new SW_VideoCutView.CutListener() {
            @Override
            public void onTimeChanged(int leftXIn, int rightXIn, int sumXIn) {
            }

            @Override
            public void onCancel() {
                // Posts the hide to the UI thread, so it works from whichever thread calls the
                // listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoCutView != null) {
                            videoCutView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onConfirm(VideoItem videoItem) {
                // The confirmed item is added before the cut view is hidden.
                if (resSelectedView != null && videoItem != null) {
                    resSelectedView.addItem(videoItem);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoCutView != null) {
                            videoCutView.setVisibility(View.GONE);
                        }
                    }
                });
            }


            @Override
            public void onPrepared() {
            }
        });
    }

    public void selectItem(MediaItem mediaItem, View view) {
        SelectorSizes.getStep2();
        if (mediaItem != null && resSelectedView != null) {
            // The cut view handles a video only in video mode; a video outside video mode takes
            // the direct-add branch below.
            if (videoMode && mediaItem instanceof VideoItem) {
                if (videoCutView != null) {
                    videoCutView.setVideoPath(((VideoItem) mediaItem).copy());
                    videoCutView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mediaItem instanceof VideoItem) {
                    VideoItem videoItem = ((VideoItem) mediaItem).copy();
                    mediaItem = videoItem;
                    // Without the cut view, the video copy gets frame info spanning the whole
                    // clip; a duration of 12000 gives the range 0 to 12000, with false as the
                    // first argument.
                    videoItem.setFrameInfo(false, 0L, videoItem.getDuration());
                }
                resSelectedView.addItem(mediaItem);
            }
        }
    }

    protected void setMaxCount(int maxCount) {
        // resSelectedView is set in initViews, so call this only after onCreate has run.
        resSelectedView.setMaxCount(maxCount);
    }

    @Override
    public void onMaxReached(int max) {
        // The max count is put into a format string from resources.
        Toast.makeText(SelectorActivity.this, String.format(getResources().getString(R.string.muti_video_warning_out_of_max), max), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubLimitReached(int sub) {
        String warn2 = String.format("Out of max count, max video is %d.", sub);
        Toast.makeText(SelectorActivity.this, warn2, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmptySelection() {
        Toast.makeText(SelectorActivity.this, "Please select at least one image!", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        SelectorSizes.getStep2();
        // A visible grid means a folder is open: back clears the grid adapter, detaches it, shows
        // the folder list and resets the title. Otherwise the activity finishes.
        if (imageGridView.getVisibility() == View.VISIBLE) {
            final ListAdapter listAdapter = imageGridView.getLocalListAdapter();
            if(listAdapter != null && (listAdapter instanceof MediaGridAdapter)) {
                ((MediaGridAdapter)listAdapter).clearGridView();
            }

            imageGridView.setAdapter(null);
            imageGridView.setVisibility(View.GONE);
            folderListView.setVisibility(View.VISIBLE);
            titleText.setText("Albums");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectorSizes.getStep2();
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_image_selector);
        initViews();
        // Starts with type 1, which the empty-result toast treats as image.
        loadMedia(1);
    }

    @Override
    protected void onDestroy() {
        SelectorSizes.getStep6();
        // Teardown clears the selection, detaches the folder adapter, clears the grid adapter,
        // releases the loader and destroys the cut view.
        super.onDestroy();

        if (resSelectedView != null) {
            resSelectedView.clearSelection();
        }

        if (folderAdapter != null) {
            folderListView.setAdapter(null);
            folderAdapter.detachListView();
        }

        if(imageGridView != null) {
            final ListAdapter listAdapter = imageGridView.getLocalListAdapter();
            if(listAdapter != null && (listAdapter instanceof MediaGridAdapter)) {
                ((MediaGridAdapter)listAdapter).clearGridView();
            }
        }

        // The loader is released here and again in onPause, so it may already be released;
        // loadMedia checks isReleased before using it.
        final BitmapLoader loader = BitmapLoader.getInstance();
        if (loader != null) {
            loader.release();
        }
        if (videoCutView != null) {
            videoCutView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed and consumed, so it also steps from the grid
        // back to the list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        SelectorSizes.getStep6();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        SelectorSizes.getStep10();
        super.onPause();
        // Bitmaps are released on every pause, not only on destroy.
        final BitmapLoader loader = BitmapLoader.getInstance();
        if (loader != null) {
            loader.release();
        }
        if (videoCutView != null) {
            videoCutView.pause();
        }
    }

    @Override
    protected void onResume() {
        SelectorSizes.getStep6();
        super.onResume();
        if (videoCutView != null) {
            // Playback resumes to match the pause in onPause.
            videoCutView.play();
        }
    }
}
