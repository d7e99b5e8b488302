/*
 * Adapts a ValueAnimator running from 0 to 1 to the CropAnimation contract and forwards its start,
 * per-frame progress and end to an AnimationListener. The animator is built once in the
 * constructor and reused by every start call. Its callbacks arrive on the thread that started it.
 */
package com.LorreLio.potobase.widget.cropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ValueAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,
		CropAnimation {
	private ValueAnimator animator;
	private boolean cancelled;
	/**
	 * A no-op default, so animator callbacks never reach a null listener before setListener is
	 * called.
	 */
	private AnimationListener listener = new AnimationListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onUpdate(float fraction) {

		}

		@Override
		public void onEnd() {

		}
	};

	public ValueAnimation(Interpolator interpolator) {
		this.animator = ValueAnimator.ofFloat(0f, 1f);
		animator.addListener(this);
		animator.addUpdateListener(this);
		animator.setInterpolator(interpolator);
	}

	@Override
	public void start(long duration) {
		// A negative duration falls back to 150 ms, matching ScheduledAnimation.
		if (duration >= 0) {
			this.animator.setDuration(duration);
		} else {
			this.animator.setDuration(150);
		}
		this.animator.start();
	}

	@Override
	public void cancel() {
		this.animator.cancel();
	}

	@Override
	public void setListener(AnimationListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// Cleared on each start so that cancelling an earlier run does not suppress this run's
		// onEnd.
		cancelled = false;
		listener.onStart();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!cancelled) {
			listener.onEnd();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// After a cancel, ValueAnimator also calls onAnimationEnd, which skips onEnd in that
		// case so listeners receive it once.
		cancelled = true;
		listener.onEnd();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// getAnimatedFraction is the interpolated fraction of the latest frame, so onUpdate
		// receives the same shaped progress as ScheduledAnimation.
		listener.onUpdate(animation.getAnimatedFraction());
	}
}
