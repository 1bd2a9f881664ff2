/*
 * Tests video cells by registering a fake clip with Robolectric's media shadows instead of
 * decoding real media. clip() creates a 2 second MP4 in the fake media store and registers one 320
 * by 240 AVC track and a frame count of four for its path. The first test drives a CollageRenderer
 * on its own. The second runs the grid editor from surface creation through preview to the share
 * screen. The third drives MediaExporter with a scripted readiness callback. Since GL draws
 * nothing here, every check looks at flags, label texts, progress values and output files, not
 * pixels.
 */
package com.syneno.video.collage.collagemaker.libcollage.core.render;

import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.libcollage.core.cell.CollageRenderer;
import com.syneno.video.collage.collagemaker.libcollage.core.layout.builder.CollageBuilder;
import com.syneno.video.collage.collagemaker.libcollage.core.render.control.MediaExporter;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageSurfaceView;
import com.syneno.video.collage.collagemaker.libcollage.core.view.CollageView;
import com.syneno.video.collage.collagemaker.testutil.FakeMediaStore;
import com.syneno.video.collage.collagemaker.ui.activity.SWCollageActivity;
import com.syneno.video.collage.collagemaker.ui.activity.SWShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Video cells: the preview in the grid editor and the export to MP4 (GL draws nothing here). */
@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {
    /**
     * Shared application context for the builder, the renderer and the exporter.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 2 s clip of four frames, as the extractor and the metadata retriever serve it. */
    private static String clip(FakeMediaStore media) {
        // The clip gets a 2000 ms duration in the Movies folder. Its file path is the key both
        // shadows are registered under, so the extractor and the retriever receive the same
        // string.
        String clip = media.fileOf(media.addVideo("Movies", "b.mp4", 2000L, 2000)).getPath();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // One video track with a 3000-byte zero-filled sample buffer is served for this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), format, new byte[3000]);
        // The frame count is reported as the string "4", which is why the export progress in the
        // second test moves in quarters.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "4");
        return clip;
    }

    @Test
    public void aLoopingVideoCellIsReadyAtItsFirstFrameAndEndedAfterItsLast() {
        CollageBuilder.ImageItem video = new CollageBuilder.ImageItem();
        // Every video item in this file gets type 1; the photo item in the second test leaves its
        // type unset.
        video.setType(1);
        video.setPath(clip(FakeMediaStore.install()));
        CollageBuilder builder = new CollageBuilder(context);
        builder.setImages(new ArrayList<>(Collections.singletonList(video)), 1080, 1080);
        CollageRenderer cell = new CollageRenderer(context, true);
        cell.setCollageInfo(builder.getConfigs().get(0).getCells().get(0));
        cell.start();
        // A single drawFrame after start is enough for the cell to report ready while not yet
        // ended.
        cell.drawFrame();
        assertTrue(cell.isReady());
        assertFalse(cell.isEnded());
        // The loop is capped at ten frames so that a cell that never ends fails the assertion
        // below instead of looping forever; a four-frame clip ends well within that cap.
        for (int frame = 0; frame < 10 && !cell.isEnded(); frame++) {
            cell.drawFrame();
        }
        assertTrue(cell.isEnded());
        cell.release();
    }

    @Test
    public void aVideoCellPreviewsThenSaveExportsAnMp4AndOpensTheShareScreen() throws Exception {
        FakeMediaStore media = FakeMediaStore.install();
        Uri photo = media.addImage("DCIM/Camera", "a.png", 1000L);
        String clip = clip(media);
        // MediaInfo takes a 2000 ms duration and a 10 ms preparation delay. The
        // video-rendering-start info scheduled at 40 ms is the first-frame report that hides the
        // loading view below.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 10);
        info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The info is keyed by the clip path parsed as a Uri together with the context.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(clip)), info);
        ArrayList<CollageBuilder.ImageItem> items = new ArrayList<>();
        CollageBuilder.ImageItem video = new CollageBuilder.ImageItem();
        video.setType(1);
        video.setPath(clip);
        items.add(video);
        CollageBuilder.ImageItem image = new CollageBuilder.ImageItem();
        image.setPath(media.fileOf(photo).getPath());
        image.setUri(photo);
        items.add(image);
        // The video comes first and the photo second, passed under the extra key the editor reads
        // its media items from.
        Intent intent = new Intent(context, SWCollageActivity.class).putParcelableArrayListExtra("key_media_items", items);
        SWCollageActivity activity = Robolectric.buildActivity(SWCollageActivity.class, intent).setup().get();
        CollageView collage = activity.findViewById(R.id.video_collage_view);
        // A non-null template result means the editor has built its layout and added its child
        // views.
        waitFor(() -> collage.getCollageRes() != null);
        CollageSurfaceView surfaceView = null;
        // The surface view is found by type rather than by index; if several children match, the
        // last one wins.
        for (int i = 0; i < collage.getChildCount(); i++) {
            if (collage.getChildAt(i) instanceof CollageSurfaceView) {
                surfaceView = (CollageSurfaceView) collage.getChildAt(i);
            }
        }
        // The loading view is still shown because no surface exists yet, so nothing has played.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_loading).getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The callbacks are copied into a new list first, so a callback that registers or removes
        // callbacks during surfaceCreated cannot break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The surface is then sized to 1080 by 1080 in RGBA_8888, as a real holder reports after
        // creation.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 1080);
        // The preview player reports its first frame, and the loading view goes.
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() == View.GONE);
        TextView progress = activity.findViewById(R.id.txt_progress);
        // Every text the progress label shows is recorded. The final check starts from the first
        // "25%", so any earlier texts do not affect it.
        List<String> shown = new ArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });

        activity.findViewById(R.id.btn_save).performClick();
        // Saving is complete once an activity has been started. peek leaves it queued so that
        // getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SWShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("key_share_video", false));
        File out = new File(share.getStringExtra("keyShareVideoPath"));
        String name = context.getString(R.string.app_name);
        assertEquals(new File(Environment.getExternalStorageDirectory(), name), out.getParentFile());
        // The file name is the app name, an underscore, fourteen digits and ".mp4", and the file
        // sits directly in a folder of that same name under external storage.
        assertTrue(out.getName().matches(name + "_\\d{14}\\.mp4"));
        assertTrue(out.isFile());
        // Four frames by the clip's metadata: each encoded frame but the last shows its quarter.
        assertEquals(Arrays.asList("25%", "50%", "75%"), shown.subList(shown.indexOf("25%"), shown.size()));
    }

    @Test
    public void exportSkipsFramesUntilReadyAndReportsProgressPerEncodedFrame() throws Exception {
        // The output goes into a Collage subfolder of the app's external files directory. The
        // isFile check below shows that create already makes the file, before any frame is
        // encoded.
        File out = new File(context.getExternalFilesDir(null), "Collage/clip.mp4");
        int[] readyCalls = {0};
        int[] readyFrames = {0};
        // readyCalls counts every isReady query, while readyFrames counts only the queries
        // answered true. Calls 0 and 1 return false, and calls 2 to 5 return true. After the
        // fourth true answer, isDone reports the export as done.
        MediaExporter exporter = MediaExporter.create(context, 40000, 5, new ImageRenderer(context),
                out.getPath(), 101, 80, new MediaExporter.ExportCallback() {
                    @Override
                    public boolean isReady() {
                        // The first two frames find the videos without a decoded frame yet.
                        boolean ready = readyCalls[0]++ >= 2;
                        if (ready) {
                            readyFrames[0]++;
                        }
                        return ready;
                    }

                    @Override
                    public boolean isDone() {
                        return readyFrames[0] >= 4;
                    }
                });
        assertTrue(out.isFile());
        // The list is synchronized and completion is signalled through a latch because the
        // listener may be called from the encoding thread.
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        exporter.setCallback(new VideoRecorder.RecorderListener() {
            @Override
            public void onProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onComplete() {
                done.countDown();
            }

            @Override
            public void onError(Throwable th) {
                // Any encoding error is turned into a test failure carrying the original
                // throwable.
                throw new AssertionError(th);
            }
        });
        // finish starts the encoding; the latch then allows up to 10 seconds for onComplete.
        exporter.finish();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The two skipped, not-ready frames each report 0. The four encoded frames then raise
        // progress in steps of 20, from 20 to 80.
        assertEquals(Arrays.asList(0, 0, 20, 40, 60, 80), progress);
    }
}
