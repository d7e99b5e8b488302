/*
 * Rebuilds an edited photo from a recorded list of edit steps and stickers carried in an Intent,
 * then writes the result as a JPEG. saveEditedImage reads the source uri, the editor list and the
 * sticker list from the extras. applyEditors decodes the source, corrects its EXIF rotation and
 * feeds the bitmap through each editor in list order, with each step's output becoming the next
 * step's input. drawStickers then paints image and text stickers onto the final bitmap. The static
 * usedIds list is cleared at the start of every save, filled with filter and sticker ids along the
 * way, and handed to analytics at the end, so it only reflects the most recent save.
 */
package com.LorreLio.potobase.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.entity.AdjustEditor;
import com.LorreLio.potobase.editor.entity.BrushEditor;
import com.LorreLio.potobase.editor.entity.CropEditor;
import com.LorreLio.potobase.editor.entity.Editor;
import com.LorreLio.potobase.editor.entity.FilterEditor;
import com.LorreLio.potobase.editor.entity.FocusEditor;
import com.LorreLio.potobase.editor.entity.MirrorEditor;
import com.LorreLio.potobase.editor.entity.ParcelablePaint;
import com.LorreLio.potobase.editor.filters.ColorSharpenFilter;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.entity.StickerParentEntity;
import com.LorreLio.potobase.entity.TextStickerEntity;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.BitmapMirrorHelper;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.PathUtils;
import com.LorreLio.potobase.utils.ViewAssistant;
import com.LorreLio.potobase.utils.filter2.BlurHelper;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.LorreLio.potobase.utils.exif.FileManager;
import com.LorreLio.potobase.widget.mirrorview.MirrorImageView;
import com.LorreLio.potobase.widget.mosaic.MosaicPath;
import com.LorreLio.potobase.widget.stickertext.StickerEditText;
import com.LorreLio.potobase.widget.stickertext.StickerSizeProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class EditorSaveParser {
    public final static String enhanceSavePath = PathUtils.getStoragePath(PotoApplication.getInstance()) + ".saveenhance";
    private final String logTag = "EditorSaveParser";
    /**
     * Ids of filters and stickers applied during the current save; entries equal to -1 are never
     * added.
     */
    private static List<Integer> usedIds = new ArrayList<>();
    /**
     * Application context used to create GPUImage instances and to run the blur helpers.
     */
    private Context context = PotoApplication.getAppContext();
    /**
     * Eagerly created singleton; every caller shares it, including the static usedIds list and the
     * cached maxMemory.
     */
    private static final EditorSaveParser instance = new EditorSaveParser();

    private EditorSaveParser() {
    }

    public static EditorSaveParser getInstance() {
        return instance;
    }

    /**
     * Decodes a file with downsampling so the ARGB_8888 result stays near the memory limit, then
     * rotates it by its EXIF degree. For example, a 4000x3000 image needs 48,000,000 bytes; with a
     * 33,554,432-byte limit the ratio is about 1.43, its square root about 1.2, and the ceiling
     * gives inSampleSize 2, which decodes a 2000x1500 bitmap of 12,000,000 bytes.
     */
    private Bitmap loadBitmap(File file) {
        int limit = getMemoryLimit();
        int[] size = ImageSizeUtils.getImageSize(file.getAbsolutePath());
        float scale = 1.0f;
        // Four bytes per pixel for ARGB_8888; the scale is the ratio of the needed bytes to the
        // allowed bytes.
        if (size[0] * size[1] * 4 > limit) {
            scale = size[0] * size[1] * 4f / limit;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (scale > 1) {
            // inSampleSize shrinks each side, so the pixel count falls by its square; the square
            // root of the byte ratio gives the per-side factor.
            options.inSampleSize = (int) Math.ceil(Math.sqrt(scale));
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Rotation happens after decoding, so the decoded bitmap must be large enough to be
        // rotated in memory as well.
        int degree = ExifUtils.getExifDegree(file.toString());
        if (degree > 0) {
            bitmap = ExifUtils.rotateBitmap(degree, bitmap);
        }

        return bitmap;
    }

    /**
     * Computes the per-app heap limit in bytes once and caches it in maxMemory; a value of zero or
     * less means it has not been computed yet. A memory class of 256 becomes 268,435,456 bytes.
     */
    public int getMemoryLimit() {
        if (maxMemory <= 0) {
            ActivityManager activityManager = (ActivityManager) PotoApplication.getAppContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            boolean largeHeap = (PotoApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
            int memoryClass = activityManager.getMemoryClass();
            // When the manifest requests a large heap, the larger memory class is used instead of
            // the standard one.
            if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                memoryClass = activityManager.getLargeMemoryClass();
            }
            maxMemory = memoryClass * 1024 * 1024;
        }
        return maxMemory;
    }

    public static Bitmap loadAssetBitmap(String fileName) {
        Bitmap bitmap = null;
        if (fileName.startsWith("file:///android_asset/")) {
            fileName = fileName.substring("file:///android_asset/".length());
        }

        AssetManager manager = AppContext.getAppContext().getAssets();
        try (InputStream is = manager.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Get a local file bitmap or an assets bitmap.
     *
     * @param sourcePath The source path, asset uri start "file:///android_asset/" and local
     *                   uri start "file://" or a plain file path.
     * @return Local file or asset file bitmap.
     */
    public Bitmap loadBitmap(String sourcePath) {
        Bitmap bitmap;

        if (sourcePath.startsWith("file:///android_asset/")) {
            bitmap = loadAssetBitmap(sourcePath);
        } else {
            String path;
            if (sourcePath.startsWith("file://")) {
                path = sourcePath.replace("file://", "");
            } else {
                path = sourcePath;
            }
            bitmap = loadBitmap(new File(path));
        }

        return bitmap;
    }

    /**
     * Renders the brightness, contrast, sharpness and saturation settings in one GPU pass and
     * returns a new bitmap. It returns null when either argument is null. Parameters are set after
     * the filter is attached, and the output is only rendered by the final call.
     */
    private Bitmap applyAdjust(Bitmap source, AdjustEditor editor) {
        Bitmap target = null;
        if (source != null && editor != null) {


            ColorSharpenFilter filter = new ColorSharpenFilter();
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(source);
            gpuImage.setFilter(filter);
            // -100 marks a value that was not adjusted
            if (editor.getBrightness() != -100.0f) {
                filter.setBrightness(editor.getBrightness());
            }
            if (editor.getContrast() != -100.0f) {
                filter.setContrast(editor.getContrast());
            }
            if (editor.getSharpness() != -100.0f) {
                filter.setSharpness(editor.getSharpness());
            }
            if (editor.getSaturation() != -100.0f) {
                filter.setSaturation(editor.getSaturation());
            }

            target = gpuImage.getBitmapWithFilterApplied();

        }

        return target;
    }

    /**
     * Cuts out the editor's region, which is stored as fractions of the source size, and
     * transforms it in the same call. For a 1000x800 source and a region of (0.1, 0.2, 0.6, 0.7),
     * the crop starts at (100, 160) and is 500x400. The value of getRatioType is used as a
     * rotation in degrees, the flips are applied after that rotation, and filtering is turned on
     * for smooth resampling.
     */
    private Bitmap applyCrop(Bitmap source, CropEditor editor) {
        Bitmap target = null;
        if (source != null && editor != null) {
            RectF rect = editor.getRegion();

            int width = source.getWidth();
            int height = source.getHeight();

            Matrix matrix = new Matrix();
            matrix.setRotate(editor.getRatioType());
            if (editor.isFlipHorizontal()) {
                matrix.postScale(-1, 1);
            }
            if (editor.isFlipVertical()) {
                matrix.postScale(1, -1);
            }

            target = Bitmap.createBitmap(source, (int) (width * rect.left), (int) (height * rect.top),
                    (int) (width * rect.width()), (int) (height * rect.height()), matrix, true);
        }

        return target;
    }

    /**
     * Recreates brush strokes that reveal a mask image. For each path, the stroke is drawn into
     * cacheBitmap, the path's mask image is stretched into layerBitmap, and the stroke is
     * composited over it with the eraser paint's transfer mode. Each finished layer is added to
     * patternBitmap. The result is the source stretched to the editor bounds with the pattern
     * drawn on top, so the output has the size of the bounds, not of the source.
     */
    private Bitmap applyBrush(Bitmap source, BrushEditor editor) {
        Bitmap result = null;
        if (source != null && editor != null) {
            // Build source paint
            ParcelablePaint parcelablePaint = editor.getPaint();
            Paint pathPaint = new Paint();
            pathPaint.setStyle(parcelablePaint.getStyle());
            pathPaint.setAntiAlias(parcelablePaint.isAntiAlias());
            pathPaint.setStrokeJoin(parcelablePaint.getJoin());
            pathPaint.setStrokeCap(parcelablePaint.getCap());
            pathPaint.setStrokeWidth(parcelablePaint.getStrokeWidth());
            pathPaint.setColor(parcelablePaint.getColor());

            // Build the special paint to fuse the image with mosaic path.
            ParcelablePaint fusionParcelablePaint = editor.getEraserPaint();
            Paint fusionPaint = new Paint();
            fusionPaint.setAntiAlias(fusionParcelablePaint.isAntiAlias());
            fusionPaint.setXfermode(new PorterDuffXfermode(fusionParcelablePaint.getXfermode()));

            // Begin to draw
            Rect rect = editor.getBounds();
            Bitmap patternBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(patternBitmap);
            canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
            for (int i = 0; i < editor.getPaths().size(); i++) {
                MosaicPath mosaicPath = editor.getPaths().get(i);
                Bitmap cacheBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                Bitmap layerBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                Bitmap maskBitmap = FileManager.getInstance().loadBitmap(mosaicPath.getUri());

                Canvas layerCanvas = new Canvas(cacheBitmap);
                // Each path keeps its own stroke width, which overrides the width copied from the
                // saved paint.
                pathPaint.setStrokeWidth(mosaicPath.getPathWidth());
                layerCanvas.drawPath(buildPath(mosaicPath.getPath()), pathPaint);

                layerCanvas.setBitmap(layerBitmap);
                layerCanvas.drawBitmap(maskBitmap, null, rect, null);
                layerCanvas.drawBitmap(cacheBitmap, null, rect, fusionPaint);

                canvas.drawBitmap(layerBitmap, 0, 0, null);

                // Three full-size bitmaps are created for every path, so they are recycled each
                // round instead of piling up until the end.
                cacheBitmap.recycle();
                layerBitmap.recycle();
                maskBitmap.recycle();
            }
            // The same canvas is retargeted to the result once all layers have been merged into
            // the pattern.
            canvas.setBitmap(result);
            canvas.drawBitmap(source, null, rect, null);
            canvas.drawBitmap(patternBitmap, null, rect, null);

            patternBitmap.recycle();
        }

        return result;
    }

    /**
     * Turns saved points into a polyline. The first point gets a moveTo and then a lineTo to
     * itself, so three points give moveTo p0, lineTo p0, p1, p2. A null list gives an empty path.
     */
    private Path buildPath(ArrayList<PointF> points) {
        Path path = new Path();
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(points.get(0).x, points.get(0).y);
                }
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }

        return path;
    }

    /**
     * Decodes the source at full size, without the downsampling that the file loader uses, and
     * copies it to a mutable ARGB_8888 bitmap so the stickers can later be drawn onto it. Editors
     * run in list order. Type codes 4, 3, 2, 1, 5 and 6 select crop, adjust, filter, mirror, focus
     * blur and brush, and any other code is skipped without changing the bitmap.
     */
    private Bitmap applyEditors(Uri output, List<Editor> editors) {
        String path = FileManager.getInstance().getPathFromUri(output);
        Bitmap rawBitmap = BitmapFactory.decodeFile(path);
        Bitmap target = rawBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Apply exif orientation
        int degree = ExifUtils.getExifDegree(path);
        if (degree > 0) {
            target = ExifUtils.rotateBitmap(degree, target);
        }
        // The copy does not depend on the decoded original, so the original can be freed right
        // away.
        rawBitmap.recycle();

        for (Editor editor : editors) {
            switch (editor.getEditorType()) {
                case 4:
                    target = applyCrop(target, (CropEditor) editor);
                    break;
                case 3:
                    target = applyAdjust(target, (AdjustEditor) editor);
                    break;
                case 2:
                    // Apply filter proxy.
                    Filter2Proxy proxy = ((FilterEditor) editor).getFilter();
                    if (proxy != null) {
                        target = FilterBitmapUtils.applyFilterProxy(target, proxy, ((FilterEditor) editor).getIntensity());
                        // An id of -1 is not recorded for analytics.
                        if (proxy.getId() != -1) {
                            usedIds.add(proxy.getId());
                        }
                    }

                    break;
                case 1:
                    // A mirror step whose type is INVALID leaves the bitmap unchanged.
                    if (((MirrorEditor) editor).getMirrorType() != MirrorImageView.MirrorType.INVALID) {
                        // Recover the matrix from the editor
                        Matrix matrix = new Matrix();
                        // The saved points are the raw matrix values, so the array must hold the
                        // nine floats that setValues reads.
                        matrix.setValues(((MirrorEditor) editor).getPoints());

                        target = BitmapMirrorHelper.getInstance().mirror(target, ((MirrorEditor) editor).getMirrorType(),
                                matrix);
                    }
                    break;
                case 5:
                    // Shape 1 uses the x points and the radius, shape 2 uses the y points with
                    // weights, and any other shape applies no blur.
                    if (1 == ((FocusEditor) editor).getShape()) {
                        target = BlurHelper.applyTiltShift(context, target,
                                ((FocusEditor) editor).getXPoints(),
                                ((FocusEditor) editor).getRadius(),
                                ((FocusEditor) editor).getBlurMode());
                    } else if (2 == ((FocusEditor) editor).getShape()) {
                        target = BlurHelper.applyTiltShiftLine(context, target,
                                ((FocusEditor) editor).getYPoints(),
                                ((FocusEditor) editor).getWeights(),
                                ((FocusEditor) editor).getRadius(),
                                ((FocusEditor) editor).getBlurMode());
                    }
                    break;
                case 6:
                    target = applyBrush(target, (BrushEditor) editor);
                    break;
            }
        }

        return target;
    }

    /**
     * Paint stickers with origin bitmap;
     *
     * @param origin   The origin bitmap;
     * @param stickers The stickers.
     */
    private void drawStickers(Bitmap origin, List<StickerParentEntity> stickers) {
        // Draws in place on origin, in list order, so later stickers cover earlier ones. Null
        // entries and entries of other types are skipped by the instanceof checks, but an entry
        // with a usable id is still recorded even when nothing is drawn for it.
        if (origin == null || stickers == null) {
            return;
        }
        Canvas canvas = new Canvas(origin);

        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) != null && stickers.get(i).getId() != -1) {
                usedIds.add(stickers.get(i).getId());
            }
            if (stickers.get(i) instanceof StickerEntity) {
                drawSticker(canvas, (StickerEntity) stickers.get(i));
            } else if (stickers.get(i) instanceof TextStickerEntity) {
                drawTextSticker(canvas, (TextStickerEntity) stickers.get(i));
            }
        }
    }

    /**
     * Rebuilds a sticker's on-screen placement at output size. It first scales the bitmap so it
     * fills a square whose side is a quarter of the canvas's longer side, centered on the canvas.
     * Then it applies the sticker's scale and rotation around that center and moves it by its
     * position times four sides. On a 2000x1500 canvas, side is 500 and size is 2000. A 200x100
     * sticker then gets scale 5 (1000x500) and offset (500, 500), its center lands at (1000, 750),
     * and a posX of 0.1 moves it 200 px.
     */
    private void drawSticker(Canvas canvas, StickerEntity sticker) {
        if (sticker == null) {
            return;
        }

        Matrix oMatrix = new Matrix();
        String path = sticker.getImgpath();
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return;
        }

        // Initialize the draw matrix to center-inside.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int vWidth = canvas.getWidth();
        int vHeight = canvas.getHeight();
        float side = Math.max(vWidth, vHeight) / 4.0f;
        int dWidth = Math.round(side);
        int dHeight = Math.round(side);
        int size = Math.max(dWidth, dHeight) * 4;
        float scale;

        // Picks the larger of the two scale factors, so the shorter side matches the square and
        // the longer side extends past it.
        if (bitmapWidth * dHeight > dWidth * bitmapHeight) {
            scale = dHeight / (float) bitmapHeight;
        } else {
            scale = dWidth / (float) bitmapWidth;
        }
        float dx = (vWidth - bitmapWidth * scale) * 0.5f;
        float dy = (vHeight - bitmapHeight * scale) * 0.5f;

        oMatrix.setScale(scale, scale);
        oMatrix.postTranslate(Math.round(dx), Math.round(dy));

        // Map the center
        float[] center = new float[]{bitmapWidth / 2, bitmapHeight / 2};
        oMatrix.mapPoints(center);
        Matrix matrix = new Matrix();
        // Use the map center matrix to replace sticker matrix values.
        matrix.setScale(sticker.getScale(), sticker.getScale(), center[0], center[1]);
        matrix.postRotate(sticker.getRotate(), center[0], center[1]);
        matrix.postTranslate((sticker.getPosX()) * size, (sticker.getPosY()) * size);
        // postConcat makes the sticker's own transform act after the base placement, in canvas
        // coordinates.
        oMatrix.postConcat(matrix);

        canvas.save();
        canvas.concat(oMatrix);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);
        canvas.restore();
        // Each sticker bitmap is loaded just for this draw, so it is freed right afterwards.
        bitmap.recycle();
    }

    /**
     * Draws a text sticker by building an off-screen text view, styling it from the entity,
     * measuring it without limits and laying it out around the canvas center. The view is then
     * drawn through a matrix that puts its center at the canvas center plus the saved offset,
     * rotated around that point. On a 1000x800 canvas with position (0.1, -0.05), the center is
     * (600, 350).
     */
    static void drawTextSticker(Canvas canvas, TextStickerEntity textSticker) {
        if (textSticker == null) {
            return;
        }

        int vWidth = canvas.getWidth();
        int vHeight = canvas.getHeight();
        final StickerEditText stickerText = new StickerEditText(PotoApplication.getAppContext());
        // The text view is told its parent size is the canvas width.
        stickerText.setStickerParent(new StickerSizeProvider() {
            @Override
            public int getSize() {
                return vWidth;
            }
        });
        stickerText.setSelectAllOnFocus(false);
        stickerText.setScale(textSticker.getScale());
        stickerText.setText(textSticker.getText());
        stickerText.setGravity(textSticker.getGravity());
        ViewAssistant.getInstance().setTextShadow(stickerText, textSticker.getShadow_distance_scale());
        ViewAssistant.getInstance().setLineSpacingScale(stickerText, textSticker.getVerticalSpacing());
        stickerText.setBold(textSticker.isBold());
        stickerText.setTransform(textSticker.getTransform());
        stickerText.setFontDir(textSticker.getFontDir());
        stickerText.setAlpha(textSticker.getAlpha());
        stickerText.setTextColor(textSticker.getColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stickerText.setBackground(null);
        } else {
            stickerText.setBackgroundDrawable(null);
        }
        // Both measure specs are UNSPECIFIED, so the 1.5x sizes are only hints and the text takes
        // its natural size.
        stickerText.measure(View.MeasureSpec.makeMeasureSpec(vWidth * 3 / 2, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(vHeight * 3 / 2, View.MeasureSpec.UNSPECIFIED));
        int width = stickerText.getMeasuredWidth();
        int height = stickerText.getMeasuredHeight();
        stickerText.layout(vWidth / 2 - width / 2, vHeight / 2 - height / 2, vWidth / 2 + width / 2, vHeight / 2
                + height / 2);
        Matrix matrix = new Matrix();
        // Both offsets are relative to the canvas width.
        float cX = vWidth * textSticker.getPositionX();
        float cY = vWidth * textSticker.getPositionY();
        cX += vWidth / 2;
        cY += vHeight / 2;
        // View.draw paints in the view's own coordinates, so this translation, not the layout
        // position, places the text on the canvas.
        matrix.postTranslate(cX - width / 2, cY - height / 2);
        matrix.postRotate(textSticker.getRotate(), cX, cY);
        // The layer's alpha is the sticker alpha scaled to 0–255, so 0.5 becomes 128; the restore
        // call below merges the layer back at that opacity.
        canvas.saveLayerAlpha(0, 0, vWidth, vHeight, Math.round(textSticker.getAlpha() * 255),
                Canvas.ALL_SAVE_FLAG);
        // setMatrix replaces the canvas matrix instead of combining with it, so the translation
        // and rotation are absolute.
        canvas.setMatrix(matrix);
        stickerText.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the absolute path of the new JPEG. It returns an empty string when there are no
     * extras or when the uri or editor list is missing. An I/O failure while writing is thrown to
     * the caller.
     */
    public String saveEditedImage(Intent intent) throws Exception {
        // The ids are cleared before any step runs, so analytics only receives ids from this save.
        usedIds.clear();
        String imageUri = "";
        final Bundle extras = intent.getExtras();
        if (extras != null) {

            imageUri = extras.getString("uri");
            ArrayList<Editor> editors = extras.getParcelableArrayList("data");
            if (imageUri == null || editors == null) {
                return "";
            }

            final Uri output = Uri.parse(imageUri);
            Bitmap target = applyEditors(output, editors);

            ArrayList<StickerParentEntity> stickers = (ArrayList<StickerParentEntity>) extras
                    .getSerializable("editor_stickers");
            drawStickers(target, stickers);

            // Save image
            File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // mkdir creates only the last directory level, and its result is not checked.
            if (!(filepath.exists() && filepath.isDirectory())) {
                filepath.mkdir();
            }
            // The file name uses the current time in milliseconds, so two saves in the same
            // millisecond would pick the same name.
            File saveFile = new File(filepath, "editor" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                // Quality 100 is the highest JPEG quality; the stream closes even if compress
                // throws.
                target.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

            // Recycle bitmaps
            target.recycle();

            // The ids are reported only after the file has been written successfully.
            AnalyticsTracker.loadResourceAnalysisBatch(usedIds);
            imageUri = saveFile.getAbsolutePath();
        }

        return imageUri;
    }

    /**
     * Byte limit cached by getMemoryLimit; it stays 0 until the first call.
     */
    public int maxMemory;
}
