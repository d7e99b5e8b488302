/*
 * Base activity for a flying-snapshot transition: a bitmap of a view in the calling screen moves
 * from its screen bounds to a target view's bounds while the content slides in, and the motion is
 * reversed on exit. The caller stores the bounds and the snapshot in a Bundle through the static
 * helpers; large bitmaps travel through a static map keyed by an id instead of the Bundle.
 * initViews and initListeners build the layout and one shared ValueAnimator, and the first window
 * focus change starts the enter. finish() plays the animator backwards before really finishing.
 */
package com.LorreLio.potobase.activity.scer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.utils.GeometryUtils;
import com.LorreLio.potobase.utils.ImageSizeUtils;

import java.util.HashMap;
import java.util.Map;

/*
	Simple Scer Base Activity.
		- Provides standard layout for scer.
		- Animates a snapshot of the source view into the target view on enter, and back on exit.
		- Runs the enter animation on the first window focus change after setup.
 */
public abstract class ImageScerActivity extends BaseActivity {
	/**
	 * Holds snapshots too large for the Bundle, keyed by the id written under scer_picid;
	 * readTransitionIntent sets an entry's value to null after taking it.
	 */
	protected static final Map<String, Bitmap> pictureCache = new HashMap<>();
	//
	private            FrameLayout          stableLayout;
	private            ScrollableLayout     contentLayout;
	private            ImageView            blockImage;
	/**
	 * True from an animation's start to its end; touch and key events are dropped meanwhile.
	 */
	private            boolean              animating;
	private ValueAnimator           animator;
	private ValueAnimator.AnimatorUpdateListener   updateListener;
	private Animator.AnimatorListener enterListener;
	private Animator.AnimatorListener exitListener;
	private Point                            startPosition;
	private Point                            startSize;
	private Point                            endPosition;
	private Point                            endSize;
	/**
	 * Set once the animator is built, and consumed by the next window focus change, so the enter
	 * runs only once.
	 */
	private boolean                          pendingEnter = false;
	private int                              duration     = 350;

	public static Bundle putTransitionExtras(@NonNull Bundle bundle, Point position, Point size, Bitmap image) {
		bundle.putInt("scer_posx", position.x);
		bundle.putInt("scer_posy", position.y);
		bundle.putInt("scer_width", size.x);
		bundle.putInt("scer_height", size.y);
		// The threshold is 320*400 = 128000 pixels: a 400x400 snapshot (160000) goes to the static
		// map, while a 300x300 one (90000) is parceled into the Bundle.
		if (image.getWidth() * image.getHeight() > 320 * 400) {
			// The id mixes the current time with a random number, so snapshots stored close
			// together get distinct keys.
			String picid = System.currentTimeMillis() + "@" + Math.random();
			bundle.putString("scer_picid", picid);
			pictureCache.put(picid, image);
		} else {
			bundle.putParcelable("scer_pic", image);
		}
		return bundle;
	}

	public static Bundle putViewTransition(@NonNull Bundle bundle, View view) {
		view.destroyDrawingCache();
		view.buildDrawingCache();
		Bitmap snapshot = view.getDrawingCache();
		if(snapshot==null||snapshot.isRecycled()){
			// Without a usable cache, the view is drawn into a new bitmap, shifted by its scroll
			// offset so the visible area lands at the origin.
			snapshot = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(snapshot);
			canvas.translate(-view.getScrollX(),-view.getScrollY());
			try {
				view.draw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// The copy gives the Bundle its own bitmap, separate from the view's drawing cache.
			snapshot = snapshot.copy(Bitmap.Config.RGB_565, false);
		}
		return putTransitionExtras(bundle, getScreenLocation(view), new Point(view.getWidth(), view.getHeight()), snapshot);
	}

	public static Point getScreenLocation(View view) {
		int[] parentLoc = new int[2];
		if (view == null) {
			return new Point(0, 0);
		} else {
			view.getLocationOnScreen(parentLoc);
			return new Point(parentLoc[0], parentLoc[1]);
		}
	}

	/**
	 * Converts a screen point into the coordinates of the target's parent by subtracting the
	 * parent's screen origin; the point is changed in place, and null is returned when the target
	 * has no parent.
	 */
	public static Point offsetToParent(Point location, View target) {
		if (target.getParent() == null) {
			return null;
		} else {
			ViewGroup parent = (ViewGroup) target.getParent();
			int[] parentLoc = new int[2];
			parent.getLocationOnScreen(parentLoc);
			location.offset(-parentLoc[0], -parentLoc[1]);
		}
		return location;
	}

	protected Point toBlockParent(Point location) {
		return offsetToParent(location, blockImage);
	}

	public void readTransitionIntent(Intent intent) {
		startPosition = new Point(intent.getIntExtra("scer_posx", 0), intent.getIntExtra("scer_posy", 0));
		startSize = new Point(intent.getIntExtra("scer_width", 0), intent.getIntExtra("scer_height", 0));
		Bitmap bmp = null;
		String bmpId = intent.getStringExtra("scer_picid");
		if (!TextUtils.isEmpty(bmpId)) {
			bmp = pictureCache.get(bmpId);
			pictureCache.put(bmpId, null);//remove "strong reference"
		} else {
			try {
				bmp = intent.getParcelableExtra("scer_pic");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Subclasses see the incoming bitmap before the block is placed at the start bounds with
		// it.
		onEnterBitmap(bmp);
		placeBlock(startSize, startPosition, bmp);
	}

	public void onEnterBitmap(Bitmap bitmap) {}

	public void onExitBitmap(Bitmap bitmap) {
	}

	/**
	 * Overrides the start bounds read from the intent; since the exit runs progress back to 0, the
	 * block returns to these bounds.
	 */
	public void applyBounds(TransitionBounds bounds) {
		this.startSize = bounds.size;
		this.startPosition = bounds.position;
	}

	/**
	 * Screen coordinates go in. A null snapshot keeps the current image, which is how animation
	 * frames reuse it. Null size or position fall back to the end bounds.
	 */
	public void placeBlock(Point size, Point position, Bitmap snapshot) {
		if (snapshot != null) {
			try {
				blockImage.setImageBitmap(snapshot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (size == null) {
			size = endSize;
		}
		if (position == null) {
			position = endPosition;
		}
		ViewGroup.LayoutParams params = blockImage.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = size.x;
		params.height = size.y;
		blockImage.setLayoutParams(params);
		// A copy is offset so the caller's point, which may be a stored start or end bound, is not
		// moved.
		position = toBlockParent(new Point(position));
		blockImage.setX(position.x);
		blockImage.setY(position.y);
		// The block takes the target's scale type, so its image is fitted the same way as the view
		// it stands in for.
		if (getTargetView() != null && getTargetView() instanceof ImageView) {
			blockImage.setScaleType(((ImageView) getTargetView()).getScaleType());
		}
	}

	public abstract void bindContentLayout(ScrollableLayout content);
	protected void bindStableLayout(FrameLayout target){}
	public abstract void prepareFromIntent();

	public abstract void snapshotTarget();

	public void captureTarget() {
		endPosition = getScreenLocation(getTargetView());
		endSize = new Point(getTargetView().getWidth(), getTargetView().getHeight());
	}

	public void prepareExit() {
		captureTarget();
		getTargetView().destroyDrawingCache();
		getTargetView().buildDrawingCache();
		placeBlock(endSize, endPosition, getTargetView().getDrawingCache());
	}

	public abstract View getTargetView();

	private void startEnter() {
		runTransition(getIntent());
	}

	protected void runTransition(Intent i) {
		// The single animator is reused for enter and exit, so a running one is cancelled and its
		// direction and listener are swapped before it restarts.
		if (animator.isRunning()) {
			animator.cancel();
		}
		animator.setFloatValues(0f, 1f);
		animator.removeListener(exitListener);
		animator.addListener(enterListener);
		readTransitionIntent(i);
		// End bounds are measured from the target only when nothing has set them yet.
		if(endPosition==null ||endSize==null){
			captureTarget();
		}
		animator.start();
	}

	protected void runExit() {
		// Running from 1 to 0 replays the same frames backwards, so the block returns to the start
		// bounds and the content slides out.
		animator.setFloatValues(1f, 0f);
		animator.removeListener(enterListener);
		animator.addListener(exitListener);
		prepareExit();
		animator.start();
	}

	// 0 slides the content in horizontally, 1 vertically; any other value leaves it in place
	protected
	int getSlideAxis(){
		return 0;
	}
	protected void onTransitionProgress(float progress) {
		if(getSlideAxis()==0) {
			int width = ImageSizeUtils.getScreenWidth();
			// For progress 0.25 on a screen 1080 pixels wide, the content sits at x = 810; it
			// reaches 0 at progress 1.
			contentLayout.setX(width * (1 - progress));
		}else if(getSlideAxis()==1){
			int height = ImageSizeUtils.getScreenHeight();
			contentLayout.setY(height * (1 - progress));
		}
		if (!contentLayout.isShown()) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (startPosition != null && endPosition != null && startSize != null && endSize != null) {
			Point position = GeometryUtils.lerpPoint(startPosition, endPosition, progress);
			Point size = new Point((int) GeometryUtils.lerp(startSize.x, endSize.x, progress), (int) GeometryUtils.lerp(startSize.y, endSize.y, progress));
			placeBlock(size, position, null);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (animating) {
			// Returning false drops the event, so taps during a transition reach no view.
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (animating) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@CallSuper
	@Override
	protected void initViews() {
		setContentView(R.layout.baseactivity_scer);
		contentLayout = (ScrollableLayout) findViewById(R.id.scer_content);
		stableLayout = (FrameLayout) findViewById(R.id.scer_stable);
		blockImage = (ImageView) findViewById(R.id.scer_block);
		bindContentLayout(contentLayout);
		bindStableLayout(stableLayout);
	}

	public ScrollableLayout
	getContentLayout(){
		return contentLayout;
	}

	@CallSuper
	@Override
	protected void initListeners() {
		// The initial value is a placeholder; runTransition and runExit set the real range before
		// each start.
		animator = ValueAnimator.ofFloat(1f);
		updateListener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				onTransitionProgress((Float) animation.getAnimatedValue());
			}
		};
		animator.addUpdateListener(updateListener);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator(2));
		enterListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				contentLayout.setVisibility(View.VISIBLE);
				// The target stays hidden while the block stands in for it.
				getTargetView().setVisibility(View.INVISIBLE);
				blockImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				getTargetView().setVisibility(View.VISIBLE);
				// Once the target is visible, prepareFromIntent fills it; then the block is hidden
				// and its bitmap is handed to onExitBitmap and released from the view. The
				// drawable must be a BitmapDrawable for the cast.
				prepareFromIntent();
				blockImage.setVisibility(View.GONE);
				onExitBitmap(blockImage.getDrawable() == null ? null : ((BitmapDrawable) blockImage.getDrawable()).getBitmap());
				blockImage.setImageDrawable(null);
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
				animating = false;
				onExitBitmap(blockImage.getDrawable() == null ? null : ((BitmapDrawable) blockImage.getDrawable()).getBitmap());
				blockImage.setImageDrawable(null);
				// Calling the base finish directly skips this class's finish(), which would start
				// the exit again.
				ImageScerActivity.super.finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		};
		// The subclass snapshots its target before the enter is armed for the next focus change.
		snapshotTarget();
		pendingEnter = true;
	}

	public boolean isTransitioning(){
		return animating;
	}

	//---------------------------------Lifecycle----------------------------------

	@Override
	public void finish() {
		// Without start bounds there is nothing to move back to, so the activity closes with a
		// slide animation instead.
		if (startPosition == null || startSize == null) {
			super.finish();
			//no transition
			overridePendingTransition(R.anim.slide_halfin_left, R.anim.slide_halfout_left);
		} else {
			overridePendingTransition(0, 0);

			// A finish during a transition is ignored, so repeated calls cannot start the exit
			// twice; the exit listener finishes the activity when the exit is done.
			if(!isTransitioning()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						runExit();
					}
				});
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (pendingEnter) {
			pendingEnter = false;
			runOnUiThread(new Runnable() {
				@Override public void run() {
					startEnter();
				}
			});
		}
	}
}
