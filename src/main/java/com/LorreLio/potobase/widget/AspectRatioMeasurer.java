/*
 * Computes a width and height that keep a fixed width-to-height ratio while honouring Android
 * measure specs, for use from a view's onMeasure. Either measure2, which uses the stored ratio, or
 * measureWithRatio must run first: it writes the result into two fields, and the getters throw
 * IllegalStateException while those fields are still null.
 */
package com.LorreLio.potobase.widget;

import android.view.View;

public class AspectRatioMeasurer {

	/**
	 * Null until a measure call has run; the getters use the null to detect that no result exists
	 * yet.
	 */
	private Integer measuredWidth;
	private Integer measuredHeight;
	/**
	 * Read as width divided by height: every branch below derives width as height * ratio.
	 */
	private double aspectRatio;

	public AspectRatioMeasurer(double ratio) {
		this.measuredWidth = null;
		this.measuredHeight = null;
		this.aspectRatio = ratio;
	}

	public void setAspectRatio(double ratio) {
		this.aspectRatio = ratio;
	}

	public void measure2(int widthMeasureSpec, int heightMeasureSpec) {
		measureWithRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio);
	}

	public void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec, double ratio) {
		int suggestedWidth = 0;
		int suggestedHeight = 0;
		double mAspectRatio = ratio;

		int newWidthMeasureSpec = 0;
		int newHeightMeasureSpec = 0;

		// An UNSPECIFIED dimension has no size limit, so it becomes Integer.MAX_VALUE and loses
		// every Math.min below to the other side.
		if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
			suggestedWidth = Integer.MAX_VALUE;
		} else {
			newWidthMeasureSpec = widthMeasureSpec;
			suggestedWidth = View.MeasureSpec.getSize(newWidthMeasureSpec);
		}

		if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
			suggestedHeight = Integer.MAX_VALUE;
		} else {
			newHeightMeasureSpec = heightMeasureSpec;
			suggestedHeight = View.MeasureSpec.getSize(newHeightMeasureSpec);
		}

		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		// When both sides are EXACTLY, the ratio is ignored and the spec sizes are used as they
		// are.
		if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
			measuredWidth = suggestedWidth;
			measuredHeight = suggestedHeight;
		} else if (heightMode == View.MeasureSpec.EXACTLY) {
			// Example: exact height 100, width at most 300, ratio 1.5 gives width min(300, 150) =
			// 150 and height 100; with a width limit of 120 the width is 120 and the height drops
			// to 80, below the exact spec.
			measuredWidth = (int) Math.ceil(Math.min(suggestedWidth, suggestedHeight * mAspectRatio));
			measuredHeight = (int) Math.ceil(measuredWidth / mAspectRatio);
		} else if (widthMode == View.MeasureSpec.EXACTLY) {
			measuredHeight = (int) Math.ceil(Math.min(suggestedHeight, suggestedWidth / mAspectRatio));
			measuredWidth = (int) Math.ceil(measuredHeight * mAspectRatio);
		} else // neither dimension is exact: fit the ratio inside the suggested size
		{
			// Example: both AT_MOST with 400 by 200 and ratio 1.5: 400 > 300, so height is 200 and
			// width is 300.
			if (suggestedWidth > suggestedHeight * mAspectRatio) {
				measuredHeight = suggestedHeight;
				measuredWidth = (int) Math.ceil(measuredHeight * mAspectRatio);
			} else {
				measuredWidth = suggestedWidth;
				measuredHeight = (int) Math.ceil(measuredWidth / mAspectRatio);
			}
		}
	}

	/**
	 * Both getters return the last result and stay valid until the next measure call.
	 */
	public int getMeasuredWidth() {
		if (measuredWidth == null) {
			throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
		}
		return measuredWidth;
	}

	public int getMeasuredHeight() {
		if (measuredHeight == null) {
			throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
		}
		return measuredHeight;
	}
}
