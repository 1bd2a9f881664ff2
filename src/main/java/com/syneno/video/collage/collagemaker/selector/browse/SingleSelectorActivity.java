/*
 * Runs a picker for a single image, browsed by folder. onCreate wires the controls in initViews,
 * then switchMediaType(1) starts an asynchronous scan of images. The scan result reaches
 * showFolders, which builds the folder drop-down and loads the first folder into the sticky-header
 * grid. The folder button and the dimming mask slide the drop-down in and out with animations, and
 * tapping a folder loads its items into the grid. Tapping a grid item passes it to the abstract
 * onMediaSelected, which subclasses implement. onDestroy detaches the adapters and releases the
 * shared BitmapLoader.
 */
package com.syneno.video.collage.collagemaker.selector.browse;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.video.collage.collagemaker.selector.SelectorSizes;
import com.syneno.video.collage.collagemaker.selector.media.MediaItem;
import com.syneno.video.collage.collagemaker.selector.pick.BucketAdapter;
import com.syneno.video.collage.collagemaker.selector.pick.MediaGridAdapter;
import com.syneno.video.collage.collagemaker.selector.pick.loader.BitmapLoader;
import com.syneno.video.collage.collagemaker.selector.pick.scan.AsyncMediaLoader;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaDbScanner;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaIndex;
import com.syneno.video.collage.collagemaker.selector.pick.scan.MediaScanManager;
import com.syneno.video.collage.collagemaker.selector.pick.scan.ScanListener;
import com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders.SWStickyGridHeadersGridView;

import org.selector.res.R;

import java.util.List;

public abstract class SingleSelectorActivity extends AppCompatActivity {
    public static int imageColumns = 4;
    public static int videoColumns = 4;

    /**
     * Shown as a drop-down above the grid; its visibility is what the folder button and back
     * handling check to decide what to do.
     */
    private ListView folderList;
    private View folderMask;
    private View folderIcon;
    private View loadingView;
    private SWStickyGridHeadersGridView imageGrid;

    private TextView folderTitle;
    private BucketAdapter folderAdapter;

    // 1 = images, 0 = videos
    int mediaType = -1;

    /**
     * A null index, or a missing folder list, shows a toast that depends on mediaType: 0 gives the
     * video message and any other value the image message. The folder list starts hidden until the
     * user opens it.
     */
    private void showFolders(final MediaIndex index) {
        SelectorSizes.logInit();
        if (index == null || folderList == null) {
            Toast.makeText(this, mediaType == 0 ? "No Video in Sd!" : "No Image in Sd!", Toast.LENGTH_SHORT).show();
            return;
        }
        folderList.setVisibility(View.INVISIBLE);
        imageGrid.setVisibility(View.VISIBLE);

        // The previous folder adapter is detached before a new one replaces it on each scan
        // result.
        if (folderAdapter != null) {
            folderAdapter.detachListView();
        }
        folderAdapter = new BucketAdapter(this);
        folderAdapter.setOnBucketClickListener(new BucketAdapter.OnBucketClickListener() {
            @Override
            public void onBucketClick(int position) {
                showFolderImages(position);
                hideFolderList();
            }
        });
        // The adapter is attached to the list and given the index before it is set, so the list
        // draws it with data already present.
        folderAdapter.attachListView(folderList);
        folderAdapter.setBucketInfo(index);
        folderList.setAdapter(folderAdapter);
        // The first folder is shown only when there is at least one group; otherwise the grid
        // keeps whatever adapter it had.
        if (index.getSortedGroups() != null && index.getSortedGroups().size() > 0) {
            showFolderImages(0);
        }
    }

    /**
     * mediaType starts at -1, so the first call always counts as a change. A change clears stale
     * bitmaps from the shared loader if it has not been released. A new scan starts on every call,
     * even when the type is unchanged.
     */
    private void switchMediaType(int mediaType) {
        SelectorSizes.logEvent();
        if (this.mediaType != mediaType) {
            BitmapLoader loader = BitmapLoader.getInstance();
            if (loader != null && !loader.isReleased()) {
                loader.clearStale();
            }
            this.mediaType = mediaType;
        }
        showLoading();
        final MediaDbScanner scanner = new MediaDbScanner(mediaType);
        // Devices at API 10 or lower use a new AsyncMediaLoader each time; newer devices go
        // through the shared MediaScanManager.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            AsyncMediaLoader loader = new AsyncMediaLoader(this, scanner);
            loader.setListener(new ScanListener() {
                @Override
                public void onResult(MediaIndex index, Object result) {
                    showFolders(index);
                    hideLoading();
                }
            });
            loader.start();
        } else {
            // The manager must be initialized with this scanner before getInstance.
            MediaScanManager.initialize(this, scanner);
            MediaScanManager manager = MediaScanManager.getInstance();
            manager.setListener(new ScanListener() {
                @Override
                public void onResult(MediaIndex index, Object result) {
                    // A result that arrives after the screen is gone builds nothing on it.
                    if (!isDestroyed()) {
                        showFolders(index);
                    }
                    // The manager is torn down after every result, so the next switchMediaType
                    // initializes it again with a fresh scanner.
                    MediaScanManager.destroy();
                    hideLoading();
                }
            });
            manager.scanAsync();
        }
    }

    /**
     * position must be a valid folder index in folderAdapter. The old grid adapter is cleared, a
     * new one is built from that folder's items, and the title is changed to the folder's name.
     */
    private void showFolderImages(int position) {
        List<List<MediaItem>> images = folderAdapter.getBucketItems(position);
        if(imageGrid==null){
            return;
        }
        ListAdapter adapter = imageGrid.getLocalListAdapter();
        if (adapter != null && adapter instanceof MediaGridAdapter) {
            ((MediaGridAdapter) adapter).clearGridView();
        }
        MediaGridAdapter gridAdapter = new MediaGridAdapter(getApplicationContext(), images);
        imageGrid.setAdapter(gridAdapter);
        gridAdapter.setGridView(imageGrid);
        String title = folderAdapter.getBucketTitle(position);
        folderTitle.setText(title);
    }

    private void showLoading() {
        SelectorSizes.logUpdate();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        SelectorSizes.logEvent();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView, because it looks up every view and stores the ones used
     * later.
     */
    private void initViews() {
        SelectorSizes.logEvent();
        findViewById(R.id.btn_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens or closes the drop-down, depending on whether the list is
                // currently visible.
                if (folderList.getVisibility() != View.VISIBLE) {
                    showFolderList();
                } else {
                    hideFolderList();
                }
            }
        });
        loadingView = findViewById(R.id.view_loading);
        folderMask = findViewById(R.id.touch_mask_view);
        folderMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });
        folderIcon = findViewById(R.id.ic_top_folder);
        folderList = (ListView) findViewById(R.id.lv_folder);
        imageGrid = (SWStickyGridHeadersGridView) findViewById(R.id.plv_image);
        imageGrid.setNumColumns(4);
        folderTitle = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Taps are passed on only when the grid holds a MediaGridAdapter and returns a non-null
        // item for that position.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(imageGrid==null){
                    return;
                }
                ListAdapter adapter = imageGrid.getLocalListAdapter();
                if (adapter != null && adapter instanceof MediaGridAdapter) {
                    MediaItem item = ((MediaGridAdapter) adapter).getItemAt(position);
                    if (item != null) {
                        onItemSelected(item, null);
                    }
                }
            }
        });
    }

    /**
     * Three 300 ms animations start together. The mask fades from its current alpha to 0, the list
     * slides up by its own height, and the icon turns back to 0 degrees. The mask and list become
     * invisible only when the fade ends, so the list stays visible while it slides. A back press
     * during that time calls this method again.
     */
    private void hideFolderList() {
        SelectorSizes.logStop();
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(folderMask, "alpha", folderMask.getAlpha(), 0);
        hideAnim.setDuration(300);
        hideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                folderMask.setVisibility(View.INVISIBLE);
                folderList.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hideAnim.start();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(folderList, "translationY", 0, -folderList.getHeight());
        slideAnim.setDuration(300);
        slideAnim.start();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(folderIcon, "rotation", folderIcon.getRotation(), 0);
        rotateAnim.setDuration(300);
        rotateAnim.start();
    }

    /**
     * The reverse of hideFolderList. The mask and list are made visible at once so the animations
     * can be seen. For example, a list 600 px tall starts at translationY -600 and moves to 0,
     * while the icon turns to -180 degrees.
     */
    private void showFolderList() {
        SelectorSizes.logUpdate();
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(folderMask, "alpha", 0, 1);
        fadeAnim.setDuration(300);
        fadeAnim.start();
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(folderList, "translationY", -folderList.getHeight(), 0);
        showAnim.setDuration(300);
        showAnim.start();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(folderIcon, "rotation", 0, -180);
        rotateAnim.setDuration(300);
        rotateAnim.start();
        folderMask.setVisibility(View.VISIBLE);
        folderList.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses receive the one tapped item here.
     */
    public abstract void onMediaSelected(MediaItem item);

    /**
     * The view argument is ignored; the item goes straight to onMediaSelected.
     */
    public void onItemSelected(MediaItem item, View view) {
        onMediaSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open folder list, and a later one finishes the screen.
        if (folderList.getVisibility() == View.VISIBLE) {
            hideFolderList();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        SelectorSizes.logStart();
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_image_selector);
        initViews();
        // Starts the image scan; the grid fills in when its result arrives.
        switchMediaType(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (folderAdapter != null) {
            // The list drops its adapter before the adapter is detached, so neither keeps a
            // reference to the other.
            folderList.setAdapter(null);
            folderAdapter.detachListView();
        }
        if(imageGrid!=null){
            ListAdapter adapter = imageGrid.getLocalListAdapter();
            if (adapter != null && adapter instanceof MediaGridAdapter) {
                ((MediaGridAdapter) adapter).clearGridView();
            }
        }
        // Releases the bitmap loader that is shared with the other picker screen.
        BitmapLoader loader = BitmapLoader.getInstance();
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
