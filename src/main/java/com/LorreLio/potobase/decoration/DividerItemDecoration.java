/*
 * RecyclerView decoration for linear layouts that reserves space after each item through
 * getItemOffsets and paints the theme's listDivider drawable into that space in onDraw. The
 * divider goes below items for VERTICAL and to their right for HORIZONTAL. The drawable is read
 * once in the constructor, and its intrinsic height or width sets both the reserved gap and the
 * painted size.
 */
package com.LorreLio.potobase.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };


    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after the drawable is read, since styled-attribute
        // arrays are pooled.
        TypedArray attributes = context.obtainStyledAttributes(ATTRS);
        divider = attributes.getDrawable(0);
        attributes.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected, so onDraw and
        // getItemOffsets only ever see those two.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the children currently attached are counted, so dividers are drawn for the visible
        // items alone.
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView recyclerView = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin and spans the parent's
            // padded width; for example, a child ending at y=200 with an 8px margin and a 2px-high
            // divider gets a divider from y=208 to y=210.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The placement is the same but rotated: the divider starts after the right margin and
            // spans the parent's height minus its top and bottom padding.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Only the divider's own size is added after each item, which matches where onDraw paints
        // it.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
