/*
 * Drives the poster flow under Robolectric against a ContentServer that serves a fresh temporary
 * materials folder on the port of the app's own content server URL. Each test writes template
 * folders there, opens the template list, and taps the first template so the editor downloads it
 * and comes up; many then pick photos, edit, save and export. The helpers share state through the
 * grid and editorScreen fields, so openEditor must run before tapTemplate or
 * editorScreen.recreate. Waiting goes through await, which pumps the main looper while download
 * and export threads run. export decodes the written JPEG so that its pixels can be checked
 * against where the editor placed each view.
 */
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
import com.LorreLio.potobase.activity.mainpage.FakeMediaStore;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.editor.fragment.FilterFragment;
import com.LorreLio.potobase.poster.gallery.PosterStripFragment;
import com.LorreLio.potobase.poster.gallery.ThemeListFragment;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.postcard2.data.PostcardSession;
import com.LorreLio.potobase.postcard2.data.PosterExporter;
import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;
import com.LorreLio.potobase.postcard2.model.PosterBackgroundState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.postcard2.model.PosterWatermarkState;
import com.LorreLio.potobase.postcard2.view.PostcardListActivity;
import com.LorreLio.potobase.postcard2.view.PosterEditActivity;
import com.LorreLio.potobase.postcard2.view.PosterEditorFragment;
import com.LorreLio.potobase.postcard2.view.PosterEmperorLayout;
import com.LorreLio.potobase.postcard2.view.PosterWatermarkFragment;
import com.LorreLio.potobase.postcard2.view.PosterWatermarkView;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.shop.store.IapPrefs;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The poster jobs against the content-server stand-in, which serves the templates written here.
 */
@RunWith(RobolectricTestRunner.class)
public class PostersTest {
    /**
     * Portrait 600 by 800 template with a mask image, a label sticker "t", a calendar sticker and
     * one theme, "dark". That theme replaces the background with black and t's text colour with
     * white, which are the values editsAndSavesAPoster expects after picking a theme.
     */
    private static final String CONFIG = "{\"identity\":\"two\",\"width\":\"600\",\"height\":\"800\",\"layoutsvg\":\"layout.svg\","
            + "\"background\":{\"color\":\"#FFFFFF\"},\"mask\":{\"frame\":\"{{0,0},{600,800}}\",\"pngcover\":\"mask.png\"},"
            + "\"sticker\":[{\"stickerId\":\"t\",\"type\":\"label\",\"defaultText\":\"Hello\",\"textColor\":\"#000000\","
            + "\"center\":\"{300,740}\",\"contrainSize\":\"{400,60}\",\"font\":[{\"fontname\":\"sans-serif\",\"fontsize\":\"40\"}]},"
            + "{\"stickerId\":\"c\",\"type\":\"calendar\",\"center\":\"{300,700}\",\"contrainSize\":\"{200,40}\","
            + "\"font\":[{\"fontname\":\"sans-serif\",\"fontsize\":\"10\"}]}],"
            + "\"filter\":[],\"theme\":[{\"themeId\":\"dark\",\"colorPreview\":[\"#000000\",\"#333333\",\"#666666\"],"
            + "\"bgReplacement\":{\"color\":\"#000000\"},\"stickerReplacement\":[{\"stickerId\":\"t\",\"textColor\":\"#FFFFFF\"}]}]}";
    /**
     * Two rectangles, the bands 0 to 340 and 340 to 680 of the 800-high page, which the editor
     * turns into two photo slots.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"800\" viewBox=\"0 0 600 800\">"
            + "<rect x=\"0\" y=\"0\" width=\"600\" height=\"340\"/><rect x=\"0\" y=\"340\" width=\"600\" height=\"340\"/></svg>";
    /**
     * Landscape 900 by 600 template with white text on black, no mask and no theme, so white
     * pixels in its export can only come from text or watermark.
     */
    private static final String WIDE = "{\"identity\":\"wide\",\"width\":\"900\",\"height\":\"600\",\"layoutsvg\":\"layout.svg\","
            + "\"background\":{\"color\":\"#000000\"},\"sticker\":[{\"stickerId\":\"t\",\"type\":\"label\",\"defaultText\":\"HELLO\","
            + "\"textColor\":\"#FFFFFF\",\"center\":\"{300,500}\",\"contrainSize\":\"{400,80}\","
            + "\"font\":[{\"fontname\":\"sans-serif\",\"fontsize\":\"60\"}]}],\"filter\":[]}";
    /**
     * A single slot over the upper 400 of 600, so a poster built from it holds one piece;
     * aLayoutDownloadedFromTheStripReplacesThePoster waits for exactly that.
     */
    private static final String WIDE_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"900\" height=\"600\" viewBox=\"0 0 900 600\">"
            + "<rect x=\"0\" y=\"0\" width=\"900\" height=\"400\"/></svg>";
    /**
     * The server must listen where the app fetches from, so its port is read from the same string
     * resource the app uses.
     */
    private final String base = AppContext.getString(R.string.content_server_url);
    private File materials;
    private ContentServer server;
    private RecyclerView grid;
    private ActivityController<PosterEditActivity> editorScreen;

    @Before
    public void startServer() throws Exception {
        // A new folder per test keeps templates written by one test out of the next test's list.
        materials = Files.createTempDirectory("posters").toFile();
        server = ContentServer.start(URI.create(base).getPort(), materials);
    }

    @After
    public void stopServer() {
        // Stopping here frees the port for the next test's start.
        server.stop();
    }

    /**
     * Creates poster/<name> under the served folder with a placeholder layout and returns that
     * folder so callers can overwrite the layout. A null config writes no config.json, while an
     * empty string writes an empty one; templateWithoutUsableConfigCountsAsNotDownloaded needs
     * both cases.
     */
    private File template(String name, String config) throws Exception {
        File dir = new File(materials, "poster/" + name);
        dir.mkdirs();
        Files.write(new File(dir, "layout.svg").toPath(), "<svg/>".getBytes());
        if (config != null) {
            Files.write(new File(dir, "config.json").toPath(), config.getBytes());
        }
        return dir;
    }

    /**
     * Writes a 60 by 80 PNG of one colour; openEditor uses a transparent one as the mask.png that
     * CONFIG names.
     */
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
        // setup takes the activity through create, start and resume, so the list starts loading at
        // once.
        PostcardListActivity list = Robolectric.buildActivity(PostcardListActivity.class).setup().get();
        final RecyclerView grid = ((SwipeRefreshRecyclerView) list.findViewById(R.id.postcard_listview)).getScrollView();
        // Both conditions are needed: the adapter can already report count while no child is laid
        // out yet, and tapTemplate clicks child 0.
        await(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    /** Opens the list, taps the first template and lets the editor come up after its download. */
    private PosterEditActivity openEditor(String name, String config, String svg) throws Exception {
        // template writes a placeholder layout, so the real one is written over it on the next
        // line.
        File dir = template(name, config);
        Files.write(new File(dir, "layout.svg").toPath(), svg.getBytes());
        png(new File(dir, "mask.png"), Color.TRANSPARENT);
        // Both storage permissions are granted before the list or the editor opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The expected count is the number of folders under poster, so a test that writes a second
        // template first waits for two items.
        grid = openList(new File(materials, "poster").list().length);
        final PosterEditActivity editor = tapTemplate();
        // The editor fragment only appears once the template download has finished, so this waits
        // for it rather than checking once.
        await(() -> editor.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof PosterEditorFragment);
        return editor;
    }

    /**
     * Clicks the first template, takes the intent the list started and builds the editor from it.
     * The controller is kept in editorScreen so a test can recreate the activity; grid must
     * already be set by openEditor.
     */
    private PosterEditActivity tapTemplate() {
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        editorScreen = Robolectric.buildActivity(PosterEditActivity.class, intent).setup().windowFocusChanged(true);
        return editorScreen.get();
    }

    /** Runs the main looper until the condition holds; network and io work go on meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Deadline of 20 seconds of wall time. Each round idles 50 ms of looper time and then
        // sleeps 20 ms of real time so background threads can progress. The condition is checked
        // before each round, so one that already holds returns at once.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lays the list with this id out and taps its item at position. */
    private static void tapItem(final Activity activity, final int id, int position) throws Exception {
        // The id can sit on a view inside the list, so this waits for it and then climbs parents
        // until it reaches a RecyclerView.
        await(() -> activity.findViewById(id) != null);
        View view = activity.findViewById(id);
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        RecyclerView list = (RecyclerView) view;
        // Measuring and laying the list out at a fixed 2000 by 400 makes it bind and place
        // children, so getChildAt(position) returns a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        list.getChildAt(position).performClick();
        // 600 ms of looper time lets the click's follow-up work on the main thread run before the
        // caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Picks a photo of each colour in the gallery below the poster, then taps next. */
    private static void pickPhotosAndGoOn(PosterEditActivity activity, int... colors) throws Exception {
        // The colours go into FakeMediaStore, and MediaUpdateService is run synchronously with
        // handleIntent, so the picker has one photo per colour before any tap.
        FakeMediaStore.install(colors);
        Robolectric.buildIntentService(MediaUpdateService.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaUpdateService.class)).create().handleIntent();
        for (int i = 0; i < colors.length; i++) {
            tapItem(activity, R.id.image_picker_recycler, i);
        }
        // Next leaves photo picking for the editing stage that the tests then work on.
        shadowOf(activity).clickMenuItem(R.id.action_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the editor's save button; returns what the saver hands to its service. */
    private static Intent save(PosterEditActivity activity) {
        // The done button starts SaverActivity; building that activity from the started intent is
        // what makes it start its services.
        activity.findViewById(R.id.text_done).performClick();
        Robolectric.buildActivity(SaverActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Returns the first started service whose action equals PosterExporter.savePath, or null
        // when none was started.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (PosterExporter.savePath.equals(intent.getAction())) return intent;
        }
        return null;
    }

    /**
     * Runs exportPoster on its own thread, joins it and decodes the file it returns. If
     * exportPoster throws, the worker ends with saved[0] still null, and new File(null) then fails
     * with a NullPointerException.
     */
    private static Bitmap export(final Intent service) throws Exception {
        // A one-element array, because the lambda may only capture effectively final variables.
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
        // The saved name must be poster, digits, .jpg, for example poster42.jpg.
        assertTrue(new File(saved[0]).getName().matches("poster\\d+\\.jpg"));
        return BitmapFactory.decodeFile(saved[0]);
    }

    /**
     * Returns the first direct child of bc_pieces that is of the given type, or null when there is
     * none.
     */
    private static <T extends View> T child(Activity activity, Class<T> type) {
        ViewGroup pieces = (ViewGroup) activity.findViewById(R.id.bc_pieces);
        for (int i = 0; i < pieces.getChildCount(); i++) {
            if (type.isInstance(pieces.getChildAt(i))) return type.cast(pieces.getChildAt(i));
        }
        return null;
    }

    /** Counts the near-white pixels of the picture in the place that the view takes in the editor. */
    private static int whiteAt(Bitmap picture, View view) {
        View pieces = (View) view.getParent();
        // Ratios from the editor's pieces container to the picture. For example, a 2048-wide
        // picture over a 1000-wide container gives x = 2.048, so a view with left 100 starts at
        // column 204. The loops stop at the picture's edge.
        float x = (float) picture.getWidth() / pieces.getWidth(), y = (float) picture.getHeight() / pieces.getHeight();
        int white = 0;
        for (int i = (int) (view.getLeft() * x); i < Math.min(view.getRight() * x, picture.getWidth()); i++) {
            for (int j = (int) (view.getTop() * y); j < Math.min(view.getBottom() * y, picture.getHeight()); j++) {
                // Only red and blue are tested, so a pixel passes when both are above 220 whatever
                // its green.
                if (Color.red(picture.getPixel(i, j)) > 220 && Color.blue(picture.getPixel(i, j)) > 220) white++;
            }
        }
        return white;
    }

    @Test
    public void listsTemplatesAndLoadsTheNextPage() throws Exception {
        // Fifty-one templates, ids 100 to 150. The first page shows 50, and scrolling must fetch
        // the 51st.
        for (int id = 100; id < 151; id++) {
            template(id + "_t", "{\"width\":\"600\",\"height\":\"800\"}");
        }
        final RecyclerView grid = openList(50);
        // A second of looper time lets the first page settle before the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The large scroll reaches the end of the list, which is what asks for the next page.
        grid.scrollBy(0, 100000);
        await(() -> grid.getAdapter().getItemCount() == 51);
    }

    @Test
    public void downloadsATemplateAndOpensTheEditor() throws Exception {
        PosterEditActivity editor = openEditor("101_two", CONFIG, SVG);
        PosterEmperorLayout pieces = (PosterEmperorLayout) editor.findViewById(R.id.bc_pieces);
        // SVG has two rectangles, so the editor builds two pieces.
        assertEquals(2, pieces.getPrinceList().size());
    }

    @Test
    public void theEditorComesBackWithItsPosterAfterTheScreenTurns() throws Exception {
        openEditor("101_two", CONFIG, SVG);
        // recreate destroys and rebuilds the activity as a screen turn does, and the new one must
        // restore the fragment and both pieces.
        final PosterEditActivity turned = editorScreen.recreate().get();
        await(() -> turned.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof PosterEditorFragment
                && turned.findViewById(R.id.bc_pieces) != null);
        assertEquals(2, ((PosterEmperorLayout) turned.findViewById(R.id.bc_pieces)).getPrinceList().size());
    }

    @Test
    public void theToolBarTabsOpenTheirPanels() throws Exception {
        PosterEditActivity activity = openEditor("101_two", CONFIG, SVG);
        pickPhotosAndGoOn(activity, Color.RED, Color.BLUE);
        PosterEditorFragment editor = (PosterEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // Tabs 0 to 3 must show these panels in this order; tab 4 is expected to start photo
        // picking instead.
        Class<?>[] panels = {PosterStripFragment.class, FilterFragment.class, PosterWatermarkFragment.class, ThemeListFragment.class};
        for (int tab = 0; tab < panels.length; tab++) {
            tapItem(activity, R.id.recycle_view, tab);
            assertTrue(panels[tab].isInstance(editor.getChildFragmentManager().findFragmentById(R.id.layout_content_ex)));
        }
        tapItem(activity, R.id.recycle_view, 4);
        assertTrue(editor.isPickingPhoto());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsAndSavesAPoster() throws Exception {
        PosterEditActivity activity = openEditor("101_two", CONFIG, SVG);
        pickPhotosAndGoOn(activity, Color.RED, Color.BLUE);
        // Tab 2 is the watermark panel and its colour item 3 sets the watermark colour. Tab 3 is
        // the theme panel, and colorView item 1 gives the dark theme's black background and white
        // text.
        tapItem(activity, R.id.recycle_view, 2);
        tapItem(activity, R.id.color_picker, 3);
        tapItem(activity, R.id.recycle_view, 3);
        tapItem(activity, R.id.colorView, 1);
        child(activity, SpacingEditText.class).setText("Poster");
        Intent service = save(activity);

        PosterWatermarkState watermark = (PosterWatermarkState) service.getSerializableExtra("e_water_mark");
        // The watermark filter colour expected from colour item 3 above.
        assertEquals(-22433, watermark.filterColor);
        assertEquals(Color.BLACK, ((PosterBackgroundState) service.getSerializableExtra("e_background")).color);
        PosterStickerState text = ((ArrayList<PosterStickerState>) service.getSerializableExtra("e_text_sticker")).get(0);
        assertEquals("Poster", text.text);
        assertEquals(Color.WHITE, text.textColor);

        Bitmap jpeg = export(service);
        // The long side comes out at 2048 and the 600:800 ratio is kept: 2048 × 600 / 800 = 1536.
        assertEquals(1536, jpeg.getWidth());
        assertEquals(2048, jpeg.getHeight());
        // The slots are the template's upper and lower bands, scaled by 2048 / 800.
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)),
                new HashSet<>(Arrays.asList(pure(jpeg.getPixel(768, 435)), pure(jpeg.getPixel(768, 1305)))));
    }

    /** Red or blue when the pixel is close to it, else the pixel itself. */
    private static int pure(int pixel) {
        // The thresholds allow for JPEG drift. Green is not checked, so a pixel such as (230, 250,
        // 20) also counts as red.
        if (Color.red(pixel) > 200 && Color.blue(pixel) < 60) return Color.RED;
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? Color.BLUE : pixel;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWidePosterKeepsItsTextAndWatermarkWhereTheEditorShowsThem() throws Exception {
        // WIDE_SVG has one slot, so only one photo is picked.
        PosterEditActivity activity = openEditor("102_wide", WIDE, WIDE_SVG);
        pickPhotosAndGoOn(activity, Color.RED);
        Bitmap jpeg = export(save(activity));
        // The long side is 900 here and still comes out at 2048.
        assertEquals(2048, jpeg.getWidth());
        // The text is white on black, so any white pixels inside the text view's scaled bounds
        // show the export drew it where the editor shows it; the same check follows for the
        // watermark.
        assertTrue(whiteAt(jpeg, child(activity, SpacingEditText.class)) > 0);
        assertTrue(whiteAt(jpeg, child(activity, PosterWatermarkView.class)) > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNoWatermarkEntryOpensTheRemovalPageAndOnceUnlockedDropsTheWatermark() throws Exception {
        PosterEditActivity activity = openEditor("102_wide", WIDE, WIDE_SVG);
        pickPhotosAndGoOn(activity, Color.RED);
        // Tab 2 is the watermark panel; its item 0 is the no-watermark entry, which opens the
        // store page with id -10086 while removal is still locked.
        tapItem(activity, R.id.recycle_view, 2);
        tapItem(activity, R.id.templete_picker, 0);
        Intent removal = shadowOf(activity).getNextStartedActivity();
        assertEquals(-10086, removal.getIntExtra("extra_id", 0));
        StoreMaterialDetailActivity store = Robolectric.buildActivity(StoreMaterialDetailActivity.class, removal).setup().get();
        // The bottom button unlocks the removal, checked through IapPrefs.isWatermarkValid.
        store.findViewById(R.id.bottom_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IapPrefs.isWatermarkValid());

        View watermark = child(activity, PosterWatermarkView.class);
        // Once removal is valid, the same entry hides the watermark view instead of opening the
        // store.
        tapItem(activity, R.id.templete_picker, 0);
        await(() -> watermark.getVisibility() == View.GONE);
        // The view is gone but keeps its last bounds, so zero white pixels there means the export
        // left the watermark out.
        assertEquals(0, whiteAt(export(save(activity)), watermark));
    }

    @Test
    public void aDownloadedTemplateWhoseConfigIsEmptiedToastsAndCloses() throws Exception {
        openEditor("103_two", CONFIG, SVG);
        // Folder where the first tap stored the downloaded template; emptying its config.json
        // makes the second tap's load fail.
        String downloaded = PostcardSession.getInstance().getListViewModel().getCurrentAbsolutePath();
        Files.write(new File(downloaded, "config.json").toPath(), new byte[0]);
        PosterEditActivity again = tapTemplate();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed load must show this toast and finish the editor.
        assertEquals("Download Failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void templateWithoutUsableConfigCountsAsNotDownloaded() throws Exception {
        // One template with an empty config file and one with no config file.
        template("901_empty", "");
        template("902_missing", null);
        // Two list entries are written straight into Realm, each pointing at its folder's zip on
        // the server, so the list model sees them without a list page.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (int id = 901; id <= 902; id++) {
            PostCardInfoEntity entity = new PostCardInfoEntity();
            entity.id = id;
            entity.ver = 1;
            // For example, id 901 gives base + "download/poster/901_empty.zip".
            entity.binaryData = base + "download/poster/" + id + (id == 901 ? "_empty" : "_missing") + ".zip";
            realm.copyToRealmOrUpdate(entity);
        }
        realm.commitTransaction();

        final PostcardListViewModel model = new PostcardListViewModel();
        // observeData loads the entries; the wait below holds until both are counted.
        model.observeData();
        await(() -> model.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Slots: the error, the path and a done flag, filled by onResult.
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
            // A failed download must leave the entry not downloaded and leave no <name>_<ver>
            // folder in the app's poster dir, for example 901_empty_1.
            assertFalse(model.isDownloaded(i));
            assertFalse(new File(AppContext.getAppContext().getDir("poster", 0), (i == 0 ? "901_empty" : "902_missing") + "_1").exists());
        }
        // Releases the model that observeData started.
        model.release();
    }

    @Test
    public void aLayoutDownloadedFromTheStripReplacesThePoster() throws Exception {
        // The second template is written before openEditor so the list and the strip both offer
        // it.
        Files.write(new File(template("102_wide", WIDE), "layout.svg").toPath(), WIDE_SVG.getBytes());
        PosterEditActivity activity = openEditor("101_two", CONFIG, SVG);
        pickPhotosAndGoOn(activity, Color.RED, Color.BLUE);
        // Tab 0 is the strip; bg_cardview item 1 is the second template, whose one-slot layout
        // must replace the two-piece poster.
        tapItem(activity, R.id.recycle_view, 0);
        tapItem(activity, R.id.bg_cardview, 1);
        final PosterEmperorLayout pieces = (PosterEmperorLayout) activity.findViewById(R.id.bc_pieces);
        await(() -> pieces.getPrinceList().size() == 1);
    }
}
