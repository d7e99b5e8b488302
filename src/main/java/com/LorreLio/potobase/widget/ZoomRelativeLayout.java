/*
 * RelativeLayout that the user drags with one finger and pinch-zooms with two; it moves by
 * scrolling its parent, not itself. onTouchEvent routes events to handlers that share the last
 * touch position, the pinch start span and the saved scale. When a finger lifts, animateToBounds
 * picks an on-screen target that either centres the scaled content in the parent or keeps its
 * edges inside bounds set by the anchor, and a 200 ms ValueAnimator scrolls the parent there in
 * steps. setAnchor must be called so that the next layout records the content and parent sizes
 * that this computation reads.
 */
package com.LorreLio.potobase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.LorreLio.potobase.widget.zoomlayout.MotionEventUtils;

public class ZoomRelativeLayout extends RelativeLayout {

	private final String TAG = ZoomRelativeLayout.class.getSimpleName();

	/**
	 * Set by setAnchor and cleared by the next onLayout, so sizes are captured once per anchor
	 * change.
	 */
	private boolean pendingLayout = false;
	/**
	 * Scale when the second finger landed; each pinch scales relative to it, and scale stays
	 * between 1 and 3.
	 */
	private float savedScale = 1.0f;
	private float scale = 1.0f;
	private final float maxScale = 3.0f;
	private final float minScale = 1.0f;

	/**
	 * Screen coordinates that animateToBounds treats as the resting left/top for this view when it
	 * is larger than the parent.
	 */
	private int[] anchor = new int[2];

	private float startSpan;
	private PointF pivot;

	private float lastTouchX;
	private float lastTouchY;

	private int contentWidth;
	private int contentHeight;

	private int parentWidth;
	private int parentHeight;

	/**
	 * lastAnimX and lastAnimY hold the previous animated offset, so each update scrolls only the
	 * increment.
	 */
	private ValueAnimator animator;
	private int lastAnimX;
	private int lastAnimY;

	private int deltaX;
	private int deltaY;

	/**
	 * Final screen position; onAnimationEnd scrolls any remainder so that the truncated steps
	 * still end exactly there.
	 */
	private Point targetLocation = new Point();

	public ZoomRelativeLayout(Context context) {
		super(context);
		pivot = new PointF();

		initAnimators();
	}

	public ZoomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pivot = new PointF();

		initAnimators();
	}

	public ZoomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		pivot = new PointF();

		initAnimators();
	}

	private void initAnimators() {
		this.animator = new ValueAnimator();
		this.animator.setDuration(200);

		this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Example: offsets going 0, 3, 7 scroll the parent by 3, then 4.
				Offset val = (Offset) valueAnimator.getAnimatedValue();
				int currentX = val.x;
				int currentY = val.y;

				scrollParent(currentX - lastAnimX, currentY - lastAnimY);

				lastAnimX = currentX;
				lastAnimY = currentY;
			}
		});

		this.animator.addListener(new AnimatorListenerAdapter() {
			// Android calls onAnimationEnd after a cancel as well, so this flag skips the final
			// correction when handleDown cancels the animator.
			private boolean cancelled;

			@Override
			public void onAnimationStart(Animator animation) {
				cancelled = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				// Corrects from the real screen position rather than the summed steps.
				int[] location = new int[2];
				getLocationOnScreen(location);
				scrollParent(targetLocation.x - location[0], targetLocation.y - location[1]);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (pendingLayout) {
			pendingLayout = false;
			// getWidth ignores setScaleX, so these are unscaled sizes; animateToBounds multiplies
			// them by scale.
			contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

			View parent = (View) getParent();
			parentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			parentHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
		}
	}

	public void setAnchor(int left, int top) {
		anchor[0] = left;
		anchor[1] = top;
		this.pendingLayout = true;
		// Triggers the onLayout that reads pendingLayout.
		super.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				handleDown(event);
				break;
			case MotionEvent.ACTION_UP:
				handleUp(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handleMove(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				handlePointerDown(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerUp(event);
				break;
			default:
				break;
		}

		// Consumes every event so this view receives the rest of the gesture.
		return true;
	}

	private void handleDown(MotionEvent event) {

		// Raw screen coordinates do not shift when the parent scrolls this view.
		lastTouchX = event.getRawX();
		lastTouchY = event.getRawY();

		// Stops any settle animation so the drag starts from where the view is now.
		animator.cancel();
	}

	private void handleUp(MotionEvent event) {
		animateToBounds();
	}

	private void handlePointerDown(MotionEvent event) {
		// Only the second finger landing starts a pinch; later fingers do not reset it.
		if (event.getPointerCount() == 2) {
			startSpan = MotionEventUtils.distance(event);
			savedScale = scale;
		}
	}

	private void handlePointerUp(MotionEvent event) {

		// getRawX reports pointer 0. If pointer 0 lifts, the scaled local distance to pointer 1 is
		// added so the last touch becomes the remaining finger's screen position, and the next
		// drag does not jump.
		if (event.getActionIndex() > 1) {
			return;
		}
		lastTouchX = event.getRawX();
		lastTouchY = event.getRawY();
		float dx = (event.getX(1) - event.getX(0)) * scale;
		float dy = (event.getY(1) - event.getY(0)) * scale;

		if (event.getActionIndex() == 0) {
			lastTouchX += dx;
			lastTouchY += dy;
		}
	}

	private void handleMove(MotionEvent event) {

		// Three or more fingers are ignored.
		if (event.getPointerCount() == 1) {
			handleDrag(event);
		} else if (event.getPointerCount() == 2) {
			handleZoom(event);
		}
	}

	private void handleZoom(MotionEvent event) {
		float span = MotionEventUtils.distance(event);
		// Example: start span 200, current 300, saved scale 1 gives 1.5; a span of 800 gives 4,
		// clamped to 3.
		scale = span / startSpan * savedScale;
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}

		MotionEventUtils.midpoint(event, pivot);

		setScale(scale);
	}

	private void handleDrag(MotionEvent event) {
		float curX = event.getRawX();
		float curY = event.getRawY();
		float dx = curX - lastTouchX;
		float dy = curY - lastTouchY;

		// scrollParent negates the delta, so a finger moving right by 10 scrolls the parent by -10
		// and the view moves right.
		scrollParent(dx, dy);

		lastTouchX = curX;
		lastTouchY = curY;
	}

	private void animateToBounds() {

		int[] location = new int[2];
		getLocationOnScreen(location);

		// Example: parent width 1000, content 400 at scale 2 gives 800, which fits, so x = 100 +
		// anchor. At scale 3 (1200) the left edge is kept between anchor - 200 and anchor:
		// location 50 with anchor 0 becomes 0, and -300 becomes -200.
		if (contentWidth * scale <= parentWidth) {
			targetLocation.x = (int) ((parentWidth - contentWidth * scale) / 2 + anchor[0]);
		} else {

			if (location[0] >= anchor[0]) {
				targetLocation.x = anchor[0];
			} else if (location[0] < parentWidth - contentWidth * scale + anchor[0]) {
				targetLocation.x = (int) (parentWidth - contentWidth * scale + anchor[0]);
			} else {
				targetLocation.x = location[0];
			}
		}

		if (contentHeight * scale <= parentHeight) {
			targetLocation.y = (int) ((parentHeight - contentHeight * scale) / 2 + anchor[1]);
		} else {
			if (location[1] >= anchor[1]) {
				targetLocation.y = anchor[1];
			} else if (location[1] < parentHeight - contentHeight * scale + anchor[1]) {
				targetLocation.y = (int) (parentHeight - contentHeight * scale + anchor[1]);
			} else {
				targetLocation.y = location[1];
			}
		}

		deltaX = targetLocation.x - location[0];
		deltaY = targetLocation.y - location[1];

		lastAnimX = 0;
		lastAnimY = 0;

		// The animation runs from offset 0 to the delta, not between absolute positions, matching
		// the incremental scroll in the update listener.
		animator.setObjectValues(new Offset(0, 0), new Offset(deltaX, deltaY));

		animator.setEvaluator(new TypeEvaluator() {
			@Override
			public Object evaluate(float v, Object startValue, Object endValue) {

				Offset start = (Offset) startValue;
				Offset end = (Offset) endValue;

				int startX = start.x;
				int startY = start.y;

				int endX = end.x;
				int endY = end.y;

				int deltaX = endX - startX;
				int deltaY = endY - startY;

				// The cast truncates toward zero; onAnimationEnd scrolls what is left.
				int curX = startX + (int) (deltaX * v);
				int curY = startY + (int) (deltaY * v);

				return new Offset(curX, curY);
			}
		});

		animator.start();
	}

	private class Offset {
		public int x;
		public int y;

		public Offset(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	private void setScale(float scale) {
		// Scales about the view's own pivot and leaves getWidth and getHeight unchanged.
		setScaleX(scale);
		setScaleY(scale);
	}

	private void scrollParent(float dx, float dy) {
		View parent = (View) getParent();
		// A positive parent scroll moves its children left and up, so the delta is negated.
		parent.scrollBy((int) (-dx), (int) (-dy));
	}
}
