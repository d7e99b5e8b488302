/*
 * Pair of Points, a size and a position, that applyBounds copies into an activity's start bounds.
 */
package com.LorreLio.potobase.activity.scer;

import android.graphics.Point;

public class TransitionBounds {
	Point size;
	Point position;

	public TransitionBounds(Point size, Point position) {
		this.size = size;
		this.position = position;
	}
}
