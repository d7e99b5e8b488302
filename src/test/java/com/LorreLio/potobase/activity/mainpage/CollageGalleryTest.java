/*
 * Tests the collage picker in MainCollageActivity against a fake media store of 13 generated
 * photos. Setup installs the store and runs MediaUpdateService synchronously before the activity
 * is built, so the grid already has its photos. The tests tap grid cells, the layout strip, the
 * camera button, the album list and the selection page, then check the selection counter, the
 * toast and the started intents. Each list lookup goes through a helper that forces a fixed
 * layout, so view holders exist to be clicked.
 */
package com.LorreLio.potobase.activity.mainpage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.activity.MainCollageActivity;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.newcollage.view.BraveCollageActivity;
import com.LorreLio.potobase.newcollage.view.widget.emperor.EmperorLayout;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;

import com.prilalio.PotoCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageGalleryTest {

    /**
     * Rebuilt before every test by openGallery.
     */
    private MainCollageActivity activity;

    @Before
    public void openGallery() throws Exception {
        // Granted up front so no permission request stands between the tests and the gallery and
        // camera paths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        int[] colors = new int[13];
        // Thirteen distinct colours running from blue towards red: i = 0 gives rgb(0, 0, 255) and
        // i = 12 gives rgb(120, 0, 135).
        for (int i = 0; i < colors.length; i++) colors[i] = Color.rgb(10 * i, 0, 255 - 10 * i);
        FakeMediaStore.install(colors);
        // handleIntent runs the service's work on the test thread, so the media data is loaded
        // before the activity is built.
        Robolectric.buildIntentService(MediaUpdateService.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaUpdateService.class)).create().handleIntent();
        activity = Robolectric.buildActivity(MainCollageActivity.class).setup().get();
        // Runs the main-looper tasks posted during setup.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measures and lays out the list at an exact 480 by 2000 so the RecyclerView binds its visible
     * rows; without a layout, findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView list(int id) {
        RecyclerView view = activity.findViewById(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    /**
     * Taps the first count grid cells in order, re-laying out the grid and idling the main looper
     * after each tap so the next cell is bound and the selection is updated.
     */
    private void pick(int count) {
        for (int i = 0; i < count; i++) {
            list(R.id.image_picker_recycler).findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pickedPhotosOpenTheEditorWithALayoutOfThatCount() {
        // Two picks make the layout strip visible; tapping its first layout starts the editor.
        pick(2);
        RecyclerView strip = list(R.id.maincollage_layout_recycler);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutview).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BraveCollageActivity.class.getName(), next.getComponent().getClassName());
        // The editor gets the picks under "bc_imagelist" and a layout id under "bc_layout", which
        // the cache resolves to a layout whose count matches the two picks.
        List<ImageEntity> images = (List<ImageEntity>) next.getSerializableExtra("bc_imagelist");
        assertEquals(2, images.size());
        assertEquals(2, LayoutConfigCache.getInstance().findById(next.getStringExtra("bc_layout")).getCount());
        // Building the editor from that same intent checks that it lays out one piece per picked
        // photo.
        BraveCollageActivity editor = Robolectric.buildActivity(BraveCollageActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        EmperorLayout pieces = editor.findViewById(R.id.bc_pieces);
        assertEquals(2, pieces.collectPrinceEntities().size());
    }

    @Test
    public void aThirteenthPhotoIsRefusedWithTheLimitMessage() {
        // Twelve picks reach the limit; the thirteenth is refused with a toast and the counter
        // stays at 12.
        pick(13);
        assertEquals("You can pick up to 12 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("12", ((TextView) activity.findViewById(R.id.gallery_selectednum)).getText().toString());
    }

    @Test
    public void aPhotoFromTheCameraIsAddedToTheSelection() throws Exception {
        activity.findViewById(R.id.gallery_camerabtn).performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(PotoCameraActivity.class.getName(), camera.getComponent().getClassName());
        // the camera writes its picture where it was asked to
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the activity has to find the picture through the
        // output URI it put in the camera intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) activity.findViewById(R.id.gallery_selectednum)).getText().toString());
    }

    @Test
    public void anotherAlbumFromTheBucketListFillsTheGrid() {
        activity.findViewById(R.id.gallery_bucket).performClick();
        ShadowLooper.idleMainLooper();
        // All Photos, Camera, Pictures, then the fake store's DCIM album
        list(R.id.gallery_bucket_page).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Position 1, the Camera album, holds none of the fake store's photos, which all sit in
        // DCIM.
        assertEquals(0, list(R.id.image_picker_recycler).getAdapter().getItemCount());
        activity.findViewById(R.id.gallery_bucket).performClick();
        ShadowLooper.idleMainLooper();
        list(R.id.gallery_bucket_page).findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Position 3, the DCIM album, holds all 13.
        assertEquals(13, list(R.id.image_picker_recycler).getAdapter().getItemCount());
    }

    @Test
    public void theSelectionPageListsThePicksAndClearEmptiesIt() {
        pick(2);
        activity.findViewById(R.id.gallery_selectedbtn).performClick();
        ShadowLooper.idleMainLooper();
        // the two picks and the add tile
        assertEquals(3, list(R.id.image_picker_recycler).getAdapter().getItemCount());
        // Clear resets the counter to 0 and hides the layout strip.
        activity.findViewById(R.id.clear_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", ((TextView) activity.findViewById(R.id.gallery_selectednum)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.maincollage_layout_recycler).getVisibility());
    }
}
