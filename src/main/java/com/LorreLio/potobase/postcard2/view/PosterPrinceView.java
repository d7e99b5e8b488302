/*
 * A poster sticker view that blinks to draw attention while it has no bitmap. reset2 fades it out
 * twice and tells an optional listener when the blink starts and ends. The blink is cancelled on
 * request or when the view leaves the window. This view keeps no poster state of its own.
 */
package com.LorreLio.potobase.postcard2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.LorreLio.potobase.newcollage.view.widget.emperor.PrinceView;
import com.LorreLio.potobase.postcard2.model.PosterComponentBaseState;
import com.squareup.picasso.Picasso;

/**
 * 海报贴图
 *
 */
public class PosterPrinceView extends PrinceView implements PosterComponent {
	private BlinkListener blinkListener;
	private ValueAnimator animator;

	public PosterPrinceView(Context context) {
		super(context);
	}

	public PosterPrinceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterPrinceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PosterPrinceView(Context context, AttributeSet attrs, int defStyleAttr,
	                        int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setBlinkAnimationListener(BlinkListener listener) {
		blinkListener = listener;
	}

	@Override
	public void reset2() {
		if (getBitmap() == null) {
			// Alpha goes from 255 to 0 over 500 ms. One repeat restarts it from 255, so the view
			// fades out twice in about a second.
			ValueAnimator blinkAnimator = ValueAnimator.ofInt(255, 0);
			blinkAnimator.setDuration(500);
			blinkAnimator.setRepeatCount(1);
			blinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int alpha = (int) animation.getAnimatedValue();
					float alphaValue = (float)alpha / 255;
					setAlpha(alphaValue);
				}
			});
			blinkAnimator.addListener(new AnimatorListenerAdapter() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onAnimationEnd(Animator animation) {
					if (blinkListener != null) {
						blinkListener.onBlinkEnd(PosterPrinceView.this);
					}
					// Full opacity is restored at the end. A cancel also reaches this point,
					// because cancelling an animator ends it as well.
					setAlpha(1);
					animator = null;
				}
			});
			blinkAnimator.start();
			animator = blinkAnimator;

			if (blinkListener != null) {
				blinkListener.onBlinkStart(this);
			}
		}
	}

	public void cancelBlink() {
		// A finished or missing animator is left alone. Cancelling a running one leads to
		// onBlinkEnd and restores full opacity.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping the blink here keeps it from updating a view that has left the window.
		cancelBlink();
	}


	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		setBitmap(null);
		super.onBitmapLoaded(bitmap, from);
	}

	@Override
	public void setState(PosterComponentBaseState state) {

	}

	@Override
	public PosterComponentBaseState getState() {
		return null;
	}

	public interface BlinkListener {
		void onBlinkStart(PrinceView view);

		void onBlinkEnd(PrinceView view);
	}
}
