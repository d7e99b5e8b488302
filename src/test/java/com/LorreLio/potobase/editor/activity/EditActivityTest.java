/*
 * Tests EditActivity's photo grid with albums set directly through AlbumManager instead of the
 * media store. Taps and camera results are checked through the intent that starts
 * EditDetailActivity, whose "extraImage" extra carries the chosen ImageEntity. The photos come
 * from EditDetailActivityTest.photo(). Each test resets AlbumManager first, since its albums are
 * static state that outlives a test.
 */
package com.LorreLio.potobase.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.entity.AlbumManager;
import com.LorreLio.potobase.entity.ImageEntity;

import com.prilalio.PotoCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The photo grid of "enhance": a tapped photo, or one just taken with the camera, opens in the
 * editor, unless its file is gone; the album popup switches the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Replaces the albums with one "Pictures" entry per file, each with id "1" and a stated size
     * of 400 by 300. It opens the activity, idles the main looper so the grid is bound, and taps
     * the first cell; the caller reads the started intent from the returned activity.
     */
    static EditActivity gridWith(File... files) {
        AlbumManager.resetAlbums();
        for (File file : files) {
            AlbumManager.addImage(new ImageEntity("1", file.getPath(), file.getName(), 0, 0, "Pictures", 1, 400, 300, file.getParent()));
        }
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.image_picker_recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    @Test
    public void aPhotoTappedInTheGridOpensInTheEditor() throws Exception {
        File photo = EditDetailActivityTest.photo();
        Intent started = shadowOf(gridWith(photo)).getNextStartedActivity();
        assertEquals(EditDetailActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the same path that was given to the album entry.
        assertEquals(photo.getPath(), ((ImageEntity) started.getSerializableExtra("extraImage")).getUrl());
    }

    @Test
    public void aPhotoTakenWithTheCameraOpensInTheEditor() throws Exception {
        AlbumManager.resetAlbums();
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        activity.findViewById(R.id.img_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(PotoCameraActivity.class.getName(), camera.getComponent().getClassName());
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Copying the 400 by 300 test photo to the output path plays the camera's part.
        Files.copy(EditDetailActivityTest.photo().toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        ImageEntity image = (ImageEntity) editor.getSerializableExtra("extraImage");
        assertEquals(taken.getPath(), image.getUrl());
        // The album was empty, so the width of 400 comes from the copied file itself.
        assertEquals(400, image.getWidth());
    }

    @Test
    public void anAlbumChosenInThePopupFillsTheGrid() throws Exception {
        File photo = EditDetailActivityTest.photo();
        AlbumManager.resetAlbums();
        // Two one-photo albums, Home and Trips; the grid starts out showing both photos.
        AlbumManager.addImage(new ImageEntity("1", photo.getPath(), "a.jpg", 0, 0, "Home", 1, 400, 300, "/sdcard/Home"));
        AlbumManager.addImage(new ImageEntity("2", photo.getPath(), "b.jpg", 0, 0, "Trips", 2, 400, 300, "/sdcard/Trips"));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.image_picker_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        activity.findViewById(R.id.spinner_pop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content is a RecyclerView measured and laid out by hand at 320 by 480, so
        // its rows get bound.
        RecyclerView albums = (RecyclerView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        albums.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 320, 480);
        // Rows are searched by title, skipping the first and last positions, so only the album
        // rows between them are checked.
        for (int i = 1; i < albums.getAdapter().getItemCount() - 1; i++) {
            View row = albums.findViewHolderForAdapterPosition(i).itemView;
            if ("Trips".equals(((TextView) row.findViewById(R.id.text_bucket_title)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After Trips is chosen, the grid holds only its one photo.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoWhoseFileIsGoneIsNotOpenedAndTheNextTapOnAGoodOneIs() throws Exception {
        File photo = EditDetailActivityTest.photo();
        // The first cell points at a file that does not exist, so tapping it starts nothing.
        EditActivity activity = gridWith(new File("/nowhere/gone.jpg"), photo);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 100 ms of main-looper time pass before the second tap, on the good photo at position 1.
        EditDetailActivityTest.settle(100);
        RecyclerView grid = activity.findViewById(R.id.image_picker_recycler);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(photo.getPath(), ((ImageEntity) started.getSerializableExtra("extraImage")).getUrl());
    }

    @Test
    public void aPhotoTakenWhileTheGridWasRecreatedStillOpensInTheEditor() throws Exception {
        AlbumManager.resetAlbums();
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
        controller.get().findViewById(R.id.img_camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(EditDetailActivityTest.photo().toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // e.g. the phone is turned while the camera is in front
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(taken.getPath(), ((ImageEntity) editor.getSerializableExtra("extraImage")).getUrl());
    }
}
