package com.LorreLio.potobase.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AndroidException;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.ParentBundle;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.BundleHelper;
import com.LorreLio.potobase.utils.download.DownloadManager;

import contentserver.ContentServer;

import io.realm.Realm;

import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A downloaded material's state, kept in Realm, is found again: the home list stores each resource
 * by id, DownloadManager records where it unpacked it, the next home list keeps that path while the
 * version stays, and the material lists ask BundleHelper which ones still need a download.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialStateTest {

    private static JSONObject resourceEntry(int id, int ver) throws Exception {
        return new JSONObject().put("type", "resource").put("image", "i.png").put("width", 1).put("height", 1)
                .put("argument", new JSONObject().put("id", id).put("ver", ver).put("type", "sticker"));
    }

    private static List<ParentBundle> undownloaded(int id) {
        ParentBundle bundle = new ParentBundle();
        bundle.setId(id);
        return BundleHelper.getInstance().filterUndownloaded(null, Collections.singletonList(bundle));
    }

    @Test
    public void downloadedMaterialIsFoundAgainUntilItsVersionChanges() throws Exception {
        String base = AppContext.getString(R.string.content_server_url);
        ContentServer server = ContentServer.start(URI.create(base).getPort(), new File("stubs/contentserver/materials"));
        Realm realm = Realm.getDefaultInstance();
        try {
            HomeItem.parse(realm, resourceEntry(101, 1));
            assertEquals(1, undownloaded(101).size());

            final Object[] result = new Object[2];
            DownloadManager.getInstance().download(101, "sticker", 1, base + "download/sticker/101_hearts.zip", null,
                    new DownloadManager.DownloadListener() {
                        @Override
                        public void onProgress(String key, long progress, long max) {
                        }

                        @Override
                        public void onResult(String key, AndroidException error, String path) {
                            result[0] = error;
                            result[1] = path;
                        }
                    });
            for (long end = System.currentTimeMillis() + 20000; result[1] == null && result[0] == null
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(result[0]);
            String path = realm.where(ResourceItem.class).equalTo("id", 101).findFirst().realmGet$absolutePath();
            assertTrue(new File(path, "config.json").exists());
            assertTrue(undownloaded(101).isEmpty());

            // the home list comes again: same id and version, so one row and the path stays
            HomeItem.parse(realm, resourceEntry(101, 1));
            assertEquals(1, realm.where(ResourceItem.class).findAll().size());
            assertTrue(undownloaded(101).isEmpty());

            // a new version replaces the stored row without the old path
            HomeItem.parse(realm, resourceEntry(101, 2));
            assertEquals(2, realm.where(ResourceItem.class).findFirst().realmGet$ver());
            assertEquals(1, undownloaded(101).size());
        } finally {
            realm.close();
            server.stop();
        }
    }
}
