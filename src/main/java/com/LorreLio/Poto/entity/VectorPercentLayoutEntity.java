/*
 * Represents one collage piece as four PieceStaff edges, held in left, top, right, bottom order,
 * plus an optional SVG shape. The getters read positions live from those staff objects, so a
 * change to a staff shared with other pieces shows up here without any update.
 */
package com.LorreLio.Poto.entity;

import com.LorreLio.Poto.widget.pieceview.PieceStaff;
import com.caverock.androidsvg.SVG;

import java.io.Serializable;

public class VectorPercentLayoutEntity implements Serializable {

    private PieceStaff[] mStaff = new PieceStaff[4];
    private SVG.CloseShapeGraphicsElement mSvgVector;

    public VectorPercentLayoutEntity(PieceStaff left, PieceStaff top, PieceStaff right, PieceStaff bottom, SVG.CloseShapeGraphicsElement svgVector) {
        // A null edge falls back to the matching frame constant; opposite edges are then paired
        // with PieceStaff.link.
        mStaff[0] = (left == null ? PieceStaff.LEFT : left);
        mStaff[1] = (top == null ? PieceStaff.TOP : top);
        mStaff[2] = (right == null ? PieceStaff.RIGHT : right);
        mStaff[3] = (bottom == null ? PieceStaff.BOTTOM : bottom);
        PieceStaff.link(mStaff[0], mStaff[2]);
        PieceStaff.link(mStaff[1], mStaff[3]);
        mSvgVector = svgVector;
    }

    public VectorPercentLayoutEntity(PieceStaff left, PieceStaff top, PieceStaff right, PieceStaff bottom) {
        this(left, top, right, bottom, null);
    }

    public PieceStaff[] getStaff() {
        return this.mStaff;
    }

    /***
     * @return double[]{width, height, marginleft, margintop};
     */
    public double[] getPercentLayoutParams(PieceStaff... disabledStaffs) {
        double[] result = new double[4];
        PieceStaff[] staffs = new PieceStaff[]{PieceStaff.LEFT, PieceStaff.TOP, PieceStaff.RIGHT, PieceStaff.BOTTOM};

        // The entity's own staffs are not used here: the frame edges are the defaults, and the
        // arguments replace them in left, top, right, bottom order. Passing two staffs sets only
        // left and top, and passing more than four throws.
        for (int i = 0; i < disabledStaffs.length; ++i) {
            staffs[i] = disabledStaffs[i];
        }

        // Width and height clamp to zero when the edges cross.
        result[0] = Math.max(staffs[2].getValue() - staffs[0].getValue(), 0);
        result[1] = Math.max(staffs[3].getValue() - staffs[1].getValue(), 0);
        result[2] = staffs[0].getValue();
        result[3] = staffs[1].getValue();
        return result;
    }

    public double getWidth() {
        return Math.max(0, this.mStaff[2].getValue() - this.mStaff[0].getValue());
    }

    public double getHeight() {
        return Math.max(0, this.mStaff[3].getValue() - this.mStaff[1].getValue());
    }

    /**
     * Returns the right staff's own position, not a distance from the right edge; for pieces from
     * formatRectData that is left plus width.
     */
    public double getMarginRight() {
        return this.mStaff[2].getValue();
    }

    public double getMarginBottom() {
        return this.mStaff[3].getValue();
    }

    public double getMarginLeft() {
        return this.mStaff[0].getValue();
    }

    public double getMarginTop() {
        return this.mStaff[1].getValue();
    }

    public void setSvgVector(SVG.CloseShapeGraphicsElement svgVector) {
        this.mSvgVector = svgVector;
    }

    public SVG.CloseShapeGraphicsElement getSvgVector() {
        return this.mSvgVector;
    }
}
