/*
 * Renders a saved poster, described by an Intent's extras, into one JPEG in the shared Pictures
 * directory and returns its path. exportPoster scales the poster's aspect ratio to the export size
 * chosen in settings. It then paints layers in a fixed order onto one ARGB bitmap: background,
 * each layout cell's photo clipped to its polygon, mask, text stickers, calendar stickers and
 * watermark. decodeBitmap loads each cell photo upright, and buildPolygonPath turns a cell's flat
 * point list into a closed path. The poster id and filter ids gathered during the export go to
 * analytics after the file is written.
 */
package com.LorreLio.potobase.postcard2.data;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Environment;
import android.view.View.MeasureSpec;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.entity.poster.PosterBundle;
import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.postcard2.model.PosterBackgroundState;
import com.LorreLio.potobase.postcard2.model.PosterMaskState;
import com.LorreLio.potobase.postcard2.model.PosterStickerState;
import com.LorreLio.potobase.postcard2.model.PosterWatermarkState;
import com.LorreLio.potobase.postcard2.view.PosterBackground;
import com.LorreLio.potobase.postcard2.view.PosterCalendarView;
import com.LorreLio.potobase.postcard2.view.PosterMaskView;
import com.LorreLio.potobase.postcard2.view.PosterWatermarkView;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.PathUtils;
import com.LorreLio.potobase.utils.PrefsHelper;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.LorreLio.potobase.utils.exif.UiUtils;
import com.LorreLio.potobase.utils.newsvg.PowerPath;
import com.LorreLio.potobase.widget.SpacingEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PosterExporter {
    public final static String savePath = PathUtils.getAppDataPath(PotoApplication.getInstance()) + ".saveposter";
    private final static PosterExporter instance = new PosterExporter();

    public static PosterExporter getInstance() {
        return instance;
    }

    /**
     * Resource ids gathered during one export: the poster id plus every filter id other than -1,
     * duplicates kept. It is cleared at the start of each exportPoster call and passed to
     * AnalyticsTracker at the end.
     */
    private List<Integer> ids = new ArrayList<>();

    /**
     * Returns the absolute path of the written JPEG. Throws when the stored poster size has a zero
     * side, when the layout list is missing, or when writing the file fails.
     */
    public String exportPoster(Intent data) throws Exception {
        ids.clear();
        String filepath = null;
        Bundle bundle = data.getExtras();
        try {
            // A missing poster id is allowed, and failures while reading it are only logged.
            if(bundle.containsKey("e_poster_id")){
                ids.add(bundle.getInt("e_poster_id", 0));
            }
        }catch (Exception e){e.printStackTrace();}
        PosterBundle pb = PostcardListViewModel.loadPosterBundle(bundle.getString("s_poster_path"));
        assert pb != null;
        // The stored size only supplies the aspect ratio; the pixel size comes from the export
        // setting below.
        int width = UiUtils.getInstance().toInteger(pb.getWidth());
        int height = UiUtils.getInstance().toInteger(pb.getHeight());
        if (width == 0 || height == 0) {
            throw new Exception("width and height is zero");
        }
        float ratio = (float) width / height;
        String photoSize = PrefsHelper.getString4("setting", "key_setting_photosize");
        // The output's long edge defaults to 2048 pixels unless the setting is exactly "1024" or
        // "3072".
        int exportSize = 2048;
        if (photoSize.equals("1024")) {
            exportSize = 1024;
        } else if (photoSize.equals("3072")) {
            exportSize = 3072;
        }
        // The long edge takes exportSize and the other edge keeps the ratio. For example, 1200x800
        // gives ratio 1.5 and a 2048x1365 output, 800x1200 gives 1365x2048, and a square poster
        // falls into the else branch and gives 2048x2048.
        if (ratio > 1) {
            width = exportSize;
            height = (int) (exportSize / ratio);
        } else {
            width = (int) (exportSize * ratio);
            height = exportSize;
        }
        // Despite the name, this holds the shorter output side (1365 for a 2048x1365 poster), and
        // both paddings scale by it.
        final int long_side = Math.min(width, height);
        Bitmap bitmapResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        //background
        PosterBackgroundState posterBackgroundState = (PosterBackgroundState) bundle.getSerializable("e_background");
        if (posterBackgroundState != null) {
            PosterBackground background = new PosterBackground(PotoApplication.getAppContext());
            // A view created off-screen has no size until it is measured and laid out, so it is
            // given the full output size before drawing.
            background.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            background.layout(0, 0, width, height);
            background.setState(posterBackgroundState);
            background.draw(canvasResult);
        }

        List<PrinceEntity> prince = (ArrayList<PrinceEntity>) bundle.getSerializable("c_layout");
        if (prince == null) {
            throw new Exception("princelist is null");
        } else {
            Matrix matrixBound2Rect = new Matrix();
            Matrix matrixImage = new Matrix();
            Matrix matrixImageO = new Matrix();
            float padding = bundle.getFloat("c_outerp");
            float spacing = bundle.getFloat("c_innerp");
            // Each cell later shrinks by half the spacing on every side, so the outer rect is
            // inset by padding minus half the spacing. Outer edges then end at the full padding,
            // and neighbouring cells sit a full spacing apart. With padding 0.05, spacing 0.02 and
            // a short side of 1365: paddingP = 54.6, spacingP = 27.3, and an edge cell starts 54.6
            // + 13.65 = 68.25 = 0.05 * 1365 from the edge.
            float paddingP = (padding - spacing / 2) * long_side;
            float spacingP = spacing * long_side;
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            int pixelscolor = 0xFFAAAAAA;
            mPaint.setColor(pixelscolor);
            RectF rect = new RectF(paddingP, paddingP, width - paddingP, height - paddingP);//全局Rect
            Bitmap image;
            for (PrinceEntity entity : prince) {
                try {
                    if(entity.getFilter()!=null&&entity.getFilter().getId()!=-1){
                        ids.add(entity.getFilter().getId());
                    }
                }catch (Exception e){e.printStackTrace();}
                float[] bound = entity.getLayoutbound();
                matrixBound2Rect.reset();
                // Maps the layout's own coordinate space onto the padded area with FILL, so x and
                // y scale independently. The same matrix later maps this cell's polygon points.
                matrixBound2Rect.setRectToRect(new RectF(bound[0], bound[1], bound[2], bound[3]), rect, Matrix.ScaleToFit.FILL);
                RectF rectF = new RectF();
                float[] ss = entity.getRect();
                // The cell rectangle in output pixels, inset below by half the spacing on each
                // side.
                matrixBound2Rect.mapRect(rectF, new RectF(ss[0], ss[1], ss[2], ss[3]));
                rectF.left += spacingP / 2;
                rectF.right -= spacingP / 2;
                rectF.top += spacingP / 2;
                rectF.bottom -= spacingP / 2;
                if (entity.getImage() != null) {
                    image = decodeBitmap(entity.getImage().getFile());
                    // The filter may return the same bitmap, a new one, or null. The source is
                    // recycled only when a different bitmap came back, and null keeps the
                    // unfiltered image.
                    Bitmap filteredBitmap = FilterBitmapUtils.applyFilter(image, FilterBitmapUtils.createFilter(entity.getFilter()), entity.getFilterProgress());
                    if (filteredBitmap != null) {
                        if (filteredBitmap != image) {
                            //释放空间
                            image.recycle();
                        }
                        image = filteredBitmap;
                    }

                    //--------------- 修改加载图片的Matrix ---------------
                    matrixImage.reset();
                    // matrixImage maps bitmap pixels into the cell rect. The flip is pre-applied
                    // about the bitmap's centre, so the mirroring happens in bitmap space before
                    // the fit.
                    PowerPath.fitBitmapToRect(rectF, image, matrixImage);
                    if (entity.isFlip()) {
                        matrixImage.preScale(-1.0f, 1.0f, image.getWidth() / 2, image.getHeight() / 2);
                    }
                } else {
                    // A cell without a photo is filled from a 10x10 gray bitmap. DST_OVER onto the
                    // fresh transparent bitmap still leaves it fully gray.
                    Paint paint1 = new Paint();
                    paint1.setColor(Color.parseColor("#FFAAAAAA"));
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(image);
                    canvas1.drawPaint(paint1);
                }
                matrixImageO.reset();
                // The stored centre is a fraction of the image size. It is scaled in place into
                // bitmap pixels, then mapped with the bitmap's own centre through matrixImage,
                // giving both points in output pixels.
                float[] old = entity.getOldCenter();
                if(old!=null) {
                    old[0] *= image.getWidth();
                    old[1] *= image.getHeight();
                    float[] vles = new float[2];
                    vles[0] = image.getWidth() * 0.5f;
                    vles[1] = image.getHeight() * 0.5f;

                    matrixImage.mapPoints(old);
                    matrixImage.mapPoints(vles);
                    float degress = 0;
                    float scale = 1;
                    float[] motionmatrix = entity.getMotionmatrix();
                    if (motionmatrix != null) {
                        // The angle is -atan2(skewX, scaleX) in degrees, and the scale is the
                        // length of the first column (scaleX, skewY). For a 30 degree rotation,
                        // scaleX = 0.866 and skewX = -0.5, so degress = 30 and scale = 1.
                        degress = (float) -(Math.atan2(motionmatrix[Matrix.MSKEW_X],
                                motionmatrix[Matrix.MSCALE_X]) * 57.2957795130823209);
                        scale = (float) Math.sqrt(motionmatrix[Matrix.MSCALE_X]
                                * motionmatrix[Matrix.MSCALE_X] + motionmatrix[Matrix.MSKEW_Y]
                                * motionmatrix[Matrix.MSKEW_Y]);
                    }


                    matrixImageO.reset();
                    // Moves the fitted image so its centre lands on the stored centre, then
                    // rotates and scales about that point. When no stored centre exists,
                    // matrixImageO stays identity.
                    matrixImageO.postTranslate(old[0] - vles[0], old[1] - vles[1]);
                    matrixImageO.postRotate(degress, old[0], old[1]);
                    matrixImageO.postScale(scale, scale, old[0], old[1]);
                }

                // Post-concatenating applies the user's move after the fit, in output pixel space.
                matrixImage.postConcat(matrixImageO);
                // The polygon points are rewritten in place in the entity's array, from layout
                // space to output pixels.
                matrixBound2Rect.mapPoints(entity.getPathList());
                Path path = new Path();
                buildPolygonPath(entity.getPathList(), path);
                // CLAMP repeats edge pixels wherever the moved image does not cover the polygon.
                BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);

                shader.setLocalMatrix(matrixImage);
                mPaint.setShader(shader);
                canvasResult.drawPath(path, mPaint);
                // The shader is cleared so the shared paint carries no image into the next cell.
                mPaint.setShader(null);
                image.recycle();
            }
            // maskview
            PosterMaskState posterMaskState = (PosterMaskState) bundle.getSerializable("e_mask");
            if (posterMaskState != null) {
                PosterMaskView posterMaskView = new PosterMaskView(PotoApplication.getAppContext());
                posterMaskView.setState(posterMaskState);
                // Horizontal positions and sizes are fractions of the poster width, vertical ones
                // of its height. The stickers and the watermark below follow the same rule.
                int left = (int) (posterMaskState.leftPercent * width);
                int top = (int) (posterMaskState.topPercent * height);

                int maskwidth = (int) (posterMaskState.widthPercent * width);
                int maskheight = (int) (posterMaskState.heightPercent * height);
                // The mask is laid out at the origin, and the canvas translation positions it on
                // the poster.
                posterMaskView.layout(0, 0, maskwidth, maskheight);
                canvasResult.save();
                canvasResult.translate(left, top);
                posterMaskView.draw(canvasResult);
                canvasResult.restore();
            }
            //Sticker
            List<PosterStickerState> posterStickerStates = null;
            try {
                posterStickerStates = (ArrayList<PosterStickerState>) bundle.getSerializable("e_text_sticker");
            } catch (Exception e) {
                posterStickerStates = new ArrayList<PosterStickerState>();
            }
            assert posterStickerStates != null;
            for (PosterStickerState stickerState : posterStickerStates) {
                SpacingEditText textView = new SpacingEditText(PotoApplication.getAppContext());
                textView.setState(stickerState);
                int left = (int) (stickerState.leftPercent * width);
                int top = (int) (stickerState.topPercent * height);
                int textWidth = (int) (stickerState.widthPercent * width);
                int textHeight = (int) (stickerState.heightPercent * height);
                textView.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
                textView.layout(0, 0, textWidth, textHeight);
                canvasResult.save();
                canvasResult.translate(left, top);
                // The rotation comes after the translation and pivots on the sticker's centre in
                // its own coordinates, so each sticker turns in place. textWidth / 2 uses integer
                // division.
                canvasResult.rotate(stickerState.angleRotate, textWidth / 2, textHeight / 2);
                textView.draw(canvasResult);
                canvasResult.restore();
            }

            //Sticker
            List<PosterStickerState> posterStickerStates1 = null;
            try {
                posterStickerStates1 = (ArrayList<PosterStickerState>) bundle.getSerializable("e_calendar_sticker");
            } catch (Exception e) {
                posterStickerStates1 = new ArrayList<PosterStickerState>();
            }
            assert posterStickerStates1 != null;
            // Calendar stickers are placed and rotated exactly like the text stickers, only drawn
            // with PosterCalendarView.
            for (PosterStickerState stickerState : posterStickerStates1) {
                PosterCalendarView textView = new PosterCalendarView(PotoApplication.getAppContext());
                textView.setState(stickerState);
                int left = (int) (stickerState.leftPercent * width);
                int top = (int) (stickerState.topPercent * height);
                int textWidth = (int) (stickerState.widthPercent * width);
                int textHeight = (int) (stickerState.heightPercent * height);
                textView.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY));
                textView.layout(0, 0, textWidth, textHeight);
                canvasResult.save();
                canvasResult.translate(left, top);
                canvasResult.rotate(stickerState.angleRotate, textWidth / 2, textHeight / 2);
                textView.draw(canvasResult);
                canvasResult.restore();
            }

            // Watermark
            PosterWatermarkState posterWatermarkState = null;
            try {
                posterWatermarkState = (PosterWatermarkState) bundle.getSerializable("e_water_mark");
            } catch (Exception e) {
            }
            if (posterWatermarkState != null) {
                PosterWatermarkView posterWatermarkView = new PosterWatermarkView(PotoApplication.getAppContext());
                posterWatermarkView.setState(posterWatermarkState);
                int left = (int) (posterWatermarkState.leftPercent * width);
                int top = (int) (posterWatermarkState.topPercent * height);
                int maskwidth = (int) (posterWatermarkState.widthPercent * width);
                int maskheight = (int) (posterWatermarkState.heightPercent * height);
                posterWatermarkView.measure(MeasureSpec.makeMeasureSpec(maskwidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(maskheight, MeasureSpec.EXACTLY));
                posterWatermarkView.layout(0, 0, maskwidth, maskheight);
                canvasResult.save();
                canvasResult.translate(left, top);
                posterWatermarkView.draw(canvasResult);
                canvasResult.restore();
            }



            // Output goes to the public Pictures directory. Only the last directory level is
            // created when it is missing.
            File path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!path1.exists() || !path1.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                path1.mkdir();
            }
            // The millisecond timestamp keeps repeated exports from overwriting each other unless
            // two land in the same millisecond.
            File file = new File(path1, "poster" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 100. The stream closes in finally even if compress throws, and
                // the result bitmap is recycled only after a successful write.
                bitmapResult.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            bitmapResult.recycle();
            filepath = file.getAbsolutePath();
        }

        // Reached only when every step above succeeded, so a failed export reports no ids.
        AnalyticsTracker.loadResourceAnalysisBatch(ids);
        return filepath;
    }


    /**
     * Decodes the full-resolution file as ARGB_8888. When the EXIF orientation is positive, it
     * returns the bitmap produced by ExifUtils for that orientation, so the photo is upright
     * before filtering and fitting.
     */
    private static Bitmap decodeBitmap(File path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), opts);
        // Rotate the bitmap if possible/necessary
        int exifOrientation = ExifUtils.getExifOrientation(path.toString());
        if (exifOrientation > 0) {
            bitmap = ExifUtils.applyExifOrientation(exifOrientation, bitmap);
        }
        return bitmap;
    }

    /**
     * Reads pathList as x,y pairs: the first pair starts the path, each later pair adds a line,
     * and the path is closed back to the start. [0,0, 10,0, 10,10] gives a triangle. A trailing
     * odd value is ignored, and fewer than two values leave the path empty.
     */
    private static void buildPolygonPath(float[] pathList, Path mPath) {
        mPath.reset();
        if (pathList.length >= 2) {
            mPath.moveTo(pathList[0], pathList[1]);
            for (int i = 2; i < pathList.length - 1; i += 2) {
                mPath.lineTo(pathList[i], pathList[i + 1]);
            }
            mPath.close();
        }
    }
}
