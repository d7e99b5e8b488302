/*
 * Lets the user paint an effect over a photo and keeps the strokes for undo, redo and saving.
 * Touches are mapped to bitmap pixels and stored as strokes. Each stroke is painted straight onto
 * resultBitmap, a mutable copy of the base, through a shader of the effect image for its key.
 * strokes holds every stroke and appliedCount says how many of them count; undo and redo only move
 * that count and redraw from a fresh copy, and a new stroke drops the ones past it. Effect images
 * and their PNG files are cached per key, so strokes with the same settings share one image.
 */
package com.LorreLio.potobase.widget.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.LorreLio.potobase.editor.entity.ParcelablePaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brush over the photo: each stroke paints a pixelated (GRID), blurred (BLUR) or original
 * (ERASER) copy of the base bitmap along its path. Strokes are kept in bitmap pixels with undo
 * and redo; the saver replays them from getmMosaicPaths, each with the effect image it painted.
 */
public class MosaicView extends View {

    public enum Effect {GRID, BLUR, ERASER}

    public interface UndoRedoStatusListener {
        void onStatusChanged(boolean canUndo, boolean canRedo);
    }

    /**
     * The width is in bitmap pixels and the key names the image the stroke shows, so changing the
     * brush settings later does not alter past strokes.
     */
    private static class Stroke {
        final ArrayList<PointF> points = new ArrayList<>();
        int width;
        String effectKey;
    }

    private Bitmap baseBitmap, resultBitmap;
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes at indexes below this are shown; the rest, up to the end of the list, are the redo
     * list.
     */
    private int appliedCount;
    private Stroke currentStroke;
    /**
     * Keys look like grid12, blur25 or eraser; the images are built on first use and kept until
     * clear.
     */
    private final Map<String, Bitmap> effectImages = new HashMap<>();
    private final Map<String, Uri> effectFiles = new HashMap<>();
    private Effect effect = Effect.GRID;
    private int pathWidth = 27, gridWidth = 12, blurRadius = 25;
    private UndoRedoStatusListener listener;

    public MosaicView(Context context) {
        super(context);
    }

    public void setOnRedoAndUndoStatusChangeListener(UndoRedoStatusListener listener) {
        this.listener = listener;
    }

    public void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
        // Painting goes into a mutable ARGB_8888 copy, so the base bitmap stays the source for
        // effects and redraws.
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    public void setPathWidth(int width) {
        this.pathWidth = width;
    }

    public void setGridWidth(int width) {
        this.gridWidth = width;
    }

    public void setBlurRaidus(int radius) {
        this.blurRadius = radius;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Bitmap getBitmap() {
        return resultBitmap;
    }

    public Rect getCanvasRect() {
        return new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
    }

    /**
     * The stroke paint: round joins and caps, its width replaced by each path's own.
     */
    public ParcelablePaint getDefaultPathPaint() {
        ParcelablePaint paint = new ParcelablePaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setJoin(Paint.Join.ROUND);
        paint.setCap(Paint.Cap.ROUND);
        // This is the on-screen pathWidth; each saved path carries its own width in bitmap pixels.
        paint.setStrokeWidth(pathWidth);
        paint.setColor(Color.BLACK);
        paint.setAlpha(255);
        return paint;
    }

    /**
     * Keeps the effect image only where the stroke was drawn over it.
     */
    public ParcelablePaint getDefaultMosaicPaint() {
        ParcelablePaint paint = new ParcelablePaint();
        paint.setAntiAlias(true);
        paint.setXfermode(PorterDuff.Mode.DST_IN);
        return paint;
    }

    /**
     * The applied strokes, each with the file of the effect image it painted.
     */
    public List<MosaicPath> getmMosaicPaths() {
        List<MosaicPath> paths = new ArrayList<>();
        // Only strokes below appliedCount are saved, so undone strokes are left out.
        for (int i = 0; i < appliedCount; i++) {
            Stroke stroke = strokes.get(i);
            // The first request for a key writes its effect image to a PNG file here.
            paths.add(new MosaicPath(stroke.points, stroke.width, effectFile(stroke.effectKey)));
        }
        return paths;
    }

    public void undo() {
        if (appliedCount > 0) {
            // Undo keeps the stroke in the list so redo can bring it back. Both rebuild the whole
            // result from the base, one pass per applied stroke.
            appliedCount--;
            redraw();
        }
    }

    public void redo() {
        if (appliedCount < strokes.size()) {
            appliedCount++;
            redraw();
        }
    }

    public void clear() {
        strokes.clear();
        appliedCount = 0;
        effectImages.clear();
        effectFiles.clear();
        if (baseBitmap != null) {
            redraw();
        }
    }

    private void notifyStatus() {
        if (listener != null) {
            listener.onStatusChanged(appliedCount > 0, appliedCount < strokes.size());
        }
    }

    private void redraw() {
        // A fresh copy of the base is needed because painted pixels cannot be taken back one
        // stroke at a time.
        resultBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < appliedCount; i++) {
            paintStroke(strokes.get(i), 0);
        }
        notifyStatus();
        invalidate();
    }

    /**
     * Paints the stroke's points from index "from" on (its last segment while drawing).
     */
    private void paintStroke(Stroke stroke, int from) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.width);
        Bitmap image = effectImage(stroke.effectKey);
        paint.setShader(new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        List<PointF> points = stroke.points;
        // Starting one point before from joins the new segment to the previous point. With from 0
        // and a single point, the path is a zero-length line at that spot.
        int start = Math.max(0, from - 1);
        path.moveTo(points.get(start).x, points.get(start).y);
        for (int i = start; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        new Canvas(resultBitmap).drawPath(path, paint);
    }

    private String currentEffectKey() {
        switch (effect) {
            case GRID:
                return "grid" + gridWidth;
            case BLUR:
                return "blur" + blurRadius;
            default:
                return "eraser";
        }
    }

    private Bitmap effectImage(String key) {
        Bitmap image = effectImages.get(key);
        if (image == null) {
            // The number after the four-letter prefix is the size, so grid12 gives cells of 12 and
            // blur25 a radius of 25. The eraser uses the base bitmap itself, so it paints the
            // photo back.
            int size = key.equals("eraser") ? 0 : Integer.parseInt(key.substring(4));
            image = key.startsWith("grid") ? pixelate(baseBitmap, size) : key.startsWith("blur") ? boxBlur(baseBitmap, size) : baseBitmap;
            effectImages.put(key, image);
        }
        return image;
    }

    private Uri effectFile(String key) {
        Uri uri = effectFiles.get(key);
        if (uri == null) {
            // The current time in the name gives each written file its own name, even for a key
            // written again after clear.
            File file = new File(getContext().getCacheDir(), "mosaic_" + key + "_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                effectImage(key).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            uri = Uri.fromFile(file);
            effectFiles.put(key, uri);
        }
        return uri;
    }

    /**
     * Each cell of size x size pixels takes the mean colour of its pixels.
     */
    static Bitmap pixelate(Bitmap source, int size) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // A size below 1 is raised to 1, which leaves every pixel as it was.
        size = Math.max(1, size);
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                // Cells at the right and bottom edges are cut to what remains, and n counts only
                // their real pixels: a 30 px wide image with size 12 gives cells 12, 12 and 6
                // wide.
                int ex = Math.min(w, bx + size), ey = Math.min(h, by + size);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (ex - bx) * (ey - by);
                // Alpha is read with >>> so it stays unsigned, and each channel is averaged on its
                // own.
                int mean = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        pixels[y * w + x] = mean;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * A horizontal then a vertical running mean over 2 * radius + 1 pixels, edges clamped.
     */
    static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            // The first pass runs along rows (step 1, next row w away), the second along columns
            // (step w, next column 1 away). Both write in place, so the columns blur rows that are
            // already blurred.
            blurPass(pixels, w, h, radius, 1, w);
            blurPass(pixels, h, w, radius, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs each of "lines" lines of "length" pixels; step moves along a line, lineStep to the next.
     */
    private static void blurPass(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        // Each line is copied first because results are written into pixels while later sums still
        // need the original values.
        int[] line = new int[length];
        int span = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            long[] sum = new long[4];
            // The window is primed with the 2r+1 pixels around index 0, with indexes out of range
            // clamped to the edge. For radius 2 the indexes 0, 0, 0, 1 and 2 are summed, so the
            // edge pixel counts r+1 times.
            for (int i = -radius; i <= radius; i++) {
                add(sum, line[Math.max(0, Math.min(length - 1, i))], 1);
            }
            for (int i = 0; i < length; i++) {
                pixels[l * lineStep + i * step] = (int) (sum[0] / span) << 24 | (int) (sum[1] / span) << 16
                        | (int) (sum[2] / span) << 8 | (int) (sum[3] / span);
                // After pixel i is written the window slides: the pixel at i+r+1 enters and the
                // one at i-r leaves, both clamped. Each output therefore costs the same work
                // whatever the radius.
                add(sum, line[Math.min(length - 1, i + radius + 1)], 1);
                add(sum, line[Math.max(0, i - radius)], -1);
            }
        }
    }

    private static void add(long[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (baseBitmap == null || getWidth() == 0) {
            return false;
        }
        // View points are scaled to bitmap pixels on each axis: on a 500 px wide view of a 2000 px
        // bitmap the scale is 4, so a 27 px brush becomes 108 px.
        float scale = (float) baseBitmap.getWidth() / getWidth();
        PointF point = new PointF(event.getX() * scale, event.getY() * baseBitmap.getHeight() / getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke begun after undo drops the undone strokes, so redo is no longer
                // possible.
                while (strokes.size() > appliedCount) {
                    strokes.remove(strokes.size() - 1);
                }
                currentStroke = new Stroke();
                currentStroke.width = Math.max(1, Math.round(pathWidth * scale));
                currentStroke.effectKey = currentEffectKey();
                currentStroke.points.add(point);
                strokes.add(currentStroke);
                appliedCount = strokes.size();
                paintStroke(currentStroke, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.points.add(point);
                    // Only the new segment, from the previous point to this one, is painted, not
                    // the whole stroke again.
                    paintStroke(currentStroke, currentStroke.points.size() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                // Undo and redo status is reported when the stroke ends, not when it starts.
                notifyStatus();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap != null) {
            // The result is stretched to the view's full size, matching the per-axis scale used
            // for touches.
            canvas.drawBitmap(resultBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
