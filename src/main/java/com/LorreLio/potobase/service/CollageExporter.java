/*
 * Renders a collage described by an Intent's extras into a full-resolution JPEG in the public
 * Pictures directory and returns the file's path. saveCollage sizes the canvas, paints a
 * blurred-photo or gradient/texture background, draws each layout cell's filtered and transformed
 * photo inside a bordered polygon, then draws image and text stickers on top. decodeSampled
 * chooses a sample size from the heap budget cached by getMemoryBudget and from layerCount, which
 * saveCollage sets before its first decode. The single shared instance keeps per-save state in
 * fields: filterIds is cleared at the start of each save and reported to analytics at its end.
 */
package com.LorreLio.potobase.service;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.entity.StickerEntity;
import com.LorreLio.potobase.entity.StickerParentEntity;
import com.LorreLio.potobase.entity.TextStickerEntity;
import com.LorreLio.potobase.entity.TextureEntity;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.PathUtils;
import com.LorreLio.potobase.utils.PrefsHelper;
import com.LorreLio.potobase.utils.filter2.BlurHelper;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.LorreLio.potobase.utils.newsvg.SvgShape;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CollageExporter {
    public static final String fileAuthority = PathUtils.getPackageName(PotoApplication.getInstance()) + ".savecollage";
    private static final CollageExporter instance = new CollageExporter();
    /**
     * Heap budget in bytes, cached after the first getMemoryBudget call; any positive value set
     * here skips the ActivityManager query.
     */
    public int memoryBudget;
    private List<Integer> filterIds = new ArrayList();
    /**
     * Cell count of the current layout; more cells make decodeSampled sample each photo more
     * coarsely.
     */
    private int layerCount;

    private CollageExporter() {
    }

    /**
     * Example: a 256 MB budget becomes (268435456 - 209715200) / 2 + 209715200 = 239075328; with 3
     * cells the scale is 3 * sqrt(4) = 6, a 4000x3000 image needs 48000000 bytes, 48000000 * 6
     * exceeds the limit, level is about 1.2 and inSampleSize becomes 2.
     */
    private Bitmap decodeSampled(File file) {
        float level;
        int memoryLimit = getMemoryBudget();
        if (memoryLimit > 209715200) {
            // only half of the memory above 200 MB is counted
            memoryLimit = ((memoryLimit - 209715200) / 2) + 209715200;
        }
        int[] size = ImageSizeUtils.getImageSize(file.getAbsolutePath());
        float scale = 3.0f * ((float) Math.sqrt((double) (this.layerCount + 1)));
        // Budgets above 300 MB add 5 instead of 1 under the square root, so the larger heap is
        // spent on a higher per-image estimate.
        if (memoryLimit > 314572800) {
            scale = (float) (3.0 * Math.sqrt((double) (this.layerCount + 5)));
        }
        int width = size[0];
        // Bytes of the full-size decode at 4 bytes per ARGB_8888 pixel.
        float f = (float) (size[1] * width * 4);
        if (f * scale > ((float) memoryLimit)) {
            level = (scale * f) / ((float) memoryLimit);
        } else {
            level = 1.0f;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (level >= 1.0f) {
            // Level is never below 1, so this always runs; 1 means no downsampling, and the
            // decoder may round other values down to a power of two.
            options.inSampleSize = (int) Math.ceil((double) level);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int orientation = ExifUtils.getOrientation(file.toString());
        // A positive EXIF orientation yields the rotated bitmap in place of the decoded one.
        return orientation > 0 ? ExifUtils.rotate(orientation, bitmap) : bitmap;
    }

    /**
     * Computed once: the standard or large-heap memory class in MB times 1048576; the large class
     * is used only when the manifest requests a large heap.
     */
    public int getMemoryBudget() {
        if (this.memoryBudget <= 0) {
            ActivityManager activityManager = (ActivityManager) PotoApplication.getAppContext().getSystemService("activity");
            // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP
            boolean isLargeHeap = (PotoApplication.getAppContext().getApplicationInfo().flags & 0x100000) != 0;
            int memClass = activityManager.getMemoryClass();
            this.memoryBudget = (isLargeHeap && Build.VERSION.SDK_INT >= 11 ? activityManager.getLargeMemoryClass() : memClass) * 1048576;
        }
        return this.memoryBudget;
    }

    /**
     * Falls back to a synchronous Picasso load when the sampled decode yields null; returns null
     * if that load fails too.
     */
    private Bitmap loadImageBitmap(ImageEntity imageEntity) {
        Bitmap bitmap = decodeSampled(imageEntity.getFile());
        if (bitmap != null) {
            return bitmap;
        }
        try {
            return Picasso.with(PotoApplication.instance).load(imageEntity.getFile()).get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Strips the asset URI prefix because AssetManager expects a path relative to the assets
     * folder; returns null when the asset cannot be opened or decoded, and the stream is closed
     * either way.
     */
    public static Bitmap decodeAsset(String asset) {
        Bitmap bitmap = null;
        if (asset.startsWith("file:///android_asset/")) {
            asset = asset.substring("file:///android_asset/".length());
        }
        InputStream inputStream = null;
        try {
            inputStream = AppContext.getAppContext().getAssets().open(asset);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public Bitmap loadBitmap(String path) {
        Bitmap result = null;
        if (path.startsWith("file:///android_asset/")) {
            result = decodeAsset(path);
        } else {
            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
            }
            result = decodeSampled(new File(path));
        }
        return result;
    }

    /**
     * Points are flat x,y pairs; fewer than two values leave the path empty, and an odd trailing
     * value is ignored because the loop stops at length - 1. Six values give moveTo, two lineTo
     * and close, a triangle.
     */
    public static void buildPolygonPath(float[] points, Path dst) {
        dst.reset();
        if (points.length >= 2) {
            dst.moveTo(points[0], points[1]);
            for (int n = 2; n < points.length - 1; n += 2) {
                dst.lineTo(points[n], points[n + 1]);
            }
            dst.close();
        }
    }

    public String saveCollage(Intent intent) throws Exception {
        this.filterIds.clear();
        System.currentTimeMillis();
        Bundle extras = intent.getExtras();
        Bitmap bitmap;
        Shader local_shader;
        float a_x;
        float a_y;
        Bitmap filteredImage;
        float[] pts;
        // mkdir creates only the last directory level.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
        File local_file = new File(file, "collage" + System.currentTimeMillis() + ".jpg");
        float cratio = extras.getFloat("c_ratio");
        String sizeSettingValue = PrefsHelper.getString4("setting", "key_setting_photosize");
        int baseLength = 2048;
        // Any setting other than "1024" or "3072" keeps 2048 as the long side.
        if (sizeSettingValue.equals("1024")) {
            baseLength = 1024;
        } else if (sizeSettingValue.equals("3072")) {
            baseLength = 3072;
        }
        int collageWidth;
        int collageHeight;
        // The long side gets baseLength: ratio 1.5 gives 2048x1365 after truncation, ratio 0.75
        // gives 1536x2048.
        if (cratio > 1.0f) {
            collageWidth = baseLength;
            collageHeight = (int) (collageWidth / cratio);
        } else {
            collageHeight = baseLength;
            collageWidth = (int) (cratio * collageHeight);
        }
        int minSide = Math.min(collageWidth,collageHeight);
        bitmap = Bitmap.createBitmap(collageWidth, collageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ArrayList<PrinceEntity> layout = (ArrayList) extras.getSerializable("c_layout");
        // Set before any decodeSampled call, including the background decode below.
        this.layerCount = layout.size();
        List<Bitmap> bitmaps = new ArrayList();
        boolean isBlur = extras.getBoolean("c_isblur", false);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blurred background comes from the first cell's photo; radius is progress * 8 + 1, so
        // 0 gives 1 and 1 gives 9.
        if (isBlur && layout != null && !layout.isEmpty()) {
            Bitmap image = decodeSampled(layout.get(0).getImage().getFile());
            Bitmap blured = null;
            if (image != null) {
                blured = BlurHelper.applyGaussianBlur(PotoApplication.getAppContext(), image, extras.getFloat("c_blurprogress", 1.0f) * 8.0f + 1.0f);
                // Only the blurred copy is needed from here on.
                image.recycle();
            }
            if (blured != null) {
                local_shader = new BitmapShader(blured, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // Kept alive until the end because borderPaint reuses this shader for every cell
                // border.
                bitmaps.add(blured);
                Matrix m = new Matrix();
                // FILL stretches the blurred image over the whole canvas without keeping its
                // aspect ratio.
                m.setRectToRect(new RectF(0.0f, 0.0f, (float) blured.getWidth(), (float) blured.getHeight()), new RectF(0.0f, 0.0f, (float) collageWidth, (float) collageHeight), Matrix.ScaleToFit.FILL);
                ((BitmapShader) local_shader).setLocalMatrix(m);
            } else {
                // Without a shader the background rectangle is drawn in the paint's plain default
                // colour.
                local_shader = null;
                if (PotoApplication.isDebugMode()) {
                    throw new RuntimeException("blur is not worked");
                }
            }
        } else {
            TextureEntity textureEntity = (TextureEntity) extras.getSerializable("c_texture");
            int[] arr = extras.getIntArray("c_bgcolors");
            // A missing or one-element colour array falls back to two -1 values, opaque white.
            int[] colors = (arr == null || arr.length < 2) ? new int[]{-1, -1} : arr;
            a_x = 0.0f;
            a_y = 0.0f;
            // Diagonal gradient from the top-left to the bottom-right corner.
            Shader gradient = new LinearGradient(a_x, a_y, (float) collageWidth, (float) collageHeight, colors[0], colors[1], Shader.TileMode.CLAMP);
            if (textureEntity != null) {
                BitmapShader texture = new BitmapShader(decodeAsset(textureEntity.getPicassoTextureUri().toString()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Matrix m = new Matrix();
                // Texture scales with the canvas long side relative to 1500 px: 3072 gives 2.048,
                // 1024 gives about 0.68.
                float scale = ((float) Math.max(collageWidth, collageHeight)) / 1500.0f;
                m.setScale(scale, scale);
                texture.setLocalMatrix(m);
                // The texture, as source, is composited over the gradient.
                local_shader = new ComposeShader(gradient, texture, PorterDuff.Mode.SRC_OVER);
            } else {
                local_shader = gradient;
            }
        }
        paint.setShader(local_shader);
        canvas.drawRect(0.0f, 0.0f, (float) collageWidth, (float) collageHeight, paint);
        paint.setShader(null);
        Matrix layoutMartix = new Matrix();
        Matrix photoMatirx = new Matrix();
        Matrix tempMatrix = new Matrix();
        float out_padding = extras.getFloat("c_outerp");
        float in_padding = extras.getFloat("c_innerp");
        // The border stroke is centred on each cell edge, so its inner half covers the photo. The
        // visible outer margin is a_x + a_y / 2 = minSide * out_padding, and two neighbouring
        // cells leave a gap of a_y = minSide * in_padding. Example: minSide 1365, outer 0.04,
        // inner 0.02 give a_x 40.95 and a_y 27.3.
        a_x = ((float) minSide) * (out_padding - (in_padding / 2.0f));
        a_y = ((float) minSide) * in_padding;
        Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        photoPaint.setStyle(Paint.Style.FILL);
        photoPaint.setColor(-5592406);
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(a_y);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Borders use the background shader, so gaps look like the background showing through.
        borderPaint.setShader(local_shader);
        RectF rectF = new RectF(a_x, a_x, ((float) collageWidth) - a_x, ((float) collageHeight) - a_x);
        for (PrinceEntity one : layout) {
            // A null filter or id -1 is not recorded.
            if (!(one.getFilter() == null || one.getFilter().getId() == -1)) {
                this.filterIds.add(Integer.valueOf(one.getFilter().getId()));
            }
            float[] bound = one.getLayoutbound();
            layoutMartix.reset();
            // Maps the layout's own coordinate box onto the padded canvas area, stretching each
            // axis independently.
            layoutMartix.setRectToRect(new RectF(bound[0], bound[1], bound[2], bound[3]), rectF, Matrix.ScaleToFit.FILL);
            RectF rect = new RectF();
            float[] shapeRect = one.getRect();
            layoutMartix.mapRect(rect, new RectF(shapeRect[0], shapeRect[1], shapeRect[2], shapeRect[3]));
            // Shrinks the cell by half the stroke on each side so the photo is fitted to the part
            // the border leaves visible.
            rect.left += a_y / 2.0f;
            rect.right -= a_y / 2.0f;
            rect.top += a_y / 2.0f;
            rect.bottom -= a_y / 2.0f;
            Bitmap imageBitmap = loadImageBitmap(one.getImage());
            // A photo that cannot be loaded ends the loop, so it and every later cell show only
            // the background.
            if (imageBitmap == null) {
                break;
            }
            filteredImage = FilterBitmapUtils.applyFilter(imageBitmap, FilterBitmapUtils.createFilter(one.getFilter()), one.getFilterProgress());
            if (filteredImage == null) {
                filteredImage = imageBitmap;
            }
            // The original is recycled only when filtering produced a separate bitmap, leaving
            // exactly one to recycle after drawing.
            if (filteredImage != imageBitmap) {
                imageBitmap.recycle();
            }
            // Reset because the same matrix object is reused for every cell.
            photoMatirx.reset();
            SvgShape.computeBitmapMatrix(rect, filteredImage, photoMatirx);

            if (one.isFlip()) {
                // preScale mirrors in bitmap space around the image centre, before the fit
                // transform.
                photoMatirx.preScale(-1.0f, 1.0f, (float) (filteredImage.getWidth() / 2), (float) (filteredImage.getHeight() / 2));
            }
            tempMatrix.reset();
            // The stored centre is normalised to the image and is converted to pixels in place,
            // then both it and the image centre are mapped to canvas coordinates.
            pts = one.getOldCenter();
            if (pts != null) {
                pts[0] = pts[0] * ((float) filteredImage.getWidth());
                pts[1] = pts[1] * ((float) filteredImage.getHeight());
                float[] pts2 = new float[]{((float) filteredImage.getWidth()) * 0.5f, ((float) filteredImage.getHeight()) * 0.5f};
                photoMatirx.mapPoints(pts);
                photoMatirx.mapPoints(pts2);
                float rotateAngle = 0.0f;
                float scaleRate = 1.0f;
                float[] matrixValues = one.getMotionmatrix();
                if (matrixValues != null) {
                    // radians to degrees
                    rotateAngle = -((float) (Math.atan2((double) matrixValues[1], (double) matrixValues[0]) * 57.29577951308232));
                    scaleRate = (float) Math.sqrt((double) ((matrixValues[0] * matrixValues[0]) + (matrixValues[3] * matrixValues[3])));
                }
                tempMatrix.reset();
                // Moves the photo by the offset between its old centre and its centre, then
                // rotates and scales around the old centre.
                tempMatrix.postTranslate(pts[0] - pts2[0], pts[1] - pts2[1]);
                tempMatrix.postRotate(rotateAngle, pts[0], pts[1]);
                tempMatrix.postScale(scaleRate, scaleRate, pts[0], pts[1]);
            }
            // When no old centre is stored, tempMatrix is identity and this changes nothing.
            photoMatirx.postConcat(tempMatrix);
            // Maps the entity's polygon array in place from layout to canvas coordinates.
            layoutMartix.mapPoints(one.getPathList());
            Path path = new Path();
            buildPolygonPath(one.getPathList(), path);
            // CLAMP repeats edge pixels wherever the photo does not cover the polygon.
            BitmapShader shader = new BitmapShader(filteredImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(photoMatirx);
            photoPaint.setShader(shader);
            canvas.drawPath(path, photoPaint);
            canvas.drawPath(path, borderPaint);
            photoPaint.setShader(null);
            // A bitmap-backed canvas draws immediately, so the photo can be recycled right after.
            filteredImage.recycle();
        }
        List<StickerParentEntity> stickers = (List) extras.getSerializable("c_stickers");
        for (StickerParentEntity parent : stickers) {
            // Sticker ids go into the same analytics list as filter ids, skipping null entries and
            // id -1.
            if (!(parent == null || parent.getId() == -1)) {
                this.filterIds.add(Integer.valueOf(parent.getId()));
            }
            if (parent instanceof StickerEntity) {
                StickerEntity sticker = (StickerEntity) parent;
                Matrix stickerMatrix = new Matrix();
                Bitmap stickerBG = loadBitmap(sticker.getImgpath());
                int w0 = stickerBG.getWidth();
                int h0 = stickerBG.getHeight();
                // The box is a quarter of the long side and square, so realWidth is about the long
                // side: 2048x1365 gives w = h = 512 and realWidth 2048.
                float maxBGSize = ((float) Math.max(collageWidth, collageHeight)) / 4.0f;
                int w = Math.round(maxBGSize);
                int h = Math.round(maxBGSize);
                int realWidth = Math.max(w, h) * 4;
                int realHeight = realWidth;
                // Cover fit: the sticker's shorter relative side fills the box, so a 200x100
                // sticker gets scale 512 / 100 = 5.12 and becomes 1024x512.
                if (w0 * h > h0 * w) {
                    maxBGSize = ((float) h) / ((float) h0);
                } else {
                    maxBGSize = ((float) w) / ((float) w0);
                }
                // Centres the scaled sticker on the canvas.
                float dx = ((float) collageWidth) - (((float) w0) * maxBGSize);
                float dy = ((float) collageHeight) - (((float) h0) * maxBGSize);
                stickerMatrix.setScale(maxBGSize, maxBGSize);
                stickerMatrix.postTranslate((float) Math.round(dx * 0.5f), (float) Math.round(dy * 0.5f));
                // The sticker centre in canvas space becomes the pivot for its own scale and
                // rotation.
                float[] center = new float[]{(float) (w0 / 2), (float) (h0 / 2)};
                stickerMatrix.mapPoints(center);
                Matrix matrix = new Matrix();
                matrix.setScale(sticker.getScale(), sticker.getScale(), center[0], center[1]);
                matrix.postRotate(sticker.getRotate(), center[0], center[1]);
                // Both offsets use the same square unit, so X and Y positions keep one scale on
                // non-square canvases.
                matrix.postTranslate(sticker.getPosX() * ((float) realWidth), sticker.getPosY() * ((float) realHeight));
                stickerMatrix.postConcat(matrix);
                // save/restore keeps this sticker's transform from affecting later drawing.
                canvas.save();
                canvas.concat(stickerMatrix);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(stickerBG);
                bitmapDrawable.setBounds(0, 0, w0, h0);
                bitmapDrawable.draw(canvas);
                canvas.restore();
                stickerBG.recycle();
            } else {
                // Every entry that is not an image sticker is drawn as a text sticker.
                EditorSaveParser.drawTextSticker(canvas, (TextStickerEntity) parent);
            }
        }
        // The blurred background is released only now, after the last border that used its shader.
        for (Bitmap one2 : bitmaps) {
            one2.recycle();
        }
        bitmaps.clear();
        FileOutputStream outputStream = new FileOutputStream(local_file);
        try {
            // Quality 100; the stream is closed even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } finally {
            outputStream.close();
        }
        bitmap.recycle();
        // Reported after the file is written; the list may hold duplicate ids.
        AnalyticsTracker.loadResourceAnalysisBatch(this.filterIds);
        return local_file.getAbsolutePath();
    }

    public static CollageExporter getInstance() {
        return instance;
    }
}
