/*
 * Drives the collage editor end to end with native graphics, so the saved JPEGs hold real pixels.
 * setUp grants storage, puts three solid-colour photos (red, blue, green) in FakeMediaStore, and
 * opens the editor on the first two with the layout that LayoutConfigCache gives for two shapes.
 * Tests act through bottom panel tabs, recycler rows, seek bar listeners and dispatched touches,
 * then call save, which returns the extras handed to SaverActivity. runSaver renders those extras
 * to a file, and savedCollages finds it so its pixels can be checked. The editor's controller sits
 * in a static field, so a test can deliver a new intent to the running editor.
 */
package com.LorreLio.potobase.newcollage.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.entity.StickerImageInfoBundle;
import com.LorreLio.potobase.entity.TextureEntity;
import com.LorreLio.potobase.entity.StickerParentEntity;
import com.google.gson.Gson;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.activity.MainCollageActivity;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.setting.SettingActivity;
import com.LorreLio.potobase.activity.mainpage.FakeMediaStore;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.newcollage.view.widget.emperor.EmperorLayout;
import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.service.SaverService;
import com.LorreLio.potobase.newcollage.view.addactivity.CollageAddActivity;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;
import com.LorreLio.potobase.widget.CanvasLayout;
import com.LorreLio.potobase.widget.stickertext.StickerEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BraveCollageActivityTest {

    /**
     * Replaced in every setUp; tests that open a second editor keep it in a local variable.
     */
    private BraveCollageActivity editor;

    /**
     * Each installed file becomes an ImageEntity with its list index as id and its absolute path
     * as URL; the other constructor values are the same fixed numbers for every photo.
     */
    static ArrayList<ImageEntity> photos(int... colors) throws Exception {
        List<File> files = FakeMediaStore.install(colors);
        ArrayList<ImageEntity> images = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            images.add(new ImageEntity("" + i, f.getAbsolutePath(), f.getName(), 0, 0, "DCIM", 7, 40, 30));
        }
        return images;
    }

    /**
     * Static, so it holds the controller of the editor that open() built last;
     * photosAddedFromTheLayoutPanelJoinTheCollage relies on that being this test's editor.
     */
    private static ActivityController<BraveCollageActivity> controller;

    static BraveCollageActivity open(ArrayList<ImageEntity> images) {
        // The start layout is the one LayoutConfigCache finds for this many shapes;
        // aLayoutFromTheLayoutPanelReplacesTheCollageLayout compares against the same lookup for
        // 2.
        String layout = LayoutConfigCache.getInstance().findByShapeCount(images.size()).getId();
        // buildEditorBundle is given a view laid out at 100 by 100 at the origin, so its bounds
        // are not empty.
        View anchor = new View(RuntimeEnvironment.getApplication());
        anchor.layout(0, 0, 100, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BraveCollageActivity.class)
                .putExtras(BraveCollageActivity.buildEditorBundle(images, layout, anchor));
        // Window focus is given after setup, then 500 ms of looper time run what the editor
        // posted.
        controller = Robolectric.buildActivity(BraveCollageActivity.class, intent).setup().windowFocusChanged(true);
        idle(500);
        return controller.get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Measures and lays out the list at a fixed 1200 by 400, so the recycler binds its rows even
     * though no window lays it out. findViewHolderForAdapterPosition gives null for a position
     * that did not fit, and the caller's itemView then throws.
     */
    static RecyclerView.ViewHolder item(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 400);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps save and returns what the editor hands to the saver. */
    static Bundle save(BraveCollageActivity activity) {
        // The 300 ms let the click's posted work start the saver. The intent is consumed here, so
        // a later save in the same test sees only its own start.
        activity.findViewById(R.id.bc_save).performClick();
        idle(300);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaverActivity.class.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted, so opening photos and writing the saved picture
        // need no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<ImageEntity> images = photos(Color.RED, Color.BLUE, Color.GREEN);
        // A copy of the first two entries, so the editor starts with red and blue; green stays in
        // the store for the tests that add or replace a photo.
        editor = open(new ArrayList<>(images.subList(0, 2)));
    }

    /**
     * Clicks the bottom panel item at this position; the tests use 0 for the layout strips, 1 for
     * the border bars, 2 for colours and backgrounds, and 5 for text.
     */
    private void tab(int position) {
        item(editor.getWindow().getDecorView(), R.id.bottom_panel_recycler, position).itemView.performClick();
        idle(500);
    }

    private BraveCollageActivity.CollageEntity template() {
        // Parses the template the editor stores in the BRAVE preferences under TEMPLATE; it is
        // read after save, so it gives the layout the editor kept.
        return new Gson().fromJson(AppContext.getSharedPreferences2("BRAVE").getString("TEMPLATE", ""),
                BraveCollageActivity.CollageEntity.class);
    }

    @Test
    public void aLayoutFromTheLayoutPanelReplacesTheCollageLayout() {
        tab(0);
        String before = template() == null ? null : template().getLayout();
        // Clicks row 1 of the layout strip through its inner layout view rather than through the
        // row.
        item(editor.getWindow().getDecorView(), R.id.bc_layout_layoutrecycler, 1).itemView
                .findViewById(R.id.item_bc_layout_layoutview).performClick();
        idle(500);
        save(editor);
        String chosen = template().getLayout();
        // The chosen layout must differ from the default for two shapes and still have two cells,
        // so each photo keeps a cell.
        assertNotEquals(LayoutConfigCache.getInstance().findByShapeCount(2).getId(), chosen);
        assertEquals(2, LayoutConfigCache.getInstance().findById(chosen).getCount());
    }

    @Test
    public void theAdjustBarsSetBorderAndSpacing() {
        tab(1);
        for (int id : new int[]{R.id.bc_border_outer, R.id.bc_border_inner}) {
            SeekBar bar = editor.findViewById(id);
            // Calls the listener directly with maximum progress and fromUser true, as a drag to
            // the end would.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax(), true);
        }
        Bundle extras = save(editor);
        // A full outer bar is expected to give 0.15 and a full inner bar 0.05; the 1e-4 tolerance
        // absorbs float rounding.
        assertEquals(0.15f, extras.getFloat("c_outerp"), 1e-4);
        assertEquals(0.05f, extras.getFloat("c_innerp"), 1e-4);
    }

    @Test
    public void aColourFromTheFramePanelBecomesTheBackground() {
        tab(2);
        // Colour position 6 is expected to give rgb(255, 101, 63), held in both entries of
        // c_bgcolors.
        item(editor.getWindow().getDecorView(), R.id.color_recycler, 6).itemView.performClick();
        idle(300);
        int[] colors = save(editor).getIntArray("c_bgcolors");
        assertEquals(Color.rgb(255, 101, 63), colors[0]);
        assertEquals(colors[0], colors[1]);
    }

    @Test
    public void aStickerIsAddedToTheCollage() {
        // what the sticker panel hands over for a sticker of the installed set
        StickerImageInfoBundle heart = new StickerImageInfoBundle();
        // The sticker is handed over by calling onStickerSelected directly, without going through
        // the panel; the path points into the basic asset set.
        heart.setId(20000);
        heart.setPath("file:///android_asset/stickers/basic/heart.png");
        editor.onStickerSelected(heart);
        idle(500);
        List<StickerParentEntity> stickers = (List<StickerParentEntity>) save(editor).getSerializable("c_stickers");
        assertEquals(1, stickers.size());
        // The saved sticker keeps an asset URL under stickers.
        assertTrue(((StickerEntity) stickers.get(0)).getImgpath().startsWith("file:///android_asset/stickers/"));
    }

    @Test
    public void aTypedTextShowsOnTheCanvasAndInTheSavedPicture() {
        tab(5);
        // Types straight into the editor's text field, then commits with Done.
        StickerEditText text = editor.getEditText();
        text.setText("HELLO");
        editor.findViewById(R.id.btn_done).performClick();
        idle(500);
        assertTrue(text.isShown());
        // Once Done has had 500 ms of looper time, the text must be shown at full alpha and with
        // no vertical offset.
        assertEquals(1f, text.getAlpha(), 0);
        assertEquals(0f, text.getTranslationY(), 0);
        runSaver(save(editor));
        // the photos are red and blue on white: only the text is dark
        Bitmap jpeg = BitmapFactory.decodeFile(savedCollages()[0].getPath());
        int[] pixels = new int[jpeg.getWidth() * jpeg.getHeight()];
        jpeg.getPixels(pixels, 0, jpeg.getWidth(), 0, 0, jpeg.getWidth(), jpeg.getHeight());
        // Counts pixels whose three channels are all below 80. Solid red, blue and white each have
        // a channel near 255, so more than 1000 dark pixels means the text was drawn into the
        // JPEG.
        int dark = 0;
        for (int pixel : pixels) {
            if (Color.red(pixel) < 80 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) dark++;
        }
        assertTrue(dark > 1000);
    }

    @Test
    public void aRatioFromTheLayoutPanelReshapesTheCanvasAndKeepsThePattern() {
        tab(0);
        // the strip's third layout splits the square along its diagonal
        item(editor.getWindow().getDecorView(), R.id.bc_layout_layoutrecycler, 2).itemView
                .findViewById(R.id.item_bc_layout_layoutview).performClick();
        idle(500);
        CanvasLayout canvas = editor.findViewById(R.id.bc_canvas);
        // the ratio bar: 1:1, 4:5, 4:3, 2:1, 2:3, cover, 16:9, 3:4
        item(editor.getWindow().getDecorView(), R.id.bc_layout_resizerecycler, 1).itemView.performClick();
        idle(500);
        // Ratio position 1 must make the canvas ratio 4/5 = 0.8, within 1e-3.
        assertEquals(4f / 5, canvas.getRatio(), 1e-3);
        // Position 6 then picks 16:9, and the saved width over height must be about 1.778.
        item(editor.getWindow().getDecorView(), R.id.bc_layout_resizerecycler, 6).itemView.performClick();
        idle(500);
        runSaver(save(editor));
        Bitmap jpeg = BitmapFactory.decodeFile(savedCollages()[0].getPath());
        int width = jpeg.getWidth(), height = jpeg.getHeight();
        assertEquals(16f / 9, width / (float) height, 0.01);
        // still split along its diagonal: the first photo above it, the second below
        int above = jpeg.getPixel(width / 5, height * 7 / 10), below = jpeg.getPixel(width * 4 / 5, height * 3 / 10);
        assertTrue(Color.red(above) > 200 && Color.blue(above) < 60);
        assertTrue(Color.blue(below) > 200 && Color.red(below) < 60);
    }

    private EmperorLayout pieces() {
        return editor.findViewById(R.id.bc_pieces);
    }

    private PrinceView piece(String photo) {
        for (PrinceView view : pieces().getPrinceList()) {
            // Skips hidden pieces and matches on the end of the photo path; it gives null when
            // none matches, and the callers then throw.
            if (view.isShown() && view.getImageEntity().getUrl().endsWith(photo)) return view;
        }
        return null;
    }

    /** A touch on the screen at the centre of a piece's cell. */
    private void touch(int action, Rect at) {
        // Cell rects are in the pieces layout's own coordinates, so the layout's screen origin is
        // added before the event goes to the decor view.
        int[] origin = new int[2];
        pieces().getLocationOnScreen(origin);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, origin[0] + at.exactCenterX(), origin[1] + at.exactCenterY(), 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    @Test
    public void draggingAPieceOntoAnotherSwapsTheirCells() throws Exception {
        // Picasso delivers the photos from its own threads
        for (int i = 0; i < 100 && (piece("photo0.jpg").getBitmap() == null || piece("photo1.jpg").getBitmap() == null); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // The rects are read before the drag: after it, each piece must hold the other's original
        // rect.
        Rect red = piece("photo0.jpg").getCurrentPathRect(), blue = piece("photo1.jpg").getCurrentPathRect();
        touch(MotionEvent.ACTION_DOWN, red);
        // Holding past the long-press timeout, plus 100 ms, makes the down a long press before the
        // moves begin.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(MotionEvent.ACTION_MOVE, red);
        touch(MotionEvent.ACTION_MOVE, blue);
        touch(MotionEvent.ACTION_UP, blue);
        idle(500);
        assertEquals(blue, piece("photo0.jpg").getCurrentPathRect());
        assertEquals(red, piece("photo1.jpg").getCurrentPathRect());
    }

    @Test
    public void deletingATappedPieceLeavesACollageOfTheOthers() {
        // Down and up on the red cell with no looper time between them is a tap, which selects
        // that piece for the crown bar.
        touch(MotionEvent.ACTION_DOWN, piece("photo0.jpg").getCurrentPathRect());
        touch(MotionEvent.ACTION_UP, piece("photo0.jpg").getCurrentPathRect());
        idle(500);
        // Crown position 4 removes the selected piece, so the saved layout keeps only the blue
        // photo.
        item(editor.getWindow().getDecorView(), R.id.bottom_crown_recycler, 4).itemView.performClick();
        idle(500);
        ArrayList<PrinceEntity> left = (ArrayList<PrinceEntity>) save(editor).getSerializable("c_layout");
        assertEquals(1, left.size());
        assertTrue(left.get(0).getImage().getUrl().endsWith("photo1.jpg"));
    }

    @Test
    public void photosAddedFromTheLayoutPanelJoinTheCollage() {
        // Runs the media update service once, so the app's media list holds the fake store's
        // photos before the pickers load them.
        Robolectric.buildIntentService(MediaUpdateService.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaUpdateService.class)).create().handleIntent();
        MainCollageActivity gallery = Robolectric.buildActivity(MainCollageActivity.class).setup().get();
        tab(0);
        editor.findViewById(R.id.bc_layout_addbtn).performClick();
        // The add screen is built from the intent that the add button started.
        CollageAddActivity add = Robolectric.buildActivity(CollageAddActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        idle(500);
        // the green photo, newest last in the fake store, joins the red and blue ones
        item(add.getWindow().getDecorView(), R.id.image_picker_recycler, 2).itemView.performClick();
        idle(300);
        // Clicking the first layout of the add screen confirms the choice; the add screen then
        // finishes and starts the editor with the new set.
        item(add.getWindow().getDecorView(), R.id.maincollage_layout_recycler, 0).itemView
                .findViewById(R.id.layoutview).performClick();
        idle(500);
        assertTrue(add.isFinishing());
        // the editor is singleTask: the relaunch reaches the running one
        controller.newIntent(shadowOf(add).getNextStartedActivity());
        // A second of looper time lets the editor load the third photo.
        idle(1000);
        ArrayList<PrinceEntity> pieces = (ArrayList<PrinceEntity>) save(editor).getSerializable("c_layout");
        // Three pieces: red, blue and green.
        assertEquals(3, pieces.size());
        gallery.finish();
    }

    @Test
    public void theLastCollageResumesFromTheGallery() throws Exception {
        // With no edit made, back finishes at once; leavingAfterAnEditAsksFirst shows the dialog
        // path.
        editor.findViewById(R.id.backbtn).performClick();
        idle(500);
        assertTrue(editor.isFinishing());
        MainCollageActivity gallery = Robolectric.buildActivity(MainCollageActivity.class).setup().get();
        idle(500);
        View resume = gallery.findViewById(R.id.template_view);
        ImageView thumb = gallery.findViewById(R.id.maincollage_resume_view);
        // the card shows temp.jpg, which the editor wrote on its way out
        for (int i = 0; i < 100 && thumb.getWidth() == 0; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        // The resumed editor is a new activity built from the gallery's intent, not the one in the
        // static controller.
        BraveCollageActivity again = Robolectric.buildActivity(BraveCollageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        idle(500);
        ArrayList<PrinceEntity> pieces = (ArrayList<PrinceEntity>) save(again).getSerializable("c_layout");
        // Two pieces, matching the two-photo collage that was left.
        assertEquals(2, pieces.size());
    }

    @Test
    public void leavingAfterAnEditAsksFirst() {
        Rect red = piece("photo0.jpg").getCurrentPathRect();
        touch(MotionEvent.ACTION_DOWN, red);
        touch(MotionEvent.ACTION_UP, red);
        idle(500);
        editor.findViewById(R.id.backbtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // Confirming the dialog finishes the editor after a second of looper time.
        dialog.findViewById(R.id.dialog_confrim).performClick();
        idle(1000);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aBlurredBackgroundIsTheFirstPhotoBehindTheCells() {
        tab(2);
        // Background position 2 turns on blur, and half the bar's maximum sets its strength.
        item(editor.getWindow().getDecorView(), R.id.bc_bg_recycler, 2).itemView.performClick();
        idle(500);
        SeekBar bar = editor.findViewById(R.id.frameblur_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getMax() / 2, true);
        Bundle extras = save(editor);
        assertTrue(extras.getBoolean("c_isblur"));
        runSaver(extras);
        // the outer border shows the background: the red first photo, not the default white
        int corner = BitmapFactory.decodeFile(savedCollages()[0].getPath()).getPixel(5, 5);
        // Red above 200 and green below 60 passes for the red photo; white fails on green.
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
    }

    @Test
    public void aTextureOfTheInstalledSetBecomesTheBackground() {
        tab(2);
        item(editor.getWindow().getDecorView(), R.id.bc_bg_recycler, 3).itemView.performClick();
        idle(300);
        // Background position 3 picks the paper texture of the basic set.
        TextureEntity texture = (TextureEntity) save(editor).getSerializable("c_texture");
        assertTrue(texture.getPicassoTextureUri().toString().endsWith("background/basic/paper.png"));
    }

    @Test
    public void theCrownFlipsTheTappedPiece() {
        Rect red = piece("photo0.jpg").getCurrentPathRect();
        touch(MotionEvent.ACTION_DOWN, red);
        touch(MotionEvent.ACTION_UP, red);
        idle(500);
        item(editor.getWindow().getDecorView(), R.id.bottom_crown_recycler, 2).itemView.performClick();
        idle(500);
        // Only the tapped red piece may be flipped: for each piece, isFlip must equal whether its
        // URL ends in photo0.jpg.
        for (PrinceEntity piece : (ArrayList<PrinceEntity>) save(editor).getSerializable("c_layout")) {
            assertEquals(piece.getImage().getUrl().endsWith("photo0.jpg"), piece.isFlip());
        }
    }

    @Test
    public void theCrownReplacesThePhotoOfTheTappedPiece() {
        Robolectric.buildIntentService(MediaUpdateService.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaUpdateService.class)).create().handleIntent();
        Rect red = piece("photo0.jpg").getCurrentPathRect();
        touch(MotionEvent.ACTION_DOWN, red);
        touch(MotionEvent.ACTION_UP, red);
        idle(500);
        // Crown position 3 opens the editor's photo picker for the selected piece.
        item(editor.getWindow().getDecorView(), R.id.bottom_crown_recycler, 3).itemView.performClick();
        idle(500);
        // newest first: photo0, photo1, photo2 (green)
        item(editor.getWindow().getDecorView(), R.id.image_picker_recycler, 2).itemView.performClick();
        idle(500);
        ArrayList<String> urls = new ArrayList<>();
        for (PrinceEntity piece : (ArrayList<PrinceEntity>) save(editor).getSerializable("c_layout")) {
            urls.add(new File(piece.getImage().getUrl()).getName());
        }
        // The red photo is replaced by the green one, and the blue one stays.
        assertTrue(urls.contains("photo2.jpg") && urls.contains("photo1.jpg") && !urls.contains("photo0.jpg"));
    }

    /** Runs the saver on what the editor hands over, the way the saver's service does it. */
    private SaverActivity runSaver(Bundle extras) {
        // Builds the saver from the editor's extras, takes the service intent the saver started,
        // and runs SaverService's handleIntent on this thread; the last second of looper time lets
        // the result reach the saver screen.
        SaverActivity saver = Robolectric.buildActivity(SaverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaverActivity.class).putExtras(extras)).setup().get();
        idle(500);
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SaverService.class, work).create().handleIntent();
        idle(1000);
        return saver;
    }

    private static File[] savedCollages() {
        // Lists collage*.jpg files in the public Pictures folder; callers take entry 0 as the
        // picture just saved, and savesAJpegWithEachPhotoInItsCell checks that there is exactly
        // one.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("collage") && name.endsWith(".jpg"));
    }

    @Test
    public void theSavedPictureHasThePhotoSizeChosenInTheSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The default size is 2048; after 1024 is clicked, a fresh settings screen shows 1024
        // checked, so the choice was stored.
        assertEquals(R.id.setting_photosize_2048, ((RadioGroup) settings.findViewById(R.id.setting_photosize_group)).getCheckedRadioButtonId());
        settings.findViewById(R.id.setting_photosize_1024).performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.setting_photosize_1024)).isChecked());
        runSaver(save(editor));
        Bitmap jpeg = BitmapFactory.decodeFile(savedCollages()[0].getPath());
        // The square default canvas saved at the 1024 setting gives a 1024 by 1024 JPEG.
        assertEquals(1024, jpeg.getWidth());
        assertEquals(1024, jpeg.getHeight());
    }

    @Test
    public void savesAJpegWithEachPhotoInItsCell() throws Exception {
        Bundle extras = save(editor);
        SaverActivity saver = runSaver(extras);
        File[] saved = savedCollages();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        for (PrinceEntity piece : (ArrayList<PrinceEntity>) extras.getSerializable("c_layout")) {
            float[] bound = piece.getLayoutbound();
            float[] rect = piece.getRect();
            // Maps the centre of each piece's rect from layout-bound units to JPEG pixels. For
            // example, a rect from 0 to 0.5 in a bound of width 1 on a 2048 wide picture gives x =
            // 0.25 / 1 * 2048 = 512.
            int x = (int) ((rect[0] + rect[2]) / 2 / (bound[2] - bound[0]) * jpeg.getWidth());
            int y = (int) ((rect[1] + rect[3]) / 2 / (bound[3] - bound[1]) * jpeg.getHeight());
            int pixel = jpeg.getPixel(x, y);
            boolean red = piece.getImage().getUrl().endsWith("photo0.jpg");
            // Red pieces need red above 200 and blue below 60, and the blue piece the reverse; the
            // margins allow for JPEG noise.
            assertTrue(red ? Color.red(pixel) > 200 && Color.blue(pixel) < 60 : Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        }
        assertEquals("Saved to Pictures", ((TextView) saver.findViewById(R.id.ss_saving_text)).getText().toString());
        // Share row 4 starts an intent whose EXTRA_INTENT is an ACTION_SEND with the saved file as
        // its stream.
        item(saver.getWindow().getDecorView(), R.id.ss_share_recycler, 4).itemView.performClick();
        Intent send = shadowOf(saver).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved[0].getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
