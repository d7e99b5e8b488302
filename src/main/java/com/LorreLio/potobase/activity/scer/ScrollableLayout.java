/*
 * Plain FrameLayout subclass that only forwards the four standard view constructors; it adds no
 * behavior of its own, and the four-argument constructor needs API level 21.
 */
package com.LorreLio.potobase.activity.scer;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollableLayout extends FrameLayout{

	public ScrollableLayout(Context context) {
		super(context);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
