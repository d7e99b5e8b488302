/*
 * Adapts the base layout for posters. It creates poster child views with full-size percent layout
 * params, returns collected entities in reverse order, and, when asked, captures every touch
 * before its children get it.
 */
package com.LorreLio.potobase.postcard2.view;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.LorreLio.potobase.entity.prince.PrinceEntity;
import com.LorreLio.potobase.newcollage.view.widget.emperor.EmperorLayout;
import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 海报Emperor布局
 *
 */
public class PosterEmperorLayout extends EmperorLayout {
	private boolean touchIntercept = false;

	public PosterEmperorLayout(Context context) {
		super(context);
	}

	public PosterEmperorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterEmperorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected PrinceView createPrinceView() {
		PosterPrinceView princeView = new PosterPrinceView(getContext());
		PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		princeView.setLayoutParams(layoutParams);
		return princeView;
	}

	@Override
	protected void resetViews() {
		// The reset clears the children list and the crown reference, then redraws and drops
		// focus.
		princeViews.clear();
		crown = null;
		invalidateAll();
		clearFocusedView();
	}

	@Override
	public ArrayList<PrinceEntity> collectPrinceEntities() {
		ArrayList<PrinceEntity> entities = super.collectPrinceEntities();
		if (entities != null) {
			// The list returned by the superclass is reversed in place.
			Collections.reverse(entities);
		}
		return entities;
	}

	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While this is set, every touch stream stops at this layout, and the children receive
		// none.
		if (touchIntercept) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

}
