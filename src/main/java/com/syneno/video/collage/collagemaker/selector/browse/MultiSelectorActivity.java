/*
 * Runs a picker for several photos and videos at once. onCreate shows a loading view and scans the
 * device media store for images, then videos, on a background thread. Back on the UI thread it
 * builds a two-page tabbed pager, with photos on page 0 and videos on page 1. Tapping a tile in
 * either grid goes to onItemSelected, which normally adds the item to the selected-items strip.
 * The strip reports back through the listener methods: onItemPicked redraws both grids, and limit
 * or empty-selection events show toasts. onPause and onDestroy release the shared BitmapLoader.
 */
package com.syneno.video.collage.collagemaker.selector.browse;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.syneno.video.collage.collagemaker.selector.SelectorSizes;
import com.syneno.video.collage.collagemaker.selector.cut.SW_VideoCutView;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.media.VideoItem;
import com.syneno.video.collage.collagemaker.selector.pick.MediaGridAdapter;
import com.syneno.video.collage.collagemaker.selector.pick.SW_VideoResSelectedView;
import com.syneno.video.collage.collagemaker.selector.pick.loader.BitmapLoader;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaDbScanner;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaIndex;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;

import org.selector.res.R;

import java.util.List;

public abstract class MultiSelectorActivity extends AppCompatActivity implements SW_VideoResSelectedView.OnVideoChooseClickListener {

    public static int imageColumns = 4;
    public static int videoColumns = 4;

    private SW_VideoResSelectedView selectedView;

    private SW_VideoCutView cutView;
    private View loadingView;

    private SWStickyGridHeadersGridView photoGrid;
    private SWStickyGridHeadersGridView videoGrid;

    /**
     * When true, tapping a video tile sends a copy of it to cutView instead of adding it to the
     * selection; photos are always added.
     */
    private boolean cutMode = false;

    /**
     * Runs on the UI thread once both scans finish, so every view it looks up must already exist
     * from setContentView in onCreate.
     */
    private void setupPages(final MediaIndex photoIndex, final MediaIndex videoIndex) {
        SelectorSizes.logInit();
        selectedView = (SW_VideoResSelectedView) findViewById(R.id.lv_sel_image);
        selectedView.setOnChooseClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView.confirmSelection();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager contentPager = (ViewPager) findViewById(R.id.content_pager);
        // There are only two pages, so a limit of 2 keeps both alive. Both photoGrid and videoGrid
        // then stay bound, and onItemPicked can refresh either one.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // The page is inflated without attaching it, then added by hand at the end of
                // instantiateItem, as a PagerAdapter must do itself.
                View pageContainer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_content_pager, container, false);
                final SWStickyGridHeadersGridView grid = (SWStickyGridHeadersGridView) pageContainer.findViewById(R.id.plv_image);
                grid.setNumColumns(4);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the tile index inside the grid and shadows the page
                        // position of the enclosing method.
                        ListAdapter adapter = grid.getLocalListAdapter();
                        if (adapter != null && adapter instanceof MediaGridAdapter) {
                            MediaGridAdapter gridAdapter = (MediaGridAdapter) adapter;
                            MediaItem item = gridAdapter.getItemAt(position);
                            // A null item at the tapped position is ignored and nothing is
                            // redrawn.
                            if (item != null) {
                                onItemSelected(item, null);
                                // Redraws the grid so the tapped tile can show its new selected
                                // state.
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                // Page 0 holds photos and page 1 videos; this order must match the titles array
                // passed to the tab layout.
                if (position == 0) {
                    photoGrid = grid;
                    bindGrid(photoIndex, grid);
                } else {
                    videoGrid = grid;
                    bindGrid(videoIndex, grid);
                }
                container.addView(pageContainer);
                return pageContainer;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem returned, which isViewFromObject
                // relies on by comparing identity.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        String[] titles = new String[]{"All Photo", "All Video"};
        ((SlidingTabLayout) findViewById(R.id.top_tab)).setViewPager(contentPager, titles);
    }

    /**
     * Only the first entry of getSortedGroups is shown. A null index, a null grid, or an index
     * with no groups returns early and leaves the page empty.
     */
    private void bindGrid(MediaIndex index, SWStickyGridHeadersGridView grid) {
        SelectorSizes.logStop();
        if (index == null || grid == null || index.getSortedGroups() == null || index.getSortedGroups().size() <= 0)
            return;
        List<List<MediaItem>> images = index.getSortedGroups().get(0);

        // The old adapter is cleared before being replaced, so it no longer refers to this grid.
        ListAdapter adapter = grid.getLocalListAdapter();
        if (adapter != null && adapter instanceof MediaGridAdapter) {
            ((MediaGridAdapter) adapter).clearGridView();
        }
        MediaGridAdapter gridAdapter = new MediaGridAdapter(getApplicationContext(), images);
        grid.setAdapter(gridAdapter);
        // The adapter is linked to its grid only after it is set, matching the order used in the
        // single-item picker.
        gridAdapter.setGridView(grid);
    }

    private void loadMedia() {
        showLoading();
        SelectorSizes.logStart();
        // Both scans run one after the other on one worker thread, and the pages are built only
        // after both results exist.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // media type 1 = images, 0 = videos
                final MediaDbScanner photoScanner = new MediaDbScanner(1, false);
                final MediaDbScanner videoScanner = new MediaDbScanner(0, false);
                final MediaIndex photoIndex = photoScanner.scanMedia(getApplicationContext());
                final MediaIndex videoIndex = videoScanner.scanMedia(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupPages(photoIndex, videoIndex);
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Called by the selected-items strip when its contents change. Either grid may show affected
     * tiles, so both are redrawn. The null checks cover the time before the pager has created a
     * page.
     */
    @Override
    public void onItemPicked(MediaItem item) {
        if (photoGrid != null) {
            ListAdapter adapter = photoGrid.getLocalListAdapter();
            if (adapter instanceof MediaGridAdapter) {
                ((MediaGridAdapter) adapter).notifyDataSetChanged();
            }
        }
        if (videoGrid != null) {
            ListAdapter adapter = videoGrid.getLocalListAdapter();
            if (adapter instanceof MediaGridAdapter) {
                ((MediaGridAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing until setupPages has set selectedView, and a null item is ignored. The view
     * argument is not used.
     */
    public void onItemSelected(MediaItem item, View view) {
        SelectorSizes.logEvent();
        if (item == null)
            return;
        if (selectedView != null) {
            if (cutMode && item instanceof VideoItem) {
                if (cutView != null) {
                    cutView.setVideoPath(((VideoItem) item).copy());
                    cutView.setVisibility(View.VISIBLE);
                }
            } else {
                selectedView.addItem(item);
            }
        }
    }

    @Override
    public void onMaxReached(int max) {
        // The localized message takes the limit as its format argument.
        Toast.makeText(this, String.format(getResources().getString(R.string.muti_video_warning_out_of_max), max), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoLimitReached(int max) {
        Toast.makeText(this, String.format("Out of max count, max video is %d.", max), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmptySelection() {
        Toast.makeText(this, "Please select at least one photo or video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        SelectorSizes.logEvent();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        SelectorSizes.logEvent();
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, or the platform rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_video_image_selector);

        // Must be found before loadMedia, because showLoading uses it straight away.
        loadingView = findViewById(R.id.view_loading);

        loadMedia();
    }

    @Override
    protected void onDestroy() {
        // Clears the selection strip, releases the shared bitmap loader and destroys the cut view,
        // each only if it exists.
        SelectorSizes.logStart();
        super.onDestroy();
        if (selectedView != null) {
            selectedView.clearSelection();
        }
        BitmapLoader loader = BitmapLoader.getInstance();
        if (loader != null) {
            loader.release();
        }
        if (cutView != null) {
            cutView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and sent to onBackPressed, which finishes the screen; other keys
        // pass to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        SelectorSizes.logStart();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        SelectorSizes.logStop();
        super.onPause();
        // Cached bitmaps are released on every pause, and playback in the cut view is paused as
        // well.
        BitmapLoader loader = BitmapLoader.getInstance();
        if (loader != null) {
            loader.release();
        }
        if (cutView != null) {
            cutView.pause();
        }
    }

    @Override
    protected void onResume() {
        SelectorSizes.logStart();
        super.onResume();
        // Resumes playback in the cut view when it exists; the bitmap loader is not reinitialized
        // here.
        if (cutView != null) {
            cutView.play();
        }
    }
}
