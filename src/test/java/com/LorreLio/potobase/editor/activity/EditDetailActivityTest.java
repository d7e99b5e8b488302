/*
 * Drives EditDetailActivity through each editing tool on a generated 400 by 300 photo and checks
 * what a confirmed edit records. That means the editor objects in the "data" extra, the stickers
 * in "editor_stickers", or the pixels of the preview and of the image EditorSaveParser renders.
 * Static helpers open the editor, pick a tool by its index in the navigation strip, click views
 * and step the paused main looper. They mix real sleeps with fake time where work runs on other
 * threads. Every editor opened here is tracked and torn down after each test; EditActivityTest
 * reuses photo() and settle.
 */
package com.LorreLio.potobase.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.mainpage.FakeMediaStore;
import com.LorreLio.potobase.activity.scer.ImageScerManualActivity;
import com.LorreLio.potobase.editor.entity.AdjustEditor;
import com.LorreLio.potobase.editor.entity.Editor;
import com.LorreLio.potobase.editor.entity.FilterEditor;
import com.LorreLio.potobase.editor.entity.FocusEditor;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.entity.TextStickerEntity;
import com.LorreLio.potobase.service.EditorSaveParser;
import com.LorreLio.potobase.service.SaverService;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.widget.cropview.FocusView;
import com.LorreLio.potobase.widget.mosaic.MosaicView;
import com.LorreLio.potobase.widget.pieceview.StickerView;
import com.LorreLio.potobase.widget.stickertext.FocusStickerComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's tools, each confirmed onto the stack, on a photo whose left half is a red and blue
 * checkerboard and whose right half is green.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDetailActivityTest {
    /**
     * Controllers of every editor open() built in the current test; static because the helpers
     * that fill it are static; emptied by closeEditors.
     */
    private static final List<ActivityController<EditDetailActivity>> opened = new ArrayList<>();

    /**
     * Each editor stays registered on the app's bus until it is destroyed.
     */
    @After
    public void closeEditors() {
        for (ActivityController<EditDetailActivity> controller : opened) {
            // Pause, stop and destroy, in lifecycle order.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * Overwrites the same cache file, photo.jpg, each time, as a JPEG at quality 95. In the left
     * half, 16-pixel squares are red where x / 16 + y / 16 is even and blue where it is odd: (20,
     * 5) gives 1 + 0 = 1 and is blue. From x = 200 on, every pixel is green.
     */
    static File photo() throws Exception {
        int w = 400, h = 300;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = x >= w / 2 ? Color.GREEN : ((x / 16 + y / 16) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Advances the paused main looper by this much fake time, running the tasks that fall due; no
     * real time passes.
     */
    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The photo decodes off the main thread, so null here means the image view has no bitmap yet.
     */
    static Bitmap shown(EditDetailActivity activity) {
        ImageView view = activity.findViewById(R.id.cropImageView);
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Opens the editor as the grid does and waits for the photo, which decodes on a thread.
     */
    static EditDetailActivity open() throws Exception {
        File file = photo();
        // Null id and an empty bucket name, with the size given as 400 by 300 to match photo().
        ImageEntity image = new ImageEntity(null, file.getPath(), file.getName(), 0, 0, "", 0, 400, 300, file.getParent());
        return open(new Intent(RuntimeEnvironment.getApplication(), EditDetailActivity.class).putExtra("extraImage", image));
    }

    static EditDetailActivity open(Intent intent) throws Exception {
        // Resets the static pendingBitmap, which otherwise keeps its value from an earlier test.
        ImageScerManualActivity.pendingBitmap = null;
        ActivityController<EditDetailActivity> controller = Robolectric.buildActivity(EditDetailActivity.class, intent).setup();
        opened.add(controller);
        final EditDetailActivity activity = controller.get();
        // Waits for the decoded photo, then allows 500 ms more of looper time.
        waitFor(() -> shown(activity) != null);
        settle(500);
        return activity;
    }

    /**
     * Scrolls first so the holder at index is laid out rather than null, then clicks it and runs
     * 1000 ms of looper time. The tests use 0 filter, 1 adjust, 2 crop, 3 text, 4 sticker, 5
     * focus, 6 mirror and 7 brush.
     */
    static void tool(EditDetailActivity activity, int index) {
        RecyclerView navigation = activity.findViewById(R.id.recyclerView_navigation);
        navigation.scrollToPosition(index);
        settle(100);
        navigation.findViewHolderForAdapterPosition(index).itemView.performClick();
        settle(1000);
    }

    /**
     * Every click is followed by 1000 ms of looper time for the posted work.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle(1000);
    }

    /**
     * Looks only at direct children, not deeper descendants, and returns the first instance of
     * type, or null.
     */
    static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Robolectric lists an asset folder file by file, where Android lists its sub-folders, so the
     * loaders find no shipped material; the tests hand it in as downloaded material instead.
     */
    static void asDownloaded(String assets, String materialDir) throws Exception {
        File dir = new File(materialDir, new File(assets).getName());
        dir.mkdirs();
        for (String name : RuntimeEnvironment.getApplication().getAssets().list(assets)) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assets + "/" + name)) {
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Up to 300 rounds of 10 ms real sleep plus 10 ms of looper time, about 3 s of each; the final
     * assert fails the test if ready never turns true.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 300 && !ready.call(); i++) {
            Thread.sleep(10);
            settle(10);
        }
        assertTrue(ready.call());
    }

    /**
     * Saves, as the save button does, and returns the intent that starts the saver.
     */
    static Intent save(EditDetailActivity activity) {
        // Returns null if the click started no activity.
        click(activity, R.id.tv_ok);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void filterIsRecordedWithItsStrength() throws Exception {
        asDownloaded("filters/basic", FileManager.getInstance().getFilterDir());
        EditDetailActivity activity = open();
        // Its second entry is the filter whose id is checked below as "fade".
        tool(activity, 0);
        final RecyclerView panel = activity.findViewById(R.id.filter_panel);
        waitFor(() -> panel.getAdapter() != null && panel.findViewHolderForAdapterPosition(1) != null);
        panel.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(1000);
        // A second tap on the chosen filter, past the half second of wall-clock time within
        // which the panel drops taps, slides the strength bar in over the index row.
        Thread.sleep(600);
        panel.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(1000);
        SeekBar strength = activity.findViewById(R.id.seekBar_progress);
        View bar = activity.findViewById(R.id.layout_progress);
        assertTrue(bar.isShown());
        assertEquals(0f, bar.getTranslationY(), 0);
        long t = SystemClock.uptimeMillis();
        // Pressing at 90% of the bar's width and dragging to 30% leaves a progress strictly
        // between 0 and 100, whatever the bar's padding.
        strength.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, strength.getWidth() * 0.9f, 5, 0));
        strength.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, strength.getWidth() * 0.3f, 5, 0));
        strength.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, strength.getWidth() * 0.3f, 5, 0));
        settle(500);
        int chosen = strength.getProgress();
        assertTrue(chosen > 0 && chosen < 100);
        // The strength bar and then the panel are confirmed before saving.
        click(activity, R.id.img_ok);
        click(activity, R.id.expandPanel_confirm);
        Intent saver = save(activity);
        FilterEditor filter = (FilterEditor) saver.getExtras().<Editor>getParcelableArrayList("data").get(0);
        assertEquals("fade", filter.getFilter().getFilterId());
        // The intensity is the progress over 100, so a progress of 30 is recorded as 0.3.
        assertEquals(chosen / 100f, filter.getIntensity(), 1e-4);
        // The saver reads the filter's curve file again and renders the full-size photo.
        assertEquals(400, BitmapFactory.decodeFile(EditorSaveParser.getInstance().saveEditedImage(saver)).getWidth());
    }

    @Test
    public void adjustIsRecordedAsScales() throws Exception {
        EditDetailActivity activity = open();
        tool(activity, 1);
        ((SeekBar) activity.findViewById(R.id.seekbar_brightness)).setProgress(150);
        ((SeekBar) activity.findViewById(R.id.seekbar_contrast)).setProgress(50);
        settle(500);
        click(activity, R.id.expandPanel_confirm);
        AdjustEditor adjust = (AdjustEditor) save(activity).getExtras().<Editor>getParcelableArrayList("data").get(0);
        // 150 becomes 1.25 and 50 becomes 0.75, which fits 0.5 + progress / 200; saturation, left
        // untouched, stays at 1.
        assertEquals(1.25f, adjust.getBrightness(), 1e-4);
        assertEquals(0.75f, adjust.getContrast(), 1e-4);
        assertEquals(1f, adjust.getSaturation(), 0);
    }

    @Test
    public void focusIsRecordedWhereTheCircleWasDragged() throws Exception {
        final EditDetailActivity activity = open();
        final Bitmap before = shown(activity);
        tool(activity, 5);
        FocusView focus = child((ViewGroup) activity.findViewById(R.id.rela_content), FocusView.class);
        // Drags the circle from the view's centre to the right by a tenth of the width, so its
        // centre moves from 0.5 to 0.6 of the width and stays at 0.5 of the height.
        float x = focus.getWidth() / 2f, y = focus.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        focus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        focus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + focus.getWidth() / 10f, y, 0));
        focus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + focus.getWidth() / 10f, y, 0));
        // The focus preview renders on a worker thread, which also keeps the circle.
        waitFor(() -> shown(activity) != before);
        click(activity, R.id.expandPanel_confirm);
        FocusEditor edit = (FocusEditor) save(activity).getExtras().<Editor>getParcelableArrayList("data").get(0);
        assertEquals(1, edit.getShape());
        // The first point is the dragged x; the shape, the radius of 0.3 and the blur mode are
        // values the test never changes.
        assertEquals(0.6f, edit.getXPoints()[0], 1e-3);
        assertEquals(0.5f, edit.getXPoints()[1], 1e-3);
        assertEquals(0.3f, edit.getRadius(), 1e-4);
        assertEquals(3, edit.getBlurMode());
    }

    @Test
    public void textAppearsInTheColourChosenOnThePanel() throws Exception {
        EditDetailActivity activity = open();
        tool(activity, 3);
        FocusStickerComponent text = child((ViewGroup) activity.findViewById(R.id.rela_sticker), FocusStickerComponent.class);
        // The text sticker's view is an EditText that the test types into.
        EditText edit = (EditText) text.getComponentView();
        edit.setText("Hello");
        click(activity, R.id.btn_color);
        RecyclerView colours = activity.findViewById(R.id.recy_color_panel);
        // The swatch at position 9 turns the text rgb(255, 254, 3) at once, before the panel is
        // closed.
        colours.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertEquals(Color.rgb(255, 254, 3), edit.getCurrentTextColor());
        click(activity, R.id.btn_done);
        // Text stickers are saved in "editor_stickers", not in "data", with their text and colour.
        TextStickerEntity saved = (TextStickerEntity) ((List<?>) save(activity).getSerializableExtra("editor_stickers")).get(0);
        assertEquals("Hello", saved.getText());
        assertEquals(Color.rgb(255, 254, 3), saved.getColor());
    }

    @Test
    public void stickerTappedInThePanelAppearsOnThePhoto() throws Exception {
        // The sticker loader finds only stickers handed in as downloaded material.
        asDownloaded("stickers/basic", FileManager.getInstance().getStickerDir());
        EditDetailActivity activity = open();
        tool(activity, 4);
        // The sticker grid uses the same filter_panel id.
        final RecyclerView grid = activity.findViewById(R.id.filter_panel);
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(500);
        assertNotNull(child((ViewGroup) activity.findViewById(R.id.rela_sticker), StickerView.class));
        List<?> stickers = (List<?>) save(activity).getSerializableExtra("editor_stickers");
        assertTrue(((StickerEntity) stickers.get(0)).getImgpath().endsWith(".png"));
    }

    @Test
    public void cropGivesTheChosenRatioUndoAndRedoWalkTheStackAndTheSaveFollowsTheCrop() throws Exception {
        EditDetailActivity activity = open();
        Bitmap original = shown(activity);
        tool(activity, 2);
        RecyclerView ratios = activity.findViewById(R.id.resize_recycler);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick(); // 1:1
        settle(500);
        click(activity, R.id.expandPanel_confirm);
        Bitmap cropped = shown(activity);
        // A 1:1 crop of the preview must be square to within one pixel.
        assertEquals(cropped.getWidth(), cropped.getHeight(), 1);

        // Undo restores the original preview size and redo brings back the cropped one.
        click(activity, R.id.frame_backward);
        assertEquals(original.getWidth(), shown(activity).getWidth());
        assertEquals(original.getHeight(), shown(activity).getHeight());
        click(activity, R.id.frame_forward);
        assertEquals(cropped.getWidth(), shown(activity).getWidth());

        Intent saver = save(activity);
        String saved = EditorSaveParser.getInstance().saveEditedImage(saver);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding bounds only reads the type and size without building a bitmap.
        BitmapFactory.decodeFile(saved, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(bounds.outWidth, bounds.outHeight, 2);
        // A square from the 400 by 300 photo is at most 300 a side; the test needs more than 200.
        assertTrue(bounds.outWidth > 200);
    }

    @Test
    public void anEditAfterUndoReplacesTheUndoneOne() throws Exception {
        EditDetailActivity activity = open();
        // Confirms a crop, undoes twice, then confirms an adjust; only the adjust is saved, so the
        // undone crop is no longer on the stack.
        tool(activity, 2);
        click(activity, R.id.expandPanel_confirm);
        click(activity, R.id.frame_backward);
        click(activity, R.id.frame_backward);
        tool(activity, 1);
        click(activity, R.id.expandPanel_confirm);
        ArrayList<Editor> edits = save(activity).getExtras().getParcelableArrayList("data");
        assertEquals(1, edits.size());
        assertTrue(edits.get(0) instanceof AdjustEditor);
    }

    @Test
    public void mirrorInAnEditorOpenedFromTheSaverReflectsTheChosenHalf() throws Exception {
        // The first editor stays open, and on the bus, under the saver and the second editor.
        Intent first = save(open());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SaverActivity saver = Robolectric.buildActivity(SaverActivity.class, first).setup().get();
        settle(500);
        // The saver starts SaverService, and running that intent synchronously performs the save,
        // after which ss_makenew is enabled.
        Robolectric.buildIntentService(SaverService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
        settle(1000);
        assertTrue(saver.findViewById(R.id.ss_makenew).isEnabled());
        click(saver, R.id.ss_makenew);
        assertEquals(EditActivity.class.getName(), shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
        // The second editor opens the way the grid opens it: the test photo is copied over the one
        // file the fake store lists, and that file is tapped in EditActivity's grid.
        File listed = FakeMediaStore.install(Color.BLACK).get(0);
        Files.copy(photo().toPath(), listed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EditDetailActivity activity = open(shadowOf(EditActivityTest.gridWith(listed)).getNextStartedActivity());
        tool(activity, 6);
        // frame_left picks the left half as the one to reflect.
        click(activity, R.id.frame_left);
        click(activity, R.id.expandPanel_confirm);
        Bitmap mirrored = shown(activity);
        int w = mirrored.getWidth(), y = mirrored.getHeight() / 2;
        // The right edge, green in the photo, now holds a reflected checkerboard colour, so its
        // green channel falls below 100.
        assertTrue(Color.green(mirrored.getPixel(w - 3, y)) < 100);
        // Pixels at x and w − 1 − x on the middle row match exactly, checked every 7 pixels across
        // the left half.
        for (int x = 2; x < w / 2 - 2; x += 7) {
            assertEquals(mirrored.getPixel(x, y), mirrored.getPixel(w - 1 - x, y));
        }

        // The saver reflects the full-size photo the same way.
        Bitmap saved = BitmapFactory.decodeFile(EditorSaveParser.getInstance().saveEditedImage(save(activity)));
        assertEquals(400, saved.getWidth());
        assertTrue(Color.green(saved.getPixel(396, 150)) < 100);
        // JPEG compression shifts colours a little, so mirrored pairs x and 399 − x only need to
        // lie within a distance of 60.
        for (int x = 5; x < 190; x += 13) {
            assertTrue(distance(saved.getPixel(x, 150), saved.getPixel(399 - x, 150)) < 60);
        }
    }

    @Test
    public void brushPixelatesOnlyThePaintedArea() throws Exception {
        EditDetailActivity activity = open();
        Bitmap before = shown(activity).copy(Bitmap.Config.ARGB_8888, false);
        tool(activity, 7);
        MosaicView mosaic = child((ViewGroup) activity.findViewById(R.id.rela_content), MosaicView.class);
        assertNotNull(mosaic);
        float y = mosaic.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One stroke at mid height, from x = 2 to 20 pixels short of the middle, paints the
        // checkerboard side only.
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, mosaic.getWidth() / 2f - 20, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, mosaic.getWidth() / 2f - 20, y, 0));
        click(activity, R.id.expandPanel_confirm);
        Bitmap after = shown(activity);
        int cy = after.getHeight() / 2, changed = 0;
        // Counts changed pixels along the stroke, stopping 30 pixels short of the middle; the
        // pixel at (10, 3) near the top edge must be left alone.
        for (int x = 4; x < after.getWidth() / 2 - 30; x++) {
            changed += after.getPixel(x, cy) != before.getPixel(x, cy) ? 1 : 0;
        }
        assertTrue(changed > 10);
        assertEquals(before.getPixel(10, 3), after.getPixel(10, 3));

        // The saver replays the stroke with the effect image it painted.
        Bitmap saved = BitmapFactory.decodeFile(EditorSaveParser.getInstance().saveEditedImage(save(activity)));
        // The saved image has the preview's width.
        assertEquals(after.getWidth(), saved.getWidth());
        int painted = 0, replayed = 0;
        for (int x = 4; x < after.getWidth() / 2 - 30; x++) {
            // Where the brush changed a pixel strongly (distance over 100), the saved pixel should
            // be nearer the painted colour than the original. More than three quarters must be, so
            // 20 painted pixels need at least 16.
            if (distance(after.getPixel(x, cy), before.getPixel(x, cy)) > 100) {
                painted++;
                replayed += distance(saved.getPixel(x, cy), after.getPixel(x, cy)) < distance(saved.getPixel(x, cy), before.getPixel(x, cy)) ? 1 : 0;
            }
        }
        assertTrue(painted > 5 && replayed > painted * 3 / 4);
    }

    /**
     * Sums the absolute red, green and blue differences, from 0 to 765, ignoring alpha; pure red
     * against pure green gives 255 + 255 + 0 = 510.
     */
    static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void backWithChangesAsksBeforeDiscarding() throws Exception {
        EditDetailActivity activity = open();
        tool(activity, 1);
        // Adjust is opened and cancelled, then back is pressed: the editor shows the dialog and
        // stays open until dialog_confrim is clicked.
        click(activity, R.id.expandPanel_cancel);
        activity.onBackPressed();
        settle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.dialog_confrim).performClick();
        settle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brushReopenedAfterTheEraserLetsTheRadiusBeSet() throws Exception {
        EditDetailActivity activity = open();
        tool(activity, 7);
        // Switching to the eraser, cancelling and reopening the brush must leave the radius bar
        // enabled.
        click(activity, R.id.frame_eraser);
        click(activity, R.id.expandPanel_cancel);
        tool(activity, 7);
        assertTrue(activity.findViewById(R.id.seekbar_radius).isEnabled());
    }
}
