/*
 * Checks the home screen against a local content server that serves stub material files on the
 * port taken from the app's content_server_url string, with a fresh server for each test. The
 * tests click views or press back, then read the started intent, the latest toast or views through
 * Robolectric shadows. The list tests poll the main looper, because the server's reply comes back
 * on other threads. tapHomeEntry is public and static, so other tests can open screens that the
 * home list starts.
 */
package com.LorreLio.potobase.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.GiftBoxActivity;
import com.LorreLio.potobase.activity.MainCollageActivity;
import com.LorreLio.potobase.activity.setting.SettingActivity;
import com.LorreLio.potobase.editor.activity.EditActivity;
import com.LorreLio.potobase.home.model.HomeItem;
import com.LorreLio.potobase.postcard2.view.PostcardListActivity;
import com.LorreLio.potobase.shop.view.StoreMainActivity;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.function.Predicate;

import contentserver.ContentServer;

/** The home screen: its routes, its list from the content server, the gift box, the permission message and the double back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Started before and stopped after each test, so every test gets its own server bound to the
     * same port.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // The port comes from the app's own configured URL, so the app's requests reach this
        // server without any change to the app; URI.getPort gives -1 when the URL names no port.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.content_server_url)).getPort();
        // The folder path is relative, so it resolves against the working directory of the test
        // run.
        server = ContentServer.start(port, new File("stubs/contentserver/materials"));
    }

    @After
    public void stopServer() {
        // Stopping frees the port before the next test starts its server.
        server.stop();
    }

    /**
     * Advances the paused main looper in 50 ms steps and sleeps 10 ms of real time on each step,
     * so work from background threads can post back and then be run. For ms=100 the loop runs at
     * t=0 and t=50: 100 ms of looper time and about 20 ms of sleep. A value that is not a multiple
     * of 50 rounds up, so 120 takes three steps.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Clicks the view, runs what the click posted, and gives the class name of the next started
     * activity. Reading that activity removes it from the queue; if nothing was started,
     * getComponent on the null result throws.
     */
    private static String opened(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRouteOpensItsScreen() {
        // Granting storage first lets the collage route start its screen; without the grant it
        // starts a permission request, as storagePermissionDeniedShowsTheMessage shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs what creation posted before the first click.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes the intent it reads, so each assertion sees only its own click's
        // start.
        assertEquals(MainCollageActivity.class.getName(), opened(home, R.id.view_collage));
        assertEquals(EditActivity.class.getName(), opened(home, R.id.view_editor));
        assertEquals(PostcardListActivity.class.getName(), opened(home, R.id.view_poster));
        assertEquals(StoreMainActivity.class.getName(), opened(home, R.id.img_store));
        assertEquals(SettingActivity.class.getName(), opened(home, R.id.img_more));
    }

    /** Opens home, waits for the server's list and taps its first matching entry; gives what that starts. */
    public static Intent tapHomeEntry(Predicate<HomeItem> entry) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listview_content);
        // Waits while the list holds only its header rows, for at most 100 polls of 100 ms each,
        // about 10 s of looper time. If nothing arrives, the loop just ends and the search below
        // finds no entry.
        for (int i = 0; i < 100 && list.getCount() <= list.getHeaderViewsCount(); i++) {
            run(100);
        }
        // Starts past the headers, so only server items are tested; the first match is tapped and
        // any later match is ignored.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (entry.test((HomeItem) list.getItemAtPosition(i))) {
                // Builds a fresh row view for the position and clicks it; this reaches only a
                // click listener set on the row itself, not the list's item click listener.
                list.getAdapter().getView(i, null, list).performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // Reached both when the list never filled and when no item matched.
        throw new AssertionError("no such entry on the home list");
    }

    @Test
    public void homeListComesFromTheServerAndATapRunsItsAction() throws Exception {
        // Takes the first item whose type is "resource".
        Intent opened = tapHomeEntry(item -> item.getType().equals("resource"));
        assertEquals(StoreMaterialDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Checked after the tap, so it shows only that home.json sat in the app's jsoncache
        // directory by then.
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("jsoncache", 0), "home.json").isFile());
    }

    @Test
    public void giftBoxEntryShowsAnAdAtOnceAndMoreShowsTheNext() throws Exception {
        Intent opened = tapHomeEntry(item -> item.getType().equals("jumpAction"));
        // The gift box is built from the intent the home entry started, extras included.
        GiftBoxActivity giftBox = Robolectric.buildActivity(GiftBoxActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout ads = giftBox.findViewById(R.id.rela_ad);
        // One ad view is expected right after setup, and a second one after more is tapped.
        assertEquals(1, ads.getChildCount());
        View more = giftBox.findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ads.getChildCount());
    }

    @Test
    public void storagePermissionDeniedShowsTheMessage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.view_collage).performClick();
        // Without the grant, the click starts a permission request, which shows as an activity
        // with the request action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // The permission callback is called directly with a denial of read storage; the test then
        // expects a no_permission toast and no started screen.
        home.onRequestPermissionsResult(999, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // Null means nothing was started after the request intent consumed above.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The looper is not advanced between the two presses: the first only shows the exit toast,
        // and the second one right after it finishes the screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
