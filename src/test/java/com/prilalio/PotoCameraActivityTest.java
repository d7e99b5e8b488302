/*
 * Drives PotoCameraActivity under Robolectric by clicking its views, delivering permission results
 * and key events, and spinning the main looper. It then checks the ratio text, the preview's
 * filter chain, the countdown, the captured file, the result code and the started intents. The
 * open helpers grant permissions on the shadow application before building, so the activity starts
 * with exactly those grants. await polls a condition while idling the looper, so work posted back
 * from background loaders becomes visible.
 */
package com.prilalio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.editor.activity.EditDetailActivity;
import com.LorreLio.potobase.editor.filters.CurveFilter;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.home.view.activity.HomeActivity;
import com.LorreLio.potobase.utils.exif.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import cn.beltevo.gpuimageplus.FilterGroup;
import cn.beltevo.gpuimageplus.GPUImageView;
import cn.beltevo.gpuimageplus.adjuster.ToneFilterAdjuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PotoCameraActivityTest {

    /**
     * Grants only the listed permissions, then runs setup, which takes the activity through
     * creation and resume with those grants in place.
     */
    private PotoCameraActivity open(Intent intent, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(PotoCameraActivity.class, intent).setup().get();
    }

    /**
     * Grants camera and write storage, the pair used by every test except the home-screen test and
     * the two denial tests, which pass their own grants.
     */
    private PotoCameraActivity open(Intent intent) {
        return open(intent, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds; background loaders post back to it. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 rounds of idling plus a 10 ms sleep, after which the final assertion
        // fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void theHomeSelfieButtonOpensTheCamera() {
        // Read storage and camera are granted so the home screen's click can start the camera.
        // Idling lets the click's posted work run before the started intent is read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.view_selfie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PotoCameraActivity.class.getName(), started.getComponent().getClassName());

        // The intent the home screen started is reused to open the camera, which must not be
        // finishing and must show 16:9 as its first ratio text.
        PotoCameraActivity camera = open(started);
        assertFalse(camera.isFinishing());
        assertEquals("16:9", ((TextView) camera.findViewById(R.id.fz)).getText().toString());
    }

    @Test
    public void ratioAndTimerCycle() {
        PotoCameraActivity camera = open(new Intent());
        TextView ratio = camera.findViewById(R.id.fz);
        GPUImageView preview = camera.findViewById(R.id.fp);
        ratio.performClick();
        // Each click advances the label from 16:9 to 4:3 to 1:1 and back to 16:9. The preview
        // ratio is the label inverted, so 4:3 gives 3/4 = 0.75 and 1:1 gives 1.
        assertEquals("4:3", ratio.getText().toString());
        assertEquals(3f / 4, preview.getRatio(), 0.001f);
        ratio.performClick();
        assertEquals("1:1", ratio.getText().toString());
        assertEquals(1f, preview.getRatio(), 0.001f);
        ratio.performClick();
        assertEquals("16:9", ratio.getText().toString());

        // A 3 s timer holds the shot and counts down.
        camera.findViewById(R.id.g5).performClick();
        assertTrue(camera.findViewById(R.id.g5).isSelected());
        camera.findViewById(R.id.ig).performClick();
        TextView countdown = camera.findViewById(R.id.fu);
        // While the count runs the toolbar is hidden. After 1.1 s of looper time one second has
        // passed from 3, so the text reads 2.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.toolbar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals("2", countdown.getText().toString());
    }

    @Test
    public void choosingAFilterPutsItIntoThePreviewChain() throws Exception {
        // A downloaded bundle with one curve filter.
        File bundle = new File(FileManager.getInstance().getFilterDir(), "fade");
        // Builds a bundle folder named fade in the filter directory, holding the curve asset
        // copied as fade.acv and a config.json whose single curve filter names that file under
        // avc_file.
        bundle.mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("filters/basic/fade.acv")) {
            Files.copy(in, new File(bundle, "fade.acv").toPath());
        }
        Files.write(new File(bundle, "config.json").toPath(), ("{\"identity\": \"fade\", \"name\": \"Fade\", "
                + "\"filters\": [{\"filterId\": \"fade\", \"type\": \"curve\", \"avc_file\": \"fade.acv\"}]}").getBytes());

        try {
            final PotoCameraActivity camera = open(new Intent());
            final GPUImageView preview = camera.findViewById(R.id.fp);
            camera.findViewById(R.id.ih).performClick();
            // The strip loads in the background, so the test waits until it holds more than one
            // child before clicking the child at index 1.
            await(() -> {
                RecyclerView strip = camera.findViewById(R.id.filter_panel);
                return strip != null && strip.getChildCount() > 1;
            });
            ((RecyclerView) camera.findViewById(R.id.filter_panel)).getChildAt(1).performClick();
            // Choosing the bundle grows the preview's FilterGroup to three filters with the curve
            // at index 1. Index 0 holds the tone adjuster, as the beauty test reads.
            await(() -> ((FilterGroup) preview.getFilter()).getFilters().size() == 3);
            assertTrue(((FilterGroup) preview.getFilter()).getFilters().get(1) instanceof CurveFilter);
        } finally {
            // FileManager keeps the first test's folder, so the bundle must not outlive this test.
            for (File f : bundle.listFiles()) f.delete();
            bundle.delete();
        }
    }

    @Test
    public void captureWritesTheCallersFileAndReturnsOk() throws Exception {
        // The caller's EXTRA_OUTPUT is a file URI in the app cache. After the shutter, the test
        // waits for the done view, then checks that the file has bytes.
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Intent intent = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        final PotoCameraActivity camera = open(intent);
        camera.findViewById(R.id.ig).performClick();
        await(() -> camera.findViewById(R.id.camera_done) != null);
        assertTrue(out.length() > 0);

        camera.findViewById(R.id.camera_done).performClick();
        // Clicking done sets RESULT_OK and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void captureWithoutOutputGoesToTheEditor() throws Exception {
        final PotoCameraActivity camera = open(new Intent());
        camera.findViewById(R.id.ig).performClick();
        // Without EXTRA_OUTPUT the result offers an edit view instead of done.
        await(() -> camera.findViewById(R.id.camera_edit) != null);

        camera.findViewById(R.id.camera_edit).performClick();
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(EditDetailActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the shot as a serializable ImageEntity under extraImage. Its URL
        // must be a non-empty file inside a potoselfie folder.
        ImageEntity shot = (ImageEntity) editor.getSerializableExtra("extraImage");
        assertTrue(shot.getUrl().contains("/potoselfie/") && new File(shot.getUrl()).length() > 0);
    }

    @Test
    public void backOnTheResultRetakes() throws Exception {
        final PotoCameraActivity camera = open(new Intent());
        camera.findViewById(R.id.ig).performClick();
        await(() -> camera.findViewById(R.id.camera_edit) != null);

        // Back on the result retakes instead of leaving: the activity stays open and reports it is
        // no longer capturing.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, camera.findViewById(R.id.g8).getVisibility());
        assertFalse(camera.isFinishing());
        assertFalse(camera.isCapturing());
    }

    @Test
    public void beautySliderSetsTheToneStrength() throws Exception {
        final PotoCameraActivity camera = open(new Intent());
        camera.findViewById(R.id.beauty).performClick();
        await(() -> camera.findViewById(R.id.beauty_strength) != null);
        SeekBar slider = camera.findViewById(R.id.beauty_strength);
        // The listener is called directly, as a user drag would be, with progress 30. The tone
        // adjuster at index 0 of the chain then reports a strength of 0.3.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 30, true);
        GPUImageView preview = camera.findViewById(R.id.fp);
        ToneFilterAdjuster tone = (ToneFilterAdjuster) ((FilterGroup) preview.getFilter()).getFilters().get(0);
        assertEquals(0.3f, tone.getStrength(), 0.001f);
    }

    @Test
    public void deniedCameraPermissionClosesTheCamera() {
        // Only write storage is granted here, and a denied camera result must finish the activity.
        PotoCameraActivity camera = open(new Intent(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera.onRequestPermissionsResult(999, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(camera.isFinishing());
    }

    @Test
    public void deniedStorageAfterACountdownGivesTheShutterBack() {
        PotoCameraActivity camera = open(new Intent(), Manifest.permission.CAMERA);
        camera.findViewById(R.id.g5).performClick();
        camera.findViewById(R.id.ig).performClick();
        // With the timer on, 3.1 s of looper time runs past the 3 s count before storage is
        // denied. The toolbar must then be visible and the shutter clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        camera.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, camera.findViewById(R.id.toolbar).getVisibility());
        assertTrue(camera.findViewById(R.id.ig).isClickable());
    }
}
