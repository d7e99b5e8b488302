package com.LorreLio.potobase.postcard2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AndroidException;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;
import com.LorreLio.potobase.utils.download.DownloadManager;

import contentserver.ContentServer;

import io.realm.Realm;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The poster jobs against the content-server stand-in, which serves the templates written here.
 */
@RunWith(RobolectricTestRunner.class)
public class PostersTest {
    private final String base = AppContext.getString(R.string.content_server_url);
    private File materials;
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        materials = Files.createTempDirectory("posters").toFile();
        server = ContentServer.start(URI.create(base).getPort(), materials);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private File template(String name, String config) throws Exception {
        File dir = new File(materials, "poster/" + name);
        dir.mkdirs();
        Files.write(new File(dir, "layout.svg").toPath(), "<svg/>".getBytes());
        if (config != null) {
            Files.write(new File(dir, "config.json").toPath(), config.getBytes());
        }
        return dir;
    }

    /** Runs the main looper until the condition holds; network and io work go on meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTemplatesAndLoadsTheNextPage() throws Exception {
        for (int id = 100; id < 151; id++) {
            template(id + "_t", "{\"width\":\"600\",\"height\":\"800\"}");
        }
        final PostcardListViewModel model = new PostcardListViewModel();
        model.observeData();
        await(() -> model.getCount() == 50);
        model.reloadPage();
        await(() -> model.getCount() == 51);
        model.release();
    }

    @Test
    public void templateWithoutUsableConfigCountsAsNotDownloaded() throws Exception {
        template("901_empty", "");
        template("902_missing", null);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (int id = 901; id <= 902; id++) {
            PostCardInfoEntity entity = new PostCardInfoEntity();
            entity.id = id;
            entity.ver = 1;
            entity.binaryData = base + "download/poster/" + id + (id == 901 ? "_empty" : "_missing") + ".zip";
            realm.copyToRealmOrUpdate(entity);
        }
        realm.commitTransaction();

        final PostcardListViewModel model = new PostcardListViewModel();
        model.observeData();
        await(() -> model.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            final Object[] result = new Object[3];
            model.downloadAt(i, new DownloadManager.DownloadListener() {
                @Override
                public void onProgress(String key, long progress, long max) {
                }

                @Override
                public void onResult(String key, AndroidException error, String path) {
                    result[0] = error;
                    result[1] = path;
                    result[2] = true;
                }
            });
            await(() -> result[2] != null);
            assertNotNull(result[0]);
            assertNull(result[1]);
            assertFalse(model.isDownloaded(i));
            assertFalse(new File(AppContext.getAppContext().getDir("poster", 0), (i == 0 ? "901_empty" : "902_missing") + "_1").exists());
        }
        model.release();
    }
}
