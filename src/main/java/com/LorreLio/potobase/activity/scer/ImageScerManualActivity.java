/*
 * Variant of the same flying-snapshot transition, where the snapshot travels through a single
 * static field rather than the intent, and the enter can also start toward explicit end bounds.
 * putTransitionIntent writes the start bounds into the Intent and parks the bitmap in
 * pendingBitmap. Every window focus change tries runEnter, and transitionFrom competes with it;
 * the entering flag lets only the first one run. The exit replays the shared animator backwards
 * from the target's current bounds and finishes the activity at the end, clearing pendingBitmap.
 */
package com.LorreLio.potobase.activity.scer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.utils.GeometryUtils;
import com.LorreLio.potobase.utils.ImageSizeUtils;

public abstract class ImageScerManualActivity extends BaseActivity {
	/**
	 * Only one bitmap can be parked at a time; a second putTransitionIntent before the activity
	 * reads it replaces the first.
	 */
	public static Bitmap pendingBitmap;
	private ScrollableLayout contentLayout;
	private ImageView blockImage;
	private boolean animating;
	private ValueAnimator animator;
	private ValueAnimator.AnimatorUpdateListener updateListener;
	private Animator.AnimatorListener enterListener;
	private Animator.AnimatorListener exitListener;
	private Point startPoint;
	private Point startSize;
	private Point endPoint;
	private Point endSize;
	/**
	 * entering and exiting are never reset, so each activity instance runs at most one enter and
	 * one exit.
	 */
	private boolean entering;
	private boolean exiting;
	private boolean animatorsReady = false;
	private int durationInt = 300;

	public static Intent putTransitionIntent(@NonNull Intent data, Point position, Point size, Bitmap image) {
		data.putExtra("scer_posx", position.x);
		data.putExtra("scer_posy", position.y);
		data.putExtra("scer_width", size.x);
		data.putExtra("scer_height", size.y);
		// Only the bounds go into the Intent; the bitmap itself never enters it.
		pendingBitmap = image;
		return data;
	}

	protected static Point getViewScreenLocation(View view) {
		int[] parentLoc = new int[2];
		view.getLocationOnScreen(parentLoc);
		return new Point(parentLoc[0], parentLoc[1]);
	}

	protected Point toBlockParent(Point location) {
		// Mutates the location in place; the block must already be attached to a parent.
		ViewGroup parent = (ViewGroup) blockImage.getParent();
		int[] parentLoc = new int[2];
		parent.getLocationOnScreen(parentLoc);
		location.offset(-parentLoc[0], -parentLoc[1]);
		return location;
	}

	public void prepareFromIntent() {
		Intent intent = getIntent();
		startPoint = new Point(intent.getIntExtra("scer_posx", 0), intent.getIntExtra("scer_posy", 0));
		startSize = new Point(intent.getIntExtra("scer_width", 0), intent.getIntExtra("scer_height", 0));
		// Uses the parked bitmap without clearing it; it is released only when the exit animation
		// ends.
		placeBlock(startSize, startPoint, pendingBitmap);
	}

	/**
	 * The block must already have layout params. Screen coordinates are passed in.
	 */
	public void placeBlock(Point size, Point position, Bitmap snapshot) {
		if (snapshot != null) {
			blockImage.setImageBitmap(snapshot);
		}
		ViewGroup.LayoutParams params = blockImage.getLayoutParams();
		params.width = size.x;
		params.height = size.y;
		blockImage.setLayoutParams(params);
		position = toBlockParent(new Point(position));
		blockImage.setX(position.x);
		blockImage.setY(position.y);
	}

	public abstract void bindContentLayout(ScrollableLayout content);

	public abstract void onEnterComplete();

	public abstract void initTargetView();

	/**
	 * Records the target's screen bounds as the end bounds and puts its fresh drawing cache into
	 * the block at those bounds, so the exit starts from what the target shows now.
	 */
	public void snapshotTarget() {
		endPoint = getViewScreenLocation(getTargetView());
		endSize = new Point(getTargetView().getWidth(), getTargetView().getHeight());
		getTargetView().destroyDrawingCache();
		getTargetView().buildDrawingCache();
		placeBlock(endSize, endPoint, getTargetView().getDrawingCache());
	}

	public abstract View getTargetView();

	private void runEnter() {
		if (entering) {
			return;
		}
		entering = true;
		if (animator.isRunning()) {
			animator.cancel();
		}
		animator.setFloatValues(0f, 1f);
		animator.removeListener(exitListener);
		animator.addListener(enterListener);
		prepareFromIntent();
		// End bounds are measured after the block is placed, from the target as laid out at this
		// focus change.
		endPoint = getViewScreenLocation(getTargetView());
		endSize = new Point(getTargetView().getWidth(), getTargetView().getHeight());

		animator.start();
	}

	private void runExit() {
		animator.setFloatValues(1f, 0f);
		animator.removeListener(enterListener);
		animator.addListener(exitListener);
		snapshotTarget();
		animator.start();
	}

	private void onTransitionProgress(float progress) {
		int width = ImageSizeUtils.getScreenWidth();
		// Content always slides horizontally: x = width * (1 - progress), so progress 0 places it
		// one screen width to the right.
		contentLayout.setX(width * (1 - progress));
		if (startPoint != null && endPoint != null && startSize != null && endSize != null) {
			Point position = GeometryUtils.lerpPoint(startPoint, endPoint, progress);
			Point size = new Point((int) GeometryUtils.lerp(startSize.x, endSize.x, progress), (int) GeometryUtils.lerp(startSize.y, endSize.y, progress));
			placeBlock(size, position, null);
		}
	}

	/**
	 * Starts the enter toward caller-given end bounds instead of measuring the target; the call is
	 * ignored if an enter already began or if either point is null.
	 */
	public void transitionFrom(Point point, Point size) {
		if (this.entering) {
			return;
		}
		if (point == null || size == null) {
			return;
		}
		entering = true;
		if (animator.isRunning()) {
			animator.cancel();
		}
		animator.setFloatValues(0f, 1f);
		animator.removeListener(exitListener);
		animator.addListener(enterListener);
		endPoint = point;
		endSize = size;
		prepareFromIntent();
		animator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (animating)
			return false;
		else
			return super.dispatchTouchEvent(ev);
	}

	@CallSuper
	@Override
	protected void initViews() {
		setContentView(R.layout.baseactivity_scer);
		contentLayout = (ScrollableLayout) findViewById(R.id.scer_content);
		blockImage = (ImageView) findViewById(R.id.scer_block);
		bindContentLayout(contentLayout);
	}

	@CallSuper
	@Override
	protected void initListeners() {
		animator = ValueAnimator.ofFloat(1f);
		updateListener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onTransitionProgress((Float) animation.getAnimatedValue());
			}
		};
		animator.addUpdateListener(updateListener);
		animator.setInterpolator(new DecelerateInterpolator(2));
		animator.setDuration(durationInt);
		enterListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				contentLayout.setVisibility(View.VISIBLE);
				blockImage.setVisibility(View.VISIBLE);
				getTargetView().setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				// onEnterComplete runs while the block still covers the target, which becomes
				// visible right after.
				onEnterComplete();
				getTargetView().setVisibility(View.VISIBLE);
				blockImage.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		};
		exitListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				getTargetView().setVisibility(View.INVISIBLE);
				blockImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The parked bitmap is dropped only here, at the end of the exit.
				if (pendingBitmap != null) {
					pendingBitmap = null;
				}
				animating = false;
				// Calls the base finish directly to bypass this class's finish().
				ImageScerManualActivity.super.finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		};
		initTargetView();
		animatorsReady = true;
	}

	//---------------------------------Lifecycle----------------------------------

	@Override
	public void finish() {
		if (startPoint == null || startSize == null) {
			super.finish();
			//no transition
			overridePendingTransition(R.anim.slide_halfin_left, R.anim.slide_halfout_left);
		} else {

			// The exit runs only once; later finish calls are ignored.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (exiting) {
						return;
					}
					exiting = true;
					runExit();
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Posted on every focus change; the entering check in runEnter makes all but the first
		// call do nothing.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				runEnter();
			}
		});
	}
}
