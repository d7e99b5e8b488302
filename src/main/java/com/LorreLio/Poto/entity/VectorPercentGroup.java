/*
 * Builds a photo-collage layout from a flat array of rectangles given as fractions of the whole,
 * in groups of width, height, left, top. formatRectData turns each group into a
 * VectorPercentLayoutEntity whose four edges are PieceStaff objects created against the group's
 * shared staff list, so pieces touching the same line can refer to it. buildLayout then places one
 * PieceView per entity in a RelativeLayout, using percent margins that leave room for a border at
 * each staff. getDrawable records a preview picture in which each rectangle is filled with a photo
 * or a solid color and then outlined. The children must be set, as formatRectData does, before
 * buildLayout or getDrawable is called.
 */
package com.LorreLio.Poto.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.LorreLio.Poto.utils.asvg.SvgSource;
import com.LorreLio.Poto.widget.negativepercent.PercentHelper;
import com.LorreLio.Poto.widget.negativepercent.PiecesLayout;
import com.LorreLio.Poto.widget.pieceview.PieceStaff;
import com.LorreLio.Poto.widget.pieceview.PieceView;
import com.LorreLio.Poto.widget.pieceview.StaffEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VectorPercentGroup implements SvgSource, Serializable {

    /**
     * List handed to each PieceStaff.create call in formatRectData; buildLayout counts border
     * lines from its distinct entries, and setStaffEntitys pairs with it by index.
     */
    private List<PieceStaff> mStaffs = new ArrayList<>();
    private List<VectorPercentLayoutEntity> mChidren;
    /**
     * Raw rectangle array, kept by reference and not copied; clone rebuilds a group from it.
     */
    private double[] mData;
    private String id;

    public VectorPercentGroup(double[] data) {
        mData = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        // Returns an empty string rather than null when no id was set.
        return id == null ? "" : id;
    }

    public List<VectorPercentLayoutEntity> getChidren() {
        return mChidren;
    }

    public void setChidren(List<VectorPercentLayoutEntity> children) {
        this.mChidren = children;
    }

    public List<PieceStaff> getStaffs() {
        return this.mStaffs;
    }

    public List<StaffEntity> getStaffEntitys() {
        List<StaffEntity> staffEntities;
        if (this.mStaffs == null) {
            staffEntities = null;
        } else {
            staffEntities = new ArrayList<>();

            // One StaffEntity per staff, in the same order, so the result lines up with
            // setStaffEntitys.
            for (PieceStaff staff : this.mStaffs) {
                staffEntities.add(staff.getStaffEntity());
            }
        }

        return staffEntities;
    }

    public void setStaffEntitys(@NonNull List<StaffEntity> entities) {
        if (entities != null && this.mStaffs != null) {
            // Pairs staffs and entities by index and stops at the shorter list, so extra entries
            // on either side are ignored.
            for (int i = 0; i < this.mStaffs.size() && i < entities.size(); ++i) {
                this.mStaffs.get(i).setStaffEntity(entities.get(i));
            }

        }
    }

    public double[] getData() {
        return this.mData;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh group from the same data array, so staffs and children are new, the id is
        // recomputed and StaffEntity values set on this group are not carried over.
        return formatRectData(this.mData);
    }

    public static VectorPercentGroup formatRectData(Template template) {
        VectorPercentGroup group = formatRectData(template.getRectData());
        // Staff entities are applied by index only after formatRectData has created the staffs
        // they pair with.
        group.setStaffEntitys(template.getStaffs());
        return group;
    }

    public static VectorPercentGroup formatRectData(double[] data) {
        // Each rectangle needs exactly four values, so an array of length 6 throws.
        if (data.length % 4 != 0) {
            throw new RuntimeException("check you array in formateRectData");
        } else {
            VectorPercentGroup entityArray = new VectorPercentGroup(data);
            String MD5Str = Arrays.toString(data);
            // The id is the first ten characters of the array's text form; for {0.5, 1, 0, 0} that
            // is "[0.5, 1.0,", so arrays sharing that prefix get the same id.
            MD5Str = MD5Str.substring(0, Math.min(10, MD5Str.length()));
            entityArray.setId(MD5Str);
            List<VectorPercentLayoutEntity> children = new ArrayList<>();

            // Each group of four is width, height, left, top: orientation 0 staffs sit at left and
            // left+width, orientation 1 staffs at top and top+height. For {0.5, 1, 0.5, 0} the
            // piece runs from x 0.5 to 1.0 and y 0 to 1.
            for (int i = 0; i < data.length; i += 4) {
                PieceStaff left = PieceStaff.create(0, data[i + 2], entityArray.getStaffs());
                PieceStaff top = PieceStaff.create(1, data[i + 3], entityArray.getStaffs());
                PieceStaff right = PieceStaff.create(0, data[i + 2] + data[i + 0], entityArray.getStaffs());
                PieceStaff bottom = PieceStaff.create(1, data[i + 3] + data[i + 1], entityArray.getStaffs());
                children.add(new VectorPercentLayoutEntity(left, top, right, bottom));
            }

            entityArray.setChidren(children);
            return entityArray;
        }
    }

    @Override
    public List<PieceView> buildLayout(@NonNull RelativeLayout parent, float borderWidth, float radius) {
        // Index of the next child of parent to reuse; it moves past foreign children and past each
        // reused or added PieceView.
        int detached = 0;
        boolean needAdd = false;
        List<PieceView> result = new ArrayList<>();

        int childrenCount;
        int i;
        for (childrenCount = 0; childrenCount < this.mChidren.size(); ++childrenCount) {
            VectorPercentLayoutEntity entity = this.mChidren.get(childrenCount);
            needAdd = false;
            PieceView view;
            // When parent has no child at this index a new PieceView is made. After one is added,
            // detached is bumped twice, so it passes the child count and each later entity also
            // gets a new view.
            if (parent.getChildCount() <= detached) {
                view = new PieceView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                needAdd = true;
            } else {
                if (!(parent.getChildAt(detached) instanceof PieceView)) {
                    // skip the foreign child and retry this entity with the next one
                    --childrenCount;
                    ++detached;
                    continue;
                }

                view = (PieceView) parent.getChildAt(detached);
            }

            view.setPos(childrenCount);
            result.add(view);
            PiecesLayout.LayoutParams pp = new PiecesLayout.LayoutParams(PiecesLayout.LayoutParams.MATCH_PARENT, PiecesLayout.LayoutParams.MATCH_PARENT);
            PercentHelper.PercentInfo pi = pp.getPercentInfo();
            PieceStaff[] group = entity.getStaff();
            double left = entity.getMarginLeft();
            double top = entity.getMarginTop();
            double right = entity.getMarginRight();
            double bottom = entity.getMarginBottom();
            List<PieceStaff> arrays = new ArrayList<>();
            int horizontalTotal = 0;
            int verticalTotal = 0;
            int horizontalLeft = 0;
            int verticalLeft = 0;
            int horizontalRight = 0;
            int verticalRight = 0;

            // count distinct staffs overall and those lying before / inside this piece
            boolean hasEqule;
            // Counts each distinct staff once. Orientation 1 staffs are compared with top and
            // bottom, orientation 0 staffs with left and right: one at or before the start adds a
            // border before the piece, one strictly inside adds a border within it, one at or past
            // the end adds only to the total.
            for (PieceStaff st : this.getStaffs()) {
                hasEqule = false;

                for (PieceStaff info : arrays) {
                    if (info.isSame(st)) {
                        hasEqule = true;
                        break;
                    }
                }

                if (!hasEqule) {
                    if (st.getOrientation() == 1) {
                        ++verticalTotal;
                        if (st.getValue() <= top) {
                            ++verticalLeft;
                        } else if (st.getValue() < bottom) {
                            ++verticalRight;
                        }
                    } else {
                        ++horizontalTotal;
                        if (st.getValue() <= left) {
                            ++horizontalLeft;
                        } else if (st.getValue() < right) {
                            ++horizontalRight;
                        }
                    }
                }
                arrays.add(st);
            }

            // Only one border fraction is rescaled: v when there are more orientation 1 lines, h
            // otherwise, ties included. With borderWidth 0.01 and one line of each kind, h =
            // 0.01/(1+0.01-0.01) = 0.01.
            double v = borderWidth;
            double h = borderWidth;
            if (horizontalTotal < verticalTotal) {
                v = borderWidth / (1.0F - (float) verticalTotal * borderWidth + (float) horizontalTotal * borderWidth);
            } else {
                h = borderWidth / (1.0F + (float) verticalTotal * borderWidth - (float) horizontalTotal * borderWidth);
            }

            // Margins are divided by 1 + lines × border so that pieces and borders fit into 1
            // together; left 0.5 with one orientation 0 line and h 0.01 gives 0.5/1.01 ≈ 0.495.
            double leftMagin = left / (1.0D + (double) horizontalTotal * h);
            double rightMagin = right / (1.0D + (double) horizontalTotal * h);
            double topMagin = top / (1.0D + (double) verticalTotal * v);
            double bottomMagin = bottom / (1.0D + (double) verticalTotal * v);
            // The border fractions get the same scaling, so h 0.01 with one line becomes about
            // 0.0099.
            v /= 1.0D + (double) verticalTotal * v;
            h /= 1.0D + (double) horizontalTotal * h;
            // Edges on the frame constants align to the parent; otherwise the start is the scaled
            // margin plus one border per line before the piece, e.g. 1 × 0.0099 + 0.495 ≈ 0.505.
            if (group[0].equals(PieceStaff.LEFT)) {
                pp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                pi.left = (float) ((double) horizontalLeft * h + leftMagin);
            }

            if (group[1].equals(PieceStaff.TOP)) {
                pp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                pi.top = (float) ((double) verticalLeft * v + topMagin);
            }

            // Right and bottom percents count from the far edge: one minus the borders before and
            // inside the piece and the scaled margin. A right edge on the frame constant gets 0
            // instead of an align rule.
            if (group[2].equals(PieceStaff.RIGHT)) {
                pi.right = 0.0F;
            } else {
                pi.right = (float) (1.0D - ((double) horizontalLeft * h + h * (double) horizontalRight + rightMagin));
            }

            if (group[3].equals(PieceStaff.BOTTOM)) {
                pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                pi.bottom = (float) (1.0D - ((double) verticalLeft * v + v * (double) verticalRight + bottomMagin));
            }

            view.setLayoutParams(pp);
            view.setRadius(radius);
            // Only new views are attached; reused ones are already children of parent.
            if (needAdd) {
                parent.addView(view);
                ++detached;
            }

            // Clears the vector and hands the view the entity's own staff array, not a copy.
            view.setVector(null);
            view.slots = entity.getStaff();
            view.useDarkEmpty = false;
            ++detached;
        }

        // PieceViews from the reuse index onward are removed, while other views there stay. They
        // are collected first because removing while walking by index would shift the later
        // children.
        childrenCount = parent.getChildCount();
        List<View> needRemove = new ArrayList<>();
        if (childrenCount - detached > 0) {
            for (i = detached; i < childrenCount; ++i) {
                if (parent.getChildAt(i) instanceof PieceView) {
                    needRemove.add(parent.getChildAt(i));
                }
            }

            for (View needRemove1 : needRemove) {
                parent.removeView(needRemove1);
            }
        }

        parent.invalidate();
        return result;
    }

    @Override
    public Drawable getDrawable(int width, int height, float bordersWidth, int bordersColor, Bitmap[] photos) {
        // p outlines each piece with the border width; paint fills the frame and empty pieces and
        // draws the photos.
        Paint p = new Paint();
        p.setStrokeWidth(bordersWidth);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(bordersColor);
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0F);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bordersColor);
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        // The whole frame is filled in the border color, inset by half the stroke, before any
        // piece is drawn over it.
        canvas.drawRect(bordersWidth / 2.0F, bordersWidth / 2.0F, (float) width - bordersWidth / 2.0F, (float) height - bordersWidth / 2.0F, paint);
        // Pieces are laid out in the size left after one border width, then shifted by half a
        // border: a border of 10 on a 500-wide frame spreads the percents over 490, starting at x
        // 5.
        width = (int) ((float) width - bordersWidth);
        height = (int) ((float) height - bordersWidth);
        paint.setColor(-15658735);

        for (int i = 0; i < this.mChidren.size(); ++i) {
            VectorPercentLayoutEntity ve = this.mChidren.get(i);
            RectF r = new RectF();
            r.left = (float) ve.getMarginLeft() * (float) width;
            r.top = (float) ve.getMarginTop() * (float) height;
            r.right = (float) ((double) r.left + (double) width * ve.getWidth());
            r.bottom = (float) ((double) r.top + (double) height * ve.getHeight());
            r.offset(bordersWidth / 2.0F, bordersWidth / 2.0F);
            if (photos != null && i < photos.length && photos[i] != null) {
                Rect src = new Rect(0, 0, photos[i].getWidth(), photos[i].getHeight());
                int offset;
                // Center-crops the photo to the target's aspect ratio. When the target is
                // relatively wider, rows are cut from the top and bottom, otherwise columns from
                // the sides; a 200×100 target over a 100×100 photo keeps rows 25 to 75.
                if (r.width() * (float) photos[i].getHeight() > r.height() * (float) photos[i].getWidth()) {
                    offset = (int) (r.height() * (float) photos[i].getWidth() / r.width());
                    src.top = (int) ((float) (photos[i].getHeight() - offset) / 2.0F);
                    src.bottom = offset + (int) ((float) (photos[i].getHeight() - offset) / 2.0F);
                } else {
                    offset = (int) (r.width() * (float) photos[i].getHeight() / r.height());
                    src.left = (photos[i].getWidth() - offset) / 2;
                    src.right = offset + (photos[i].getWidth() - offset) / 2;
                }

                canvas.drawBitmap(photos[i], src, r, paint);
            } else {
                // Pieces without a photo, or past the end of photos, get a solid fill from paint.
                canvas.drawRect(r, paint);
            }

            // Every piece is outlined, with or without a photo.
            canvas.drawRect(r, p);
        }

        picture.endRecording();
        PictureDrawable drawable = new PictureDrawable(picture);
        // The bounds use the reduced width and height, while the picture was recorded at the size
        // passed in.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    @Override
    public int getCount() {
        // Zero until children are set.
        return this.mChidren == null ? 0 : this.mChidren.size();
    }
}
