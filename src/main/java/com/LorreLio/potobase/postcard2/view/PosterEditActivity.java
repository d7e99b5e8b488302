/*
 * Hosts the poster editing screen, taking its poster list model and the tapped thumbnail from a
 * shared session that start fills. It shows the download fragment, or the editor fragment when the
 * current poster is already downloaded. On the first window focus it animates a copy of the
 * thumbnail from its screen position onto that fragment's area. Back, up and finish all go through
 * confirmExit, which asks before dropping unsaved edits and then plays the same transition in
 * reverse while sliding the content off to the right. The animating flag lets only one transition
 * run at a time.
 */
package com.LorreLio.potobase.postcard2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.postcard2.data.PostcardSession;
import com.LorreLio.potobase.postcard2.data.PostcardListViewModel;
import com.LorreLio.potobase.utils.ImageSizeUtils;
import com.LorreLio.potobase.utils.click.ClickListener;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;

/**
 * 编辑页面
 *
 */
public class PosterEditActivity extends BaseActivity {

	private FrameLayout contentFrame;
	private PosterDownloadFragment pickFragment;
	private PosterEditorFragment editFragment;
	private PostcardListViewModel posterData;
	private FragmentManager fragmentManager;
	private ImageView transitionView;
	private boolean firstFocus = true;
	private boolean animating = false;

	private Rect startRect;
	private AppBarLayout appBarLayout;
	private Toolbar toolbar;

	/**
	 * The model and source view travel through the PostcardSession singleton rather than the
	 * intent, and initListeners reads them back.
	 */
	public static void start(Context context, PostcardListViewModel model, ImageView sourceView) {
		Intent intent = new Intent(context, PosterEditActivity.class);
		PostcardSession.getInstance().setListViewModel(model);
		PostcardSession.getInstance().setImageView(sourceView);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_poster_editor);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen recreated after a turn reads the session again, so only a real exit clears it.
		if (isFinishing()) {
			PostcardSession.getInstance().setListViewModel(null);
			PostcardSession.getInstance().setImageView(null);
		}
	}

	@Override
	protected void initListeners() {
		appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		toolbar = (Toolbar) appBarLayout.findViewById(R.id.title_toolbar);
		posterData = PostcardSession.getInstance().getListViewModel();
		ImageView sourceView = PostcardSession.getInstance().getImageView();

		fragmentManager = getSupportFragmentManager();
		contentFrame = (FrameLayout) findView(R.id.content_fragment);

		// With no model from the session, neither fragment is created, and the menu and
		// transitions then find both fragment fields null.
		if (posterData != null) {
			if (posterData.isCurrentDownloaded()) {
				showEditFragment(true);
			} else {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				pickFragment = new PosterDownloadFragment();
				pickFragment.setData(posterData);
				fragmentTransaction.replace(R.id.content_fragment, pickFragment);
				fragmentTransaction.commit();
			}
		}

		transitionView = (ImageView) findView(R.id.trans_animation_view);
		if (sourceView != null) {
			startRect = new Rect();
			sourceView.getGlobalVisibleRect(startRect);
			transitionView.setImageDrawable(sourceView.getDrawable());
			// A top-left pivot lets scaling and translating to a rectangle's left and top place
			// the image exactly over that rectangle.
			transitionView.setPivotX(0);
			transitionView.setPivotY(0);
		}

		contentFrame.startLayoutAnimation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.poster_actionbar, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is looked up by position, so poster_actionbar must list next first and done
		// second. Both stay hidden until an editor exists, which then shows next while picking a
		// photo and done otherwise.
		MenuItem next = menu.getItem(0);
		MenuItem done = menu.getItem(1);
		next.setVisible(false);
		next.setEnabled(false);
		done.setVisible(false);
		done.setEnabled(false);
		if (editFragment != null) {
			if (editFragment.isPickingPhoto()) {
				next.setVisible(true);
				next.setEnabled(true);
			} else {
				done.setVisible(true);
				done.setEnabled(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case R.id.action_next:
				if (editFragment != null) {
					editFragment.enterSaveMode(true);
				}
				break;
			case R.id.action_done:
				if (editFragment != null) {
					editFragment.openSaver();
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * 为了触发transition
	 *
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs only on the first focus, when the fragments have been laid out, so their
		// rectangles are measured.
		if (hasFocus && firstFocus) {
			firstFocus = false;
			if (editFragment != null) {
				editFragment.setCanvasHidden(true);
				animateTransition(startRect, editFragment.getCanvasRect(), null, false, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						editFragment.setCanvasHidden(false);
						transitionView.setVisibility(View.INVISIBLE);
						editFragment.notifyPieces();
					}
				});
			} else if (pickFragment != null) {
				pickFragment.setLoading(true);
				animateTransition(startRect, pickFragment.getVisibleRect(), null, false, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						pickFragment.setLoading(false);
						transitionView.setVisibility(View.INVISIBLE);
						// The error listener is attached only after the entry animation. A
						// throwable shows its cause's message, or its own, and leaves the screen;
						// a null throwable means the download finished, so the editor replaces the
						// download fragment.
						pickFragment.setErrorListener(new PosterDownloadFragment.DownloadErrorListener() {
							@Override
							public void onError(Throwable throwable, String posterName) {
								if (throwable != null) {
									showToast((throwable.getCause() != null ? throwable.getCause() : throwable).getMessage());
									exitWithAnimation();
								} else {
									showEditFragment(false);
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Plays the entry transition backwards from the editor canvas, or the download area, to the
	 * source rectangle. With no transition view or start rectangle, it finishes with a plain slide
	 * instead.
	 */
	private void exitWithAnimation() {
		if (!animating) {
			if (transitionView != null && startRect != null) {
				contentFrame.setLayoutAnimation(null);
				Rect endRect = null;
				Bitmap finishBitmap = null;
				if (editFragment != null) {
					editFragment.setCanvasHidden(true);
					endRect = editFragment.getCanvasRect();
					finishBitmap = editFragment.captureCanvas();
				} else if (pickFragment != null) {
					pickFragment.setLoading(true);
					endRect = pickFragment.getVisibleRect();
				}
				ValueAnimator.AnimatorUpdateListener contentUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (float) animation.getAnimatedValue();
						if (value > 1) {
							value = 1f;
						}
						// The animated value runs from 1 to 0, so on a 1080 px screen x goes from
						// 0 to 1080, reaching 810 at value 0.25.
						float scaleFactor = ImageSizeUtils.getScreenWidth() * (1 - value);
						contentFrame.setX(scaleFactor);
					}
				};
				animateTransition(startRect, endRect, finishBitmap, true, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						transitionView.setVisibility(View.INVISIBLE);
						// The superclass finish is called directly, because this class's finish
						// routes back into confirmExit. The window animation is turned off since
						// the custom one has already played.
						PosterEditActivity.super.finish();
						PosterEditActivity.this.overridePendingTransition(0, 0);

					}
				}, contentUpdateListener);

			} else {
				super.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The platform's back handling calls finish, so back also goes through confirmExit.
		super.onBackPressed();
	}

	@Override
	protected void navigateUp() {
		confirmExit();
	}

	@Override
	public void finish() {
		confirmExit();
	}

	protected void confirmExit() {
		// Only an editor with unsaved work triggers the dialog; confirming exits, and cancelling
		// or touching outside keeps the screen.
		if (editFragment != null && !editFragment.isSaved()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
			View cancelBtn = findView(dialogView, R.id.dialog_cancel);
			View confirmBtn = findView(dialogView, R.id.dialog_confrim);
			builder.setView(dialogView);
			final AlertDialog dialog = builder.create();
			cancelBtn.setOnClickListener(new ClickListener() {
				@Override
				public void onViewClick(View view) {
					dialog.dismiss();
				}
			});
			confirmBtn.setOnClickListener(new ClickListener() {
				@Override
				public void onViewClick(View view) {
					dialog.dismiss();
					exitWithAnimation();
				}
			});
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
		} else {
			exitWithAnimation();
		}
	}

	/**
	 * 缩放并移动指定对象
	 *
	 * @param from     起始矩形
	 * @param to       目标矩形
	 * @param src      过渡用的图片，为空时使用当前图片
	 * @param reverse  是否反向播放
	 * @param listener
	 */
	private void animateTransition(final Rect from, final Rect to, Bitmap src, boolean reverse, AnimatorListenerAdapter listener) {
		animateTransition(from, to, src, reverse, listener, null);
	}

	private void animateTransition(final Rect from, final Rect to, Bitmap src, boolean reverse, AnimatorListenerAdapter listener, ValueAnimator.AnimatorUpdateListener updateListener) {
		// A call made while another transition runs is ignored, and its listener is never called.
		if (!animating) {
			animating = true;
			float height;
			float width;
			if (src != null) {
				transitionView.setImageBitmap(src);
				height = src.getHeight();
				width = src.getWidth();
			} else {
				height = transitionView.getHeight();
				width = transitionView.getWidth();
			}
			// These map the image's own size onto the start rectangle. For example, a 400 px wide
			// image over a 200 px start rectangle gets scale 0.5. With an 800 px target,
			// extraScaleX is 3, so at value 1 the scale is 0.5 * 4 = 2, which gives 800 px.
			final float deltaScaleX = from.width() / width;
			final float deltaScaleY = from.height() / height;
			transitionView.setScaleX(deltaScaleX);
			transitionView.setScaleY(deltaScaleY);
			transitionView.setTranslationX(from.left);
			transitionView.setTranslationY(from.top);
			transitionView.setVisibility(View.VISIBLE);
			final float dx = to.left - from.left;
			final float dy = to.top - from.top;
			final float extraScaleX = (float) to.width() / from.width() - 1f;
			final float extraScaleY = (float) to.height() / from.height() - 1f;

			ValueAnimator animator;
			if (reverse) {
				animator = ValueAnimator.ofFloat(1f, 0f);
			} else {
				// Forward runs go from 0 to 2 over 500 ms, and values above 1 are clamped, so the
				// image arrives in the first 250 ms and holds in place for the rest. Reverse runs
				// take the full 500 ms.
				animator = ValueAnimator.ofFloat(0, 2f);
			}
			animator.setDuration(500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					float scale;
					if (value > 1) {
						scale = 1f;
					} else {
						scale = value;
					}
					transitionView.setScaleX(deltaScaleX * (1 + extraScaleX * scale));
					transitionView.setScaleY(deltaScaleY * (1 + extraScaleY * scale));
					transitionView.setX(from.left + dx * scale);
					transitionView.setY(from.top + dy * scale);

					// The extra listener gets the raw animated value, so it has to clamp values
					// itself.
					if (updateListener != null) {
						updateListener.onAnimationUpdate(animation);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The flag is cleared before the caller's listener runs, so that listener can
					// start another transition.
					animating = false;
					if (listener != null) {
						listener.onAnimationEnd(animation);
					}
				}
			});
			animator.start();
		}
	}

	private void showEditFragment(boolean delayedFragment) {
		// A missing current poster counts as a failed download and closes the screen.
		if (posterData.getCurrentPoster() == null) {
			showToast("Download Failed!");
			exitWithAnimation();
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (editFragment != null) {
			fragmentTransaction.remove(editFragment);
		}
		editFragment = new PosterEditorFragment();
		editFragment.setPostcardRef(posterData);
		editFragment.setToolbar(toolbar);
		fragmentTransaction.setTransition(0);
		fragmentTransaction.replace(R.id.content_fragment, editFragment);
		fragmentTransaction.commit();
		// When the editor is shown after a download, no entry transition follows to call
		// notifyPieces, so it is called on the main thread after 2 seconds.
		if (!delayedFragment) {
			Observable.just("").delay(2000, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<String>() {
						@Override
						public void call(String s) {
							editFragment.notifyPieces();
						}
					});

		}
	}
}
