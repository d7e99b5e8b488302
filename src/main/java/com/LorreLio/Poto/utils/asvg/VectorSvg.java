/*
 * Wraps a parsed SVG with its source path and turns each closed-shape layout element into a
 * PieceView placed by percentages of the whole SVG bound. buildLayout reuses PieceView children of
 * the given layout in order, skips other children, creates and adds views when it runs out, and
 * removes PieceViews left over at the end. Spacing is applied as insets on sides whose flag is
 * false, and only when there is more than one element. The same SVG also renders to a
 * PictureDrawable, and getCount reports how many pieces buildLayout produces.
 */
package com.LorreLio.Poto.utils.asvg;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.LorreLio.Poto.widget.negativepercent.PercentHelper.PercentInfo;
import com.LorreLio.Poto.widget.negativepercent.PiecesLayout;
import com.LorreLio.Poto.widget.pieceview.PieceView;
import com.caverock.androidsvg.SVG;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper class of {@link SVG}
 *
 */
public class VectorSvg implements SvgSource, Serializable {

    /**
     * id of vector, which is the last segment of its path
     *
     * @return
     */
    public String getId() {
        // Takes the part after the last slash: "layouts/grid3.svg" gives "grid3.svg", "a/b/" gives
        // "b" because split drops trailing empty strings, and a null path gives "".
        return mPath == null ? "" : mPath.split("/")[mPath.split("/").length - 1];
    }

    private String mPath;

    public String getPath() {
        return mPath;

    }

    public void setPath(String path) {
        mPath = path;
    }

    public SVG getSvg() {
        return mSvg;
    }

    public void setSvg(SVG svg) {
        mSvg = svg;
    }

    public VectorSvg(SVG svg, String path) {
        mSvg = svg;
        mPath = path;

    }

    private SVG mSvg;

    /**
     * return PieceView components that implement the shapes, reusing existing children of the layout
     *
     * @param bgLayout
     * @param spacing
     * @param radius
     * @return
     */
    @Override
    public List<PieceView> buildLayout(RelativeLayout bgLayout, float spacing, float radius) {
        List<PieceView> pieceViewList = new ArrayList<>();

        List<SVG.CloseShapeGraphicsElement> elementList = mSvg.getLayoutElements();

        // k walks the layout's children while i walks the shape elements, so the two can drift
        // apart when non-PieceView children are skipped.
        int k = 0;
        RectF full = SVG.getBound(mSvg);

        for (int i = 0; i < elementList.size(); i++) {

            SVG.CloseShapeGraphicsElement shape = elementList.get(i);
            boolean[] isSiders = shape.getSider();

            boolean isNew;
            PieceView layout;   //vector element layout

            if (bgLayout.getChildCount() <= k/*no child view at this index*/) {
                layout = new PieceView(bgLayout.getContext());
                isNew = true;
                layout.setScaleType(ImageView.ScaleType.MATRIX);
            } else if (bgLayout.getChildAt(k) instanceof PieceView) {
                layout = (PieceView) bgLayout.getChildAt(k);
                isNew = false;
            } else {
                //skip the non-PieceView child and retry the same element
                i--;
                // For children [TextView, PieceView] and one element, i goes 0 to -1 and back to 0
                // while k moves to 1, so the element reuses the PieceView.
                k++;
                continue;
            }

            layout.setPos(i);   //VectorSvg<SVG> index
            pieceViewList.add(layout);

            PiecesLayout.LayoutParams params = new PiecesLayout.LayoutParams(0, 0);
            PercentInfo percentInfo = params.getPercentInfo();
            RectF shapeBound = null;

            if (shape.boundingBox != null)
                shapeBound = shape.boundingBox.toRectF();
            else
                shapeBound = SVG.getBound(mSvg);
            final float dw = 1f;

            // With dw fixed at 1 this is twice spacing, added straight to the fractions, so
            // spacing 0.01 moves a free left edge from 0.5 to 0.52 and shrinks width from 0.5 to
            // 0.48.
            float space = spacing / dw + spacing;

            // Positions are fractions of the full bound: with a full width of 600 and a shape at
            // left 300, width 300, leftPercent and widthPercent are both 0.5.
            percentInfo.leftPercent = (shapeBound.left / full.width());
            percentInfo.topPercent = (shapeBound.top / full.height());

            percentInfo.widthPercent = (shapeBound.width() / full.width());
            percentInfo.heightPercent = (shapeBound.height() / full.height());

            if (elementList.size() > 1) {//one  element has no spacing

                //0, 1, 2, 3 for left top right bottom
                if (!isSiders[0]) { //left empty
                    percentInfo.leftPercent += space;
                    percentInfo.widthPercent -= space;
                }

                if (!isSiders[1]) { //top empty
                    percentInfo.topPercent += space;
                    percentInfo.heightPercent -= space;
                }

                // A free right or bottom side only shrinks the size, while a free left or top side
                // also shifts the start, so a shape free on all four sides loses 2 * space in each
                // dimension.
                if (!isSiders[2]) { //right empty
                    percentInfo.widthPercent -= space;
                }

                if (!isSiders[3]) { //bottom empty
                    percentInfo.heightPercent -= space;
                }
            }

            layout.setLayoutParams(params);
            layout.setRadius(radius);

            if (isNew) {
                // Only new views are added; reused ones are already children of the layout.
                bgLayout.addView(layout);
            }
            layout.setVector(shape);
            layout.slots = null;
            // A piece shows the dark empty state only when none of its four side flags is set.
            layout.useDarkEmpty = !(isSiders[0] || isSiders[1] || isSiders[2] || isSiders[3]);
            k++;
        }

        int count = bgLayout.getChildCount();
        List<View> toRemove = new ArrayList<>();

        // After the loop k counts every child consumed; PieceViews after it are collected first
        // and removed afterwards, because removing while indexing would shift the later children,
        // and non-PieceView children stay.
        if (count - k > 0) {
            for (int i = k; i < count; i++) {
                if (bgLayout.getChildAt(i) instanceof PieceView) {
                    toRemove.add(bgLayout.getChildAt(i));
                }
            }

            for (View view : toRemove) {
                bgLayout.removeView(view);
            }

        }

        return pieceViewList;
    }

    @Override
    public Drawable getDrawable(int width, int height, float padding_ratio, int padding_color, Bitmap[] images) {
        return new PictureDrawable(mSvg.renderToPathPicture(width, height, padding_ratio, padding_color, images));
    }

    @Override
    public int getCount() {
        // Matches the size of the list buildLayout returns, since it makes one PieceView per
        // layout element.
        return mSvg.getLayoutElements().size();
    }
}
