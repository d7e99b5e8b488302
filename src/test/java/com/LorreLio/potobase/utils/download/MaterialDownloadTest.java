/*
 * Starts the local content server before each test on the port named by the content_server_url
 * setting, and stops it after each test. The tests then call MaterialRepository, DownloadManager,
 * HomeItem.parse and BundleHelper directly. Downloads report through a listener that fills shared
 * fields. await spins the main looper until that listener, or a file write, signals completion, so
 * results are read only after the wait. Realm holds the ResourceItem records that the tests
 * inspect for paths and versions.
 */
package com.LorreLio.potobase.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.util.AndroidException;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.ParentBundle;
import com.LorreLio.potobase.entity.StickerBundle;
import com.LorreLio.potobase.home.model.HomeItem;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.BundleHelper;
import com.LorreLio.potobase.utils.StickerLoader;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.utils.network.MaterialRepository;

import contentserver.ContentServer;
import io.realm.Realm;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Material lists and downloads through the app's own classes, against the content-server stand-in
 * started here at the address the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {

    private ContentServer server;
    private String base;
    private String resultPath;
    private AndroidException resultError;
    /**
     * Cleared before each download and set last in onResult, so the wait ends only once resultPath
     * and resultError hold that download's outcome.
     */
    private boolean finished;

    @Before
    public void startServer() throws Exception {
        base = AppContext.getString(R.string.content_server_url);
        // The server must listen on the port the app's URL names so the app's own classes reach it
        // unchanged. Materials are served from the stubs folder.
        server = ContentServer.start(Uri.parse(base).getPort(), new File("stubs/contentserver/materials"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the condition and idles the main looper between checks so callbacks posted to it can
     * run. It fails with "timed out" once 15 seconds have passed.
     */
    private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void download(int id, String type, String url, String checksum) throws Exception {
        finished = false;
        // The third argument is 1, and the unpacked folder expected later is named 101_hearts_1.
        DownloadManager.getInstance().download(id, type, 1, url, checksum, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String key, long progress, long max) {
            }

            @Override
            public void onResult(String key, AndroidException error, String path) {
                resultError = error;
                resultPath = path;
                finished = true;
            }
        });
        await(() -> finished);
    }

    private static ResourceItem storeItem(int id, String type) {
        // Writes a bare ResourceItem carrying only id and type, committed in its own transaction.
        Realm realm = Realm.getDefaultInstance();
        ResourceItem item = new ResourceItem();
        item.realmSet$id(id);
        item.realmSet$type(type);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
        return item;
    }

    @Test
    public void preloadIsCachedAndReadBack() throws Exception {
        // The test waits for the cache file to gain content, then reads bundles from it: two
        // stickers with 101 "hearts" first, and two fonts.
        MaterialRepository.preloadMaterials();
        File cache = new File(FileManager.getPreallJsonPath());
        await(() -> cache.length() > 0);

        List<StickerBundle> stickers = MaterialRepository.getInstance().loadStickerBundles();
        assertEquals(2, stickers.size());
        assertEquals(101, stickers.get(0).getId());
        assertEquals("hearts", stickers.get(0).getIdentity());
        assertEquals(2, MaterialRepository.getInstance().loadFontBundles().size());
    }

    private static JSONObject homeEntry(int id, int ver) throws Exception {
        // A minimal home-list entry of type resource whose argument carries the pack id, version
        // and sticker type. Only id and ver vary between calls.
        return new JSONObject().put("type", "resource").put("image", "i.png").put("width", 1).put("height", 1)
                .put("argument", new JSONObject().put("id", id).put("ver", ver).put("type", "sticker"));
    }

    private static List<ParentBundle> undownloaded(int id) {
        ParentBundle bundle = new ParentBundle();
        bundle.setId(id);
        // Passes null as the first argument. A size of 1 means the pack still needs downloading,
        // and an empty list means it is recorded locally.
        return BundleHelper.getInstance().filterUndownloaded(null, Collections.singletonList(bundle));
    }

    /**
     * A pack from the home list is unpacked, recorded in Realm and listed as local; the next home
     * list keeps that record while the version stays, and a new version needs a download again.
     */
    @Test
    public void downloadedPackIsUnpackedRecordedAndFoundAgainUntilItsVersionChanges() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // Parsing the entry creates the record, and before any download the pack counts as
        // undownloaded.
        HomeItem.parse(realm, homeEntry(101, 1));
        assertEquals(1, undownloaded(101).size());
        download(101, "sticker", base + "download/sticker/101_hearts.zip", null);

        assertNull(resultError);
        // The zip is unpacked into 101_hearts_1 under the sticker folder and then deleted, and the
        // listener's path and the Realm record's absolutePath both name that folder.
        File unpacked = new File(FileManager.getInstance().getStickerDir(), "101_hearts_1");
        assertEquals(unpacked.getPath(), resultPath);
        assertTrue(new File(unpacked, "1.png").isFile());
        assertFalse(new File(FileManager.getInstance().getStickerDir(), "101_hearts.zip").exists());
        assertEquals(resultPath, realm.where(ResourceItem.class).equalTo("id", 101).findFirst().realmGet$absolutePath());
        assertTrue(undownloaded(101).isEmpty());

        // Loading local stickers finds this one pack with two read paths.
        List<StickerBundle> local = StickerLoader.getInstance().loadLocalStickers();
        assertEquals(1, local.size());
        assertEquals(2, local.get(0).getReadPaths().size());

        // Parsing the same id and version again must neither add a second record nor drop the
        // stored path.
        HomeItem.parse(realm, homeEntry(101, 1));
        assertEquals(1, realm.where(ResourceItem.class).findAll().size());
        assertTrue(undownloaded(101).isEmpty());

        // Version 2 updates the record's ver, and filterUndownloaded lists the pack again.
        HomeItem.parse(realm, homeEntry(101, 2));
        assertEquals(2, realm.where(ResourceItem.class).findFirst().realmGet$ver());
        assertEquals(1, undownloaded(101).size());
    }

    @Test
    public void fileThatIsNoZipIsSavedAsIs() throws Exception {
        // This URL serves a plain PNG rather than a zip, and the result path must point at a
        // non-empty file.
        download(102, "sticker", base + "files/sticker/102_stars/cover.png", null);

        assertNull(resultError);
        assertTrue(new File(resultPath).length() > 0);
    }

    @Test
    public void checksumMismatchFailsTheDownloadAndLeavesNothing() throws Exception {
        // A record exists beforehand so the test can check that its absolutePath stays null after
        // the failed download.
        storeItem(201, "filter");
        download(201, "filter", base + "download/filter/201_warm.zip", "0123456789abcdef0123456789abcdef");

        assertNotNull(resultError);
        assertNull(resultPath);
        // The filter folder must be empty, so neither the zip nor an unpacked folder remains after
        // the checksum fails.
        assertEquals(0, new File(FileManager.getInstance().getFilterDir()).list().length);
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(ResourceItem.class).equalTo("id", 201).findFirst().realmGet$absolutePath());
    }
}
