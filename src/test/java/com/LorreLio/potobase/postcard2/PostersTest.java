package com.LorreLio.potobase.postcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.util.AndroidException;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.postcard2.data.PosterExporter;
import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;
import com.LorreLio.potobase.postcard2.model.PosterBackgroundState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.postcard2.model.PosterWatermarkState;
import com.LorreLio.potobase.postcard2.view.PostcardListActivity;
import com.LorreLio.potobase.postcard2.view.PosterEditActivity;
import com.LorreLio.potobase.postcard2.view.PosterEditorFragment;
import com.LorreLio.potobase.postcard2.view.PosterEmperorLayout;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.widget.SpacingEditText;
import com.mylhyl.crlayout.SwipeRefreshRecyclerView;

import contentserver.ContentServer;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The poster jobs against the content-server stand-in, which serves the templates written here.
 */
@RunWith(RobolectricTestRunner.class)
public class PostersTest {
    private static final String CONFIG = "{\"identity\":\"two\",\"width\":\"600\",\"height\":\"800\",\"layoutsvg\":\"layout.svg\","
            + "\"background\":{\"color\":\"#FFFFFF\"},\"mask\":{\"frame\":\"{{0,0},{600,800}}\",\"pngcover\":\"mask.png\"},"
            + "\"sticker\":[{\"stickerId\":\"t\",\"type\":\"label\",\"defaultText\":\"Hello\",\"textColor\":\"#000000\","
            + "\"center\":\"{300,740}\",\"contrainSize\":\"{400,60}\",\"font\":[{\"fontname\":\"sans-serif\",\"fontsize\":\"40\"}]},"
            + "{\"stickerId\":\"c\",\"type\":\"calendar\",\"center\":\"{300,700}\",\"contrainSize\":\"{200,40}\","
            + "\"font\":[{\"fontname\":\"sans-serif\",\"fontsize\":\"10\"}]}],"
            + "\"filter\":[],\"theme\":[{\"themeId\":\"dark\",\"colorPreview\":[\"#000000\",\"#333333\",\"#666666\"],"
            + "\"bgReplacement\":{\"color\":\"#000000\"},\"stickerReplacement\":[{\"stickerId\":\"t\",\"textColor\":\"#FFFFFF\"}]}]}";
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"800\" viewBox=\"0 0 600 800\">"
            + "<rect x=\"0\" y=\"0\" width=\"600\" height=\"340\"/><rect x=\"0\" y=\"340\" width=\"600\" height=\"340\"/></svg>";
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

    private static File png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the template list and waits for its first page of count templates to show. */
    private static RecyclerView openList(final int count) throws Exception {
        PostcardListActivity list = Robolectric.buildActivity(PostcardListActivity.class).setup().get();
        final RecyclerView grid = ((SwipeRefreshRecyclerView) list.findViewById(R.id.postcard_listview)).getScrollView();
        await(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    /** Opens the list, taps the first template and lets the editor come up after its download. */
    private PosterEditActivity openEditor() throws Exception {
        File dir = template("101_two", CONFIG);
        Files.write(new File(dir, "layout.svg").toPath(), SVG.getBytes());
        png(new File(dir, "mask.png"), Color.TRANSPARENT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = openList(1);
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        final PosterEditActivity editor = Robolectric.buildActivity(PosterEditActivity.class, intent).setup().windowFocusChanged(true).get();
        await(() -> editor.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof PosterEditorFragment);
        return editor;
    }

    /** Runs the main looper until the condition holds; network and io work go on meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void listsTemplatesAndLoadsTheNextPage() throws Exception {
        for (int id = 100; id < 151; id++) {
            template(id + "_t", "{\"width\":\"600\",\"height\":\"800\"}");
        }
        final RecyclerView grid = openList(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.scrollBy(0, 100000);
        await(() -> grid.getAdapter().getItemCount() == 51);
    }

    @Test
    public void downloadsATemplateAndOpensTheEditor() throws Exception {
        PosterEditActivity editor = openEditor();
        PosterEmperorLayout pieces = (PosterEmperorLayout) editor.findViewById(R.id.bc_pieces);
        assertEquals(2, pieces.getPrinceList().size());
    }

    /** Lays the picker list that holds the view with this id out and taps its item at position. */
    private static void tapItem(final Activity activity, final int id, int position) throws Exception {
        await(() -> activity.findViewById(id) != null);
        View view = activity.findViewById(id);
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 2000, 400);
        ((RecyclerView) view).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsAndSavesAPoster() throws Exception {
        PosterEditActivity activity = openEditor();
        PosterEditorFragment editor = (PosterEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        File photos = Files.createTempDirectory("photos").toFile();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = png(new File(photos, color + ".png"), color);
            editor.onItemSelected(true, null, new ImageEntity(file.getName(), file.getPath(), file.getName(), 0, 0,
                    "photos", 1, 60, 80, photos.getPath()));
        }
        editor.onWatermarkClick();
        tapItem(activity, R.id.color_picker, 3);
        editor.onThemeClick();
        tapItem(activity, R.id.colorView, 1);
        SpacingEditText label = null;
        ViewGroup pieces = (ViewGroup) activity.findViewById(R.id.bc_pieces);
        for (int i = 0; i < pieces.getChildCount(); i++) {
            if (pieces.getChildAt(i) instanceof SpacingEditText) label = (SpacingEditText) pieces.getChildAt(i);
        }
        label.setText("Poster");
        editor.openSaver();

        Intent saverIntent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(SaverActivity.class, saverIntent).setup();
        Intent started = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (PosterExporter.savePath.equals(intent.getAction())) started = intent;
        }
        final Intent service = started;
        PosterWatermarkState watermark = (PosterWatermarkState) service.getSerializableExtra("e_water_mark");
        assertEquals(-22433, watermark.filterColor);
        assertEquals(Color.BLACK, ((PosterBackgroundState) service.getSerializableExtra("e_background")).color);
        PosterStickerState text = ((ArrayList<PosterStickerState>) service.getSerializableExtra("e_text_sticker")).get(0);
        assertEquals("Poster", text.text);
        assertEquals(Color.WHITE, text.textColor);

        final String[] saved = new String[1];
        Thread worker = new Thread(() -> {
            try {
                saved[0] = PosterExporter.getInstance().exportPoster(service);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        worker.join();
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0]);
        assertTrue(new File(saved[0]).getName().matches("poster\\d+\\.jpg"));
        assertEquals(1536, jpeg.getWidth());
        assertEquals(2048, jpeg.getHeight());
        // The slots are the template's upper and lower bands, scaled by 2048 / 800.
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)),
                new HashSet<>(Arrays.asList(pure(jpeg.getPixel(768, 435)), pure(jpeg.getPixel(768, 1305)))));
    }

    /** Red or blue when the pixel is close to it, else the pixel itself. */
    private static int pure(int pixel) {
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 60) return Color.RED;
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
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
