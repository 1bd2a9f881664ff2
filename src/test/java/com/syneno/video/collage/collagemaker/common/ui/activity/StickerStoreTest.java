/*
 * Tests the sticker store end to end against StickerStoreServer serving stubs/stickerstore/content
 * on a free port, started once per class with sticker_online_json pointing at its catalog. Before
 * each test, startApp clears StickerManager's static instance, reruns the application's onCreate
 * and waits for four packs. The tests drive the store and detail activities, StickerPack callbacks
 * for progress, success and error, and JsonRequest directly. Some add short-lived contexts to the
 * shared server and remove them again. idle() and row() advance the main looper so posted work and
 * RecyclerView layout happen.
 */
package com.syneno.video.collage.collagemaker.common.ui.activity;

import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.video.collage.collagemaker.R;
import com.syneno.video.collage.collagemaker.common.catalog.StickerManager;
import com.syneno.video.collage.collagemaker.common.download.JsonRequest;
import com.syneno.video.collage.collagemaker.common.model.StickerPackItem;
import com.syneno.video.collage.collagemaker.common.model.StickerPack;
import com.syneno.video.collage.collagemaker.common.ui.FuncStickerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import stickerstore.StickerStoreServer;

/** The sticker store against its local content server, from the editors' sticker panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStoreTest {
    /**
     * Shared by all tests; some add and remove their own contexts on it.
     */
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StickerStoreServer.start(0, new File("stubs/stickerstore/content"));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sticker_online_json", base + "/stickers.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("sticker_online_json");
    }

    /** StickerManager outlives Robolectric's per-test application: start it afresh, as a new process does. */
    @Before
    public void setUp() throws Exception {
        startApp();
    }

    private static void startApp() throws Exception {
        // With the instance cleared by reflection, onCreate's startup work runs as in a fresh
        // process.
        Field instance = StickerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        // Four packs in all; the store below lists the server's two, so the other two are local.
        waitFor(() -> StickerManager.getInstance().getStickers().size() == 4);
    }

    @Test
    public void storeListsDownloadsAndAppliesAPackToTheStickerPanel() {
        // A bare Activity hosts the FuncStickerView, which is enough for the panel to start the
        // store.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        FuncStickerView panel = new FuncStickerView(editor);
        editor.setContentView(panel);
        List<StickerPackItem> picked = new ArrayList<>();
        panel.setOnFuncStickerViewListener(new FuncStickerView.OnFuncStickerViewListener() {
            public void onStickerSelected(StickerPackItem item) { picked.add(item); }
            public void onConfirmed(FuncStickerView view) { }
        });
        idle();
        panel.findViewById(R.id.btn_store).performClick();
        // The store is built from the intent the panel started, as a device would build it.
        SWStickerStoreActivity store = Robolectric.buildActivity(SWStickerStoreActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        RecyclerView list = store.findViewById(R.id.sticker_group_list);
        assertEquals(2, list.getAdapter().getItemCount());        // the server's packs, not the local ones
        // none_show stays INVISIBLE while the list has packs.
        assertEquals(View.INVISIBLE, store.findViewById(R.id.none_show).getVisibility());

        row(list, 0).findViewById(R.id.sticker_group_icon).performClick();
        Intent toDetail = shadowOf(store).getNextStartedActivity();
        // Row 0 is the store_hearts pack.
        assertEquals("store_hearts", toDetail.getStringExtra("sticker_group_unique_id"));
        SWStickerStoreDetailActivity detail = Robolectric.buildActivity(SWStickerStoreDetailActivity.class, toDetail).setup().get();
        assertEquals("Hearts", ((TextView) detail.findViewById(R.id.sticker_group_name)).getText().toString());
        RecyclerView thumbs = detail.findViewById(R.id.thumbs_list);
        // The thumbnails arrive later, so the test waits for the adapter before counting 8 of
        // them, with thumbs-8.png on disk under the pack's thumbs path.
        waitFor(() -> thumbs.getAdapter() != null);
        assertEquals(8, thumbs.getAdapter().getItemCount());
        StickerPack hearts = StickerManager.getInstance().findSticker("store_hearts");
        assertTrue(new File(hearts.getThumbsPath(detail), "thumbs-8.png").isFile());

        TextView button = detail.findViewById(R.id.btn_download);
        assertEquals("Download", button.getText().toString());
        List<Integer> progress = new ArrayList<>();
        // The callback is added to the pack itself, so it hears progress from the download the
        // button starts.
        hearts.addCallback(new StickerPack.Callback() {
            public void onProgress(StickerPack pack, int value) { progress.add(value); }
        });
        button.performClick();
        waitFor(() -> "Apply".contentEquals(button.getText()));
        // More than one progress report, the last exactly 100, and 8.data left in the pack's
        // download path.
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(new File(hearts.getDownloadPath(detail), "8.data").isFile());

        button.performClick();                                     // Apply
        idle();
        // Apply finishes both store screens and returns to the editor's panel.
        assertTrue(detail.isFinishing() && store.isFinishing());
        ViewPager pager = panel.findViewById(R.id.sticker_view_pager);
        // The panel's pager then has one page, for the applied pack.
        assertEquals(1, pager.getAdapter().getCount());
        // Clicking the third cell of that page must hand the listener the pack's own item 2, the
        // same object, and that item must load a bitmap.
        row(pager.getChildAt(0).findViewById(R.id.sticker_grid), 2).performClick();
        assertSame(hearts.getItems().get(2), picked.get(0));
        assertNotNull(picked.get(0).loadBitmap(editor));
    }

    @Test
    public void failedDownloadReportsAnError() {
        StickerPack stars = StickerManager.getInstance().findSticker("store_stars");
        // store_stars is pointed at a path the server does not have, so the download gets a 404.
        stars.setDataUrl(base + "/packs/stars/missing.zip");
        List<Throwable> errors = new ArrayList<>();
        stars.addCallback(new StickerPack.Callback() {
            public void onError(StickerPack pack, Throwable error) { errors.add(error); }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SWStickerStoreDetailActivity.class)
                .putExtra("sticker_group_unique_id", "store_stars");
        SWStickerStoreDetailActivity detail = Robolectric.buildActivity(SWStickerStoreDetailActivity.class, intent).setup().get();
        TextView button = detail.findViewById(R.id.btn_download);
        button.performClick();
        waitFor(() -> !errors.isEmpty());
        // idle lets the activity update its button after the error callback.
        idle();
        assertEquals(1, errors.size());
        // The error's message is the HTTP status code alone.
        assertEquals("404", errors.get(0).getMessage());
        // After the failure the button reads Download again, and the pack is not marked complete.
        assertEquals("Download", button.getText().toString());
        assertFalse(stars.isDownloadComplete(detail));
    }

    @Test
    public void aDownloadWithNoLengthCompletesWithNoNegativeProgress() throws Exception {
        byte[] zip = Files.readAllBytes(new File("stubs/stickerstore/content/packs/stars/data.zip").toPath());
        server.createContext("/chunked", exchange -> {                // length 0: chunked, no Content-Length
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) { out.write(zip); }
        });
        StickerPack stars = StickerManager.getInstance().findSticker("store_stars");
        // stars now downloads from /chunked, which sends the real stars zip with no length.
        stars.setDataUrl(base + "/chunked");
        List<Object> heard = new ArrayList<>();
        stars.addCallback(new StickerPack.Callback() {
            public void onSuccess(StickerPack pack) { heard.add("done"); }
            // Only negative progress values are recorded, so any one of them lands in heard and
            // breaks the equality below.
            public void onProgress(StickerPack pack, int value) { if (value < 0) heard.add(value); }
            public void onError(StickerPack pack, Throwable error) { heard.add("error"); }
        });
        stars.downloadData(RuntimeEnvironment.getApplication());
        waitFor(() -> heard.contains("done") || heard.contains("error"));
        // Removed before the assertion, so later tests on the shared server never see it.
        server.removeContext("/chunked");
        // Exactly one success and nothing else: no error and no negative progress.
        assertEquals(List.of("done"), heard);
    }

    @Test
    public void aCatalogEntryWithNoConfIsSkipped() throws Exception {
        String catalog = new String(Files.readAllBytes(new File("stubs/stickerstore/content/stickers.json").toPath()));
        // An empty object goes first in the data array, and each {base} placeholder is filled with
        // this server's address.
        byte[] body = catalog.replace("\"data\": [", "\"data\": [{},").replace("{base}", base).getBytes();
        server.createContext("/noconf.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        System.setProperty("sticker_online_json", base + "/noconf.json");
        try {
            // Clearing the cache time makes startApp fetch noconf.json instead of reusing a cached
            // catalog.
            forgetCacheTime();
            // Passes once startApp sees four packs, so the empty entry neither adds a pack nor
            // stops the others from loading.
            startApp();                                               // the local packs and both remote ones
        } finally {
            // Restored in finally so later tests read the normal catalog.
            System.setProperty("sticker_online_json", base + "/stickers.json");
            server.removeContext("/noconf.json");
        }
    }

    @Test
    public void anErrorPageIsNotCachedAsTheCatalog() {
        forgetCacheTime();
        // A CopyOnWriteArrayList, since answers may arrive on another thread while the test reads
        // the list.
        List<String> answers = new CopyOnWriteArrayList<>();
        // The first request gets the server's answer for a missing file; load passes each answer
        // to the list.
        new JsonRequest.JsonRequestBuilder(RuntimeEnvironment.getApplication()).setUrl(base + "/missing.json").build().load(answers::add);
        waitFor(() -> answers.size() == 1);
        // The real catalog requested right after must be fetched anew, not answered with the error
        // body from the first request.
        new JsonRequest.JsonRequestBuilder(RuntimeEnvironment.getApplication()).setUrl(base + "/stickers.json").build().load(answers::add);
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(1).contains("store_hearts"));
    }

    /** Once the fetches under way are done, the next one goes to the server, not to their cache. */
    private static void forgetCacheTime() {
        // Waits until AsyncTask's shared pool runs no task, then clears the preferences named
        // after the package; commit writes at once, so the next fetch finds no saved cache time.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind the row, and idling lets layout run, so a
        // holder exists at that position.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running everything due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
