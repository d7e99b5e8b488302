/*
 * Adds spacing around the items of a four-column RecyclerView grid: every item gets 3/8 of the
 * spacing above and below, and left and right insets chosen by its column so that columns meet
 * with a full spacing between them.
 */
package com.LorreLio.potobase.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spacing = 0;

	public GridSpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int pos = parent.getChildAdapterPosition(view);
		// Vertical insets stack between rows: with spacing 16 each item gets 6 on top and 6 below,
		// so rows are 12 apart.
		outRect.set(0, spacing * 3 / 8, 0, spacing * 3 / 8);
		// spread the horizontal spacing evenly over the four columns
		switch (pos % 4) {
			// Each column's insets total 3/4 of the spacing, and facing edges of neighbours add up
			// to the full spacing; with spacing 16 the left/right pairs are 0/12, 4/8, 8/4 and
			// 12/0. A position of -1 matches no case and keeps only the vertical insets.
			case 0:
				outRect.left = 0;
				outRect.right = (int) Math.ceil(spacing * 3.0f / 4);
				break;

			case 1:
				outRect.left = (int) Math.ceil(spacing / 4.0f);
				outRect.right = (int) Math.ceil(spacing * 2 / 4.0f);
				break;

			case 2:
				outRect.left = (int) Math.ceil(spacing * 2.0f / 4);
				outRect.right = (int) Math.ceil(spacing / 4.0f);
				break;

			case 3:
				outRect.left = (int) Math.ceil(spacing * 3.0f / 4);
				outRect.right = 0;
				break;
		}
	}
}
