package com.LorreLio.potobase.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.entity.AlbumManager;
import com.LorreLio.potobase.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The photo grid of "enhance": a tapped photo opens in the editor, unless its file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private static EditActivity gridWith(File file) {
        AlbumManager.resetAlbums();
        AlbumManager.addImage(new ImageEntity("1", file.getPath(), file.getName(), 0, 0, "Pictures", 1, 400, 300, file.getParent()));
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
        assertEquals(photo.getPath(), ((ImageEntity) started.getSerializableExtra("extraImage")).getUrl());
    }

    @Test
    public void aPhotoWhoseFileIsGoneIsNotOpened() {
        File gone = new File("/nowhere/gone.jpg");
        assertNull(shadowOf(gridWith(gone)).getNextStartedActivity());
    }
}
