/*
 * Runs CheckUpdateTask and DownloadZipTask against a local HttpServer that serves one manifest and
 * one small zip. The manifest carries version 3 and two zip URLs, the second with an id that leads
 * out of the folder, and the zip holds a single extra.png. The first test checks that a newer
 * version is reported and stored, and that the same version then counts as no update. The second
 * feeds the reported URLs to the download, then checks which were fetched, where files landed and
 * that the grid grows by one.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldanix.arsenal.wallpaper.offline.task.CheckUpdateTask;
import com.zaldanix.arsenal.wallpaper.offline.task.DownloadZipTask;
import com.zaldanix.arsenal.wallpaper.offline.ui.activity.MainActivity;
import com.zaldanix.arsenal.wallpaper.offline.util.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The update branch of the splash chain against a manifest and a zip served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Query strings of every zip request, in order, so a test can see which URLs were fetched.
     */
    private final List<String> zipRequests = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String manifest = "{\"ver\":[3],\"zip\":[\"" + base + "/zip?id=extra.zip\",\"" + base + "/zip?id=../x\"]}";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Built in memory once; every /zip request receives the same bytes whatever its id.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("extra.png"));
            out.write(new byte[]{1, 2, 3});
        }
        server.createContext("/manifest", exchange -> respond(exchange, manifest.getBytes()));
        server.createContext("/zip", exchange -> {
            zipRequests.add(exchange.getRequestURI().getQuery());
            respond(exchange, zip.toByteArray());
        });
        server.start();
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        // The declared length matches the body, so the client reads exactly these bytes.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Runs CheckUpdateTask with its manifest fetched from the loopback server; null means no update.
     */
    private ArrayList<String> checkUpdate() {
        // The listener writes into this holder; the string "none" marks no update, so that case
        // differs from a result that has not yet arrived.
        Object[] result = new Object[1];
        new CheckUpdateTask(context, new CheckUpdateTask.Listener() {
            @Override
            public void OnCheckUpdate(ArrayList<String> src) {
                result[0] = src;
            }

            @Override
            public void OnCheckNoUpdate() {
                result[0] = "none";
            }
        }) {
            @Override
            public JSONObject fetchJSONObject(String url) {
                // Ignores the URL the task asks for and fetches the loopback manifest instead,
                // leaving the rest of the task's handling unchanged.
                return super.fetchJSONObject(base + "/manifest");
            }
        }.execute();
        TestUtil.waitFor(() -> result[0] != null);
        // Any other value, which here can only be "none", becomes null.
        return result[0] instanceof ArrayList ? (ArrayList<String>) result[0] : null;
    }

    @Test
    public void newVersionReportsZipsAndIsStoredSameVersionIsNoUpdate() {
        // Each test starts with empty preferences, so the stored version reads 0 and 3 is newer.
        assertEquals(Arrays.asList(base + "/zip?id=extra.zip", base + "/zip?id=../x"), checkUpdate());
        assertEquals(3, SharedPreferenceUtil.getInstance(context).getInt("version"));
        // Version 3 is now stored, so the same manifest gives no update.
        assertNull(checkUpdate());
    }

    @Test
    public void downloadedZipJoinsBundledWallpapersAndEscapingNameIsSkipped() {
        // Unpacks the four bundled wallpapers first, so the download adds to them.
        TestUtil.startApp();
        boolean[] done = {false};
        // checkUpdate runs before the task is built, supplying both URLs from the manifest.
        new DownloadZipTask(context, checkUpdate(), () -> done[0] = true).execute();
        TestUtil.waitFor(() -> done[0]);

        // Only the first URL was requested; the one whose id leads out of the folder never reached
        // the server and left no file x beside the cache folder.
        assertEquals(Arrays.asList("id=extra.zip"), zipRequests);
        assertTrue(new File(context.getCacheDir(), "extra.zip").exists());
        assertFalse(new File(context.getCacheDir().getParentFile(), "x").exists());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Five is the four bundled wallpapers plus extra.png from the downloaded zip.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.lv)).getAdapter().getItemCount());
        assertTrue(new File(context.getFilesDir(), "wallpapers/extra.png").exists());
    }
}
