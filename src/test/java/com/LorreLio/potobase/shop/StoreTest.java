/*
 * Tests the material store against a ContentServer on port 8866 that serves a per-test copy of the
 * stub materials. startServer and stopServer wipe the sticker and filter folders so that downloads
 * from earlier tests do not count as installed. Each test opens the store list or a material's
 * detail page, waits on the bottom button's title or a toast through waitFor, and checks the
 * result code and unlock flags. The unlock paths covered are free, video, feedback, paid through
 * the billing class, the watermark removal page, a failed download and an offline start.
 */
package com.LorreLio.potobase.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.editor.fragment.StickerFragment;
import com.LorreLio.potobase.home.view.activity.HomeActivityTest;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.shop.store.IapPrefs;
import com.LorreLio.potobase.shop.store.StoreManager;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.FeedbackUtils;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.android.vending.billing.InAppBillingService;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Per-test copy of the served materials; failedDownloadShowsTheTip deletes a folder from it.
     */
    private File materials;
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // a copy, so that a test can take a material away from the server
        materials = Files.createTempDirectory("materials").toFile();
        // The path is relative, so the tests must run from a directory that contains the stubs
        // folder.
        Path source = new File("stubs/contentserver/materials").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // skip(1) leaves out the root itself. Files.walk lists a folder before its contents,
            // so each directory is created by copy before its files arrive.
            for (Path path : (Iterable<Path>) paths.skip(1)::iterator) {
                Files.copy(path, materials.toPath().resolve(source.relativize(path).toString()));
            }
        }
        // stickers that earlier tests in this JVM downloaded would count as installed
        FileManager.deleteFileTree(new File(FileManager.getInstance().getStickerDir()));
        // another build on this machine may hold the port for a while
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = ContentServer.start(8866, materials);
            } catch (BindException e) {
                if (attempt == 100) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // so does the filter pack that a test here downloads, for the next test in this JVM
        FileManager.deleteFileTree(new File(FileManager.getInstance().getFilterDir()));
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 20 ms. The final assert turns a
     * timeout into a plain assertion failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A null type leaves the detail page to work the type out from the material itself.
     */
    private static StoreMaterialDetailActivity openDetail(int id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMaterialDetailActivity.class)
                .putExtra("extra_id", id).putExtra("extra_type", type);
        return Robolectric.buildActivity(StoreMaterialDetailActivity.class, intent).setup().get();
    }

    /**
     * The state label shown on the detail page's bottom button.
     */
    private static TextView buttonTitle(StoreMaterialDetailActivity activity) {
        return activity.findViewById(R.id.bottom_right_button).findViewById(R.id.title_view);
    }

    @Test
    public void storeShowsTheServersSections() throws Exception {
        StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content_view);
        final ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() == 4); // the banner header and the three sections
        // Item 0 is the banner header, so section 1 is the first served section; its first item
        // must be material 101.
        StoreManager.StoreSection section = (StoreManager.StoreSection) adapter.getItem(1);
        assertEquals("Stickers", section.title);
        assertEquals(101, section.items.get(0).realmGet$id());
        assertEquals("Fonts", ((StoreManager.StoreSection) adapter.getItem(3)).title);
    }

    @Test
    public void freeMaterialUnlocksDownloadsAndReachesTheStickerPanel() throws Exception {
        // A bare AppCompatActivity hosts the sticker panel as the editor would, and the count
        // before unlocking is the baseline.
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StickerFragment panel = StickerFragment.newInstance(0);
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        final RecyclerView stickers = panel.getView().findViewById(R.id.filter_panel);
        waitFor(() -> stickers.getAdapter() != null);
        final int shown = stickers.getAdapter().getItemCount();

        // Request code 100; the detail page is built from the exact intent the launch recorded.
        StoreMaterialDetailActivity.launchForResult(editor, panel, 101, 100);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        final StoreMaterialDetailActivity activity =
                Robolectric.buildActivity(StoreMaterialDetailActivity.class, intent).setup().get();
        waitFor(() -> text(R.string.unlock_free).equals(buttonTitle(activity).getText().toString()));
        activity.findViewById(R.id.bottom_right_button).performClick();
        // Result code 1 comes before the label turns to installed; both are waited for.
        waitFor(() -> shadowOf(activity).getResultCode() == 1);
        waitFor(() -> text(R.string.installed).equals(buttonTitle(activity).getText().toString()));

        // Passing the detail page's result back to the editor is what makes the panel reload.
        shadowOf(editor).receiveResult(intent, 1, shadowOf(activity).getResultIntent());
        waitFor(() -> stickers.getAdapter().getItemCount() == shown + 2); // the two stickers of 101
    }

    @Test
    public void videoUnlockMaterialFromTheHomeListDownloads() throws Exception {
        // Picks the home entry whose action is a ResourceItem with the video ad unlock type.
        Intent intent = HomeActivityTest.tapHomeEntry(entry -> entry.getAction() instanceof ResourceItem
                && ((ResourceItem) entry.getAction()).unlockType == ResourceItem.UNLOCKTYPE_VIDEOAD);
        final StoreMaterialDetailActivity activity =
                Robolectric.buildActivity(StoreMaterialDetailActivity.class, intent).setup().get();
        waitFor(() -> text(R.string.unlock_watch_video).equals(buttonTitle(activity).getText().toString()));
        activity.findViewById(R.id.bottom_right_button).performClick();
        waitFor(() -> text(R.string.installed).equals(buttonTitle(activity).getText().toString()));
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void feedbackUnlockShowsTheRatePanelAndDownloads() throws Exception {
        for (int i = 0; i < 3; i++) {
            FeedbackUtils.incrementDownloadCount(); // the rate panel comes after three downloads
        }
        // 202 is expected to show the feedback unlock label.
        final StoreMaterialDetailActivity activity = openDetail(202, null); // the served material unlocked by type 1
        waitFor(() -> text(R.string.unlock_feedback).equals(buttonTitle(activity).getText().toString()));
        activity.findViewById(R.id.bottom_right_button).performClick();
        waitFor(() -> shadowOf(activity).getResultCode() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time the bottom button layout must be back at translationY 0.
        assertEquals(0f, activity.findViewById(R.id.bottombtnlayout).getTranslationY(), 0.01f);
    }

    @Test
    public void paidItemStaysLockedUnlessBillingAnswersPaid() throws Exception {
        // The home entry of type package opens a paid item whose flag key is sub_test1.
        Intent intent = HomeActivityTest.tapHomeEntry(entry -> entry.getType().equals("package"));
        final StoreMaterialDetailActivity activity =
                Robolectric.buildActivity(StoreMaterialDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without payNextPurchase the purchase does not succeed, so the flag stays false and the
        // label offers the free try.
        activity.findViewById(R.id.bottom_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IapPrefs.getFlag("sub_test1"));
        assertEquals(text(R.string.unlock_try_free), buttonTitle(activity).getText().toString());

        // payNextPurchase makes the next purchase answer paid, so the same tap now sets the flag
        // and shows purchased.
        InAppBillingService.payNextPurchase();
        activity.findViewById(R.id.bottom_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IapPrefs.getFlag("sub_test1"));
        assertEquals(text(R.string.purchased), buttonTitle(activity).getText().toString());
    }

    @Test
    public void theRemovalPageButtonMakesTheWatermarkRemovalValid() throws Exception {
        // -10086 opens the watermark removal page, the same id the poster editor sends.
        StoreMaterialDetailActivity activity = openDetail(-10086, null);
        assertFalse(IapPrefs.isWatermarkValid());
        activity.findViewById(R.id.bottom_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IapPrefs.isWatermarkValid());
        assertEquals(text(R.string.purchased), buttonTitle(activity).getText().toString());
    }

    @Test
    public void failedDownloadShowsTheTip() throws Exception {
        final StoreMaterialDetailActivity activity = openDetail(102, null);
        waitFor(() -> text(R.string.unlock_free).equals(buttonTitle(activity).getText().toString()));
        // The folder is deleted only after the page has loaded as a free unlock, so the failure
        // comes from the download itself.
        File folder = new File(materials, "sticker/102_stars");
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        activity.findViewById(R.id.bottom_right_button).performClick();
        waitFor(() -> text(R.string.tip_download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unlockTappedOfflineBeforeTheMaterialLoadsOffersTheDownload() throws Exception {
        // With the server stopped before the page opens, the material never loads; tapping unlock
        // must then offer the download.
        server.stop();
        final StoreMaterialDetailActivity activity = openDetail(101, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bottom_right_button).performClick();
        waitFor(() -> text(R.string.click_download).equals(buttonTitle(activity).getText().toString()));
    }
}
