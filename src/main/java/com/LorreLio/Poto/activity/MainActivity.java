/*
 * A fullscreen home screen with a cross-fading background slideshow and a pulsing wave behind the
 * create button. Its buttons open the image picker, the collage layout chooser, templates, the
 * shop, a feedback email, the store rating page, social pages and the developer's store listing.
 * initContent builds the switcher, the first scene and the wave animator. onResume then starts the
 * slideshow and the wave, and onPause stops them. The logo button swaps the main panel for an
 * about panel, moving by a distance measured in onWindowFocusChanged and passed through the
 * "config" preferences under "size"; the back key closes that panel first.
 */
package com.LorreLio.Poto.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.LorreLio.Poto.R;
import com.LorreLio.Poto.activity.imgpicker.ImagePickerActivity;
import com.LorreLio.Poto.activity.imgpicker.MediaUpdateService;
import com.LorreLio.Poto.activity.shop.ShopActivity;
import com.LorreLio.Poto.utils.ClickAction;
import com.LorreLio.Poto.utils.analytics.ActionLogger;
import com.LorreLio.Poto.utils.cloud.DownloadHelper;
import com.LorreLio.Poto.utils.image.ImageRequestBuilder;
import com.parse.dm;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;

import java.lang.reflect.Field;

public class MainActivity extends BaseActivity {

	private FrameLayout mainBgLayout;

	private View createNewButton, collageButton, templateButton, mailButton, shopButton, rateButton;
	private View backButton, facebookButton, twitterButton, slMailButton, appsButton;
	private View mainPanel, aboutPanel;

	private ImageSwitcher backgroundSwitcher;
	private ImageView basicImage;
	private View waveView;

	private ValueAnimator waveAnimator;

	private View potoButton, bpotoButton;
	private SharedPreferences preferences;

	/**
	 * Last measured distance between the two logo views. It is written in onWindowFocusChanged,
	 * and the value is also stored under "size" for the about-panel animation to read.
	 */
	private int offset = 0;
	/**
	 * Stays -1 until initContent sets it to 0. Each slideshow tick increments it before loading,
	 * so the first tick shows the second scene.
	 */
	private int sceneIndex = -1;

	/**
	 * Eight background scenes, cycled by taking the index modulo the array length.
	 */
	private final static int[] sceneImages = new int[] { R.drawable.scene1, R.drawable.scene2, R.drawable.scene3,
			R.drawable.scene4, R.drawable.scene5, R.drawable.scene6, R.drawable.scene7, R.drawable.scene8 };

	/**
	 * Each run advances sceneIndex and loads that scene into the switcher's hidden view, then
	 * reposts itself after 8000 ms. It therefore loops until onPause removes it. Example:
	 * sceneIndex 9 gives 9 % 8 = 1, which is scene2.
	 */
	private Runnable slideshowRunnable = new Runnable() {
		@Override
		public void run() {
			sceneIndex++;
			ImageView imageView = (ImageView) backgroundSwitcher.getNextView();
			ImageRequestBuilder.with(activity)
					.load(sceneImages[sceneIndex % sceneImages.length])
					.memoryPolicy(MemoryPolicy.NO_STORE)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {
							// The switch happens only after the load succeeds, so the fade never
							// reveals an empty view. The static placeholder is then released and
							// removed because the switcher now covers the background.
							backgroundSwitcher.showNext();
							basicImage.setImageDrawable(null);
							mainBgLayout.removeView(basicImage);
						}

						@Override
						public void onError() {
						}
					});

			// Reschedules this same runnable, keeping one pending callback that onPause can cancel
			// by reference.
			handler.postDelayed(this, 8000);
		}
	};

	@Override
	protected void setupContentView() {
		setContentView(R.layout.activity_mainbg);
	}

	@Override
	protected void findViews() {
		// Opened here because onWindowFocusChanged writes "size" and the logo click reads it back.
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		mainBgLayout = (FrameLayout) findView(R.id.fl_mainbg);
		aboutPanel = findView(R.id.in_about);
		mainPanel = findView(R.id.in_main);
		basicImage = (ImageView) findView(R.id.basic_id);
		createNewButton = findView(R.id.btn_createnew);
		collageButton = findView(R.id.btn_collage);
		templateButton = findView(R.id.btn_template);
		mailButton = findView(R.id.btn_mail);
		shopButton = findView(R.id.btn_shop);
		waveView = findView(R.id.wave_createnew);
		backgroundSwitcher = (ImageSwitcher) findView(R.id.background_switcher);
		backButton = findView(R.id.btn_back);
		rateButton = findView(R.id.btn_rate);
		facebookButton = findView(R.id.btn_facebook);
		twitterButton = findView(R.id.btn_twitter);
		slMailButton = findView(R.id.btn_slmail);
		appsButton = findView(R.id.btn_apps);
		potoButton = findView(R.id.btn_poto);
		bpotoButton = findView(R.id.btn_bpoto);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first slide change comes 3 s after resume, and later ones every 8 s. onPause removes
		// the pending post, so resuming never stacks two loops.
		handler.postDelayed(slideshowRunnable, 3000);
		waveAnimator.start();
		// Undoes the force-not-fullscreen flag that startActivityForResult sets before leaving,
		// then returns to fullscreen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both repeating effects while the screen is not visible.
		waveAnimator.cancel();
		handler.removeCallbacks(slideshowRunnable);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// Pushes the back button's content down by the status bar height, keeps the left padding
		// and zeroes the right and bottom padding.
		backButton.setPadding(backButton.getPaddingLeft(), getStatusBarHeight(getApplicationContext()), 0, 0);
		createNewButton.setOnClickListener(new ClickAction("create new") {
			@Override
			public void onAction(View v) {
				// Create, collage and template each finish this activity after launching, so
				// backing out of those screens does not return here. The shop launch below does
				// not finish it.
				ImagePickerActivity.launch(activity, "act_crea");
				finish();
			}
		});
		collageButton.setOnClickListener(new ClickAction("collage") {
			@Override
			public void onAction(View v) {
				Intent intent = new Intent(MainActivity.this, LayoutChooserActvitiy.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
				finish();
			}
		});
		templateButton.setOnClickListener(new ClickAction("template") {
			@Override
			public void onAction(View v) {
				Intent intent = new Intent(activity, TemplateActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
				finish();
			}
		});
		mailButton.setOnClickListener(new ClickAction("mail") {
			@Override
			public void onAction(View v) {
				// These defaults stay in the body if the package lookup throws.
				String version = "";
				int build = 0;

				try {
					String pkg = getPackageName();
					version = getPackageManager().getPackageInfo(pkg, 0).versionName;
					build = getPackageManager().getPackageInfo(pkg, 0).versionCode;
				} catch (Exception e) {
				}

				// SENDTO with mailto data targets email apps. The intent starts only when
				// canResolve reports a handler.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("mailto:support@app.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, "suggest");
				intent.putExtra(Intent.EXTRA_TEXT, "Hi Sample Dev-Team,"
						+ "\n\n\n\nAndroid version:" + Build.VERSION.RELEASE
						+ "\nDevice:" + Build.MODEL
						+ "\nVersion:" + version
						+ "\nBuild:" + build
						+ "\n");

				if (canResolve(activity, intent)) {
					startActivity(intent);
				}
			}
		});

		potoButton.setOnClickListener(new ClickAction("about") {
			@Override
			public void onAction(View v) {
				// Scales the main panel out and the about panel in. fillAfter holds each end frame
				// until the logo animation's end listener clears both view animations.
				AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.main_scaleout_bottom);
				mainPanel.setAnimation(animationSet);
				animationSet.setFillAfter(true);
				animationSet.start();
				AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.main_scalein_top);
				aboutPanel.setAnimation(animationSet1);
				animationSet1.setFillAfter(true);
				animationSet1.start();

				// Example: a stored size of 300 and a status bar of 72 give translationY -372, so
				// the logo rises 372 px while growing to 1.66x over 400 ms. It reads 0 if focus
				// was never gained.
				int offset = preferences.getInt("size", 0);

				potoButton.animate()
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								mainPanel.clearAnimation();
								aboutPanel.clearAnimation();
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						})
						.setDuration(400)
						.translationY(-offset - getStatusBarHeight(getApplicationContext()))
						.scaleX(1.66f)
						.scaleY(1.66f).start();
				// Visibility switches at once; the view animations only drive what is drawn during
				// the 400 ms.
				aboutPanel.setVisibility(View.VISIBLE);
				mainPanel.setVisibility(View.GONE);

			}
		});

		shopButton.setOnClickListener(new ClickAction("shop") {
			@Override
			public void onAction(View v) {
				Intent intent = new Intent(activity, ShopActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_halfout_left);
			}
		});

		backButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View v) {
				hideAbout();
			}
		});

		rateButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View v) {
				String appName = getPackageName();
				// The store URI is built from this app's own package name.
				Uri uri = Uri.parse("market://details?id=" + appName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (canResolve(activity, goToMarket)) {
					startActivity(goToMarket);
				}
			}
		});

		facebookButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View v) {
				openUrl("https://www.facebook.com/pages/SampleApp/100000000000000");
			}
		});

		twitterButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View v) {
				openUrl("https://twitter.com/SampleApp");
			}
		});

		slMailButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View v) {
				String version = "";
				int build = 0;

				try {
					String pkg = getPackageName();
					version = getPackageManager().getPackageInfo(pkg, 0).versionName;
					build = getPackageManager().getPackageInfo(pkg, 0).versionCode;
				} catch (Exception e) {
				}

				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("mailto:support@app.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, "suggest");
				// Same body as the mail button, except the Device line puts the board name before
				// the model.
				intent.putExtra(Intent.EXTRA_TEXT, "Hi Sample Dev-Team,"
						+ "\n\n\n\nAndroid version:" + Build.VERSION.RELEASE
						+ "\nDevice:" + Build.BOARD + ' ' + Build.MODEL
						+ "\nVersion:" + version
						+ "\nBuild:" + build
						+ "\n");

				if (canResolve(activity, intent)) {
					startActivity(intent);
				}
			}
		});

		appsButton.setOnClickListener(new ClickAction() {
			@Override
			public void onAction(View v) {
				// Uses the market scheme when canOpen reports it can be handled, and otherwise
				// falls back to the web search URL.
				String url = "https://play.google.com/store/search?q=pub:Sample+Studio";
				if (canOpen(getApplicationContext(), "market://search?q=pub:Sample+Studio")) {
					url = "market://search?q=pub:Sample+Studio";
				}

				Uri uri = Uri.parse(url);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(goToMarket);
			}
		});
	}

	/**
	 * Reverses the logo click: the about panel scales away, the main panel scales back, and the
	 * logo returns to translation 0 and scale 1 over 400 ms before the end listener clears the
	 * view animations.
	 */
	private void hideAbout() {
		AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.main_scalemiss_top);
		aboutPanel.setAnimation(animationSet);
		animationSet.setFillAfter(true);
		animationSet.start();
		AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.main_scaleback_bottom);
		mainPanel.setAnimation(animationSet1);
		animationSet1.setFillAfter(true);
		animationSet1.start();

		potoButton.animate()
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mainPanel.clearAnimation();
						aboutPanel.clearAnimation();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.setDuration(400)
				.translationY(0)
				.scaleX(1)
				.scaleY(1).start();

		mainPanel.setVisibility(View.VISIBLE);
		aboutPanel.setVisibility(View.GONE);
	}

	@Override
	protected void initContent() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		}

		// Storage read access is requested here. When granted, the media update service is started
		// through startIfStale; when denied, a message is shown.
		requestPermission(new PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE) {
			@Override
			protected void onGranted() {
				MediaUpdateService.startIfStale(activity, true);
			}

			@Override
			protected void onDenied() {
				showMessage(getString(R.string.no_permission));
			}
		});

		sceneIndex = 0;
		// The factory must be set before getNextView. It builds the two full-size, center-cropped
		// ImageViews that the switcher alternates.
		backgroundSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
						ImageSwitcher.LayoutParams.MATCH_PARENT,
						ImageSwitcher.LayoutParams.MATCH_PARENT));

				return imageView;
			}
		});
		// The first scene loads without removing the placeholder; only slideshow ticks remove it.
		ImageView imageView = (ImageView) backgroundSwitcher.getNextView();
		ImageRequestBuilder.with(activity)
				.load(sceneImages[sceneIndex % sceneImages.length])
				.memoryPolicy(MemoryPolicy.NO_STORE)
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						backgroundSwitcher.showNext();
					}

					@Override
					public void onError() {

					}
				});
		// These fades apply to every later showNext, including the slideshow's.
		backgroundSwitcher.setOutAnimation(this, android.R.anim.fade_out);
		backgroundSwitcher.setInAnimation(this, android.R.anim.fade_in);
		// The switcher starts dim at alpha 0.2, and 200 ms later an ObjectAnimator raises it to
		// 1.0 over one second.
		backgroundSwitcher.setAlpha(0.2f);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundSwitcher, "alpha", 0.2f, 1.0f)
						.setDuration(1000);
				objectAnimator.start();
			}
		}, 200);

		// The value runs from 0.5 to 1 with deceleration, so alpha falls from 0.5 to 0 while scale
		// grows from 1.0 to 1.5. It restarts forever after a 300 ms delay. It is created here and
		// started in onResume, so this must run before the first resume.
		waveAnimator = ValueAnimator.ofFloat(0.5f, 1f);
		waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				waveView.setAlpha(1f-value);
				waveView.setScaleX(0.5f+value);
				waveView.setScaleY(0.5f+value);
			}
		});
		waveAnimator.setDuration(1500);
		waveAnimator.setInterpolator(new DecelerateInterpolator());
		waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
		waveAnimator.setRepeatMode(ValueAnimator.RESTART);
		waveAnimator.setStartDelay(300);

		DownloadHelper.fetch(this, new DownloadHelper.Callback() {
			@Override
			public void onResult(dm resultList) {

			}

			@Override
			public void onError(Exception e) {

			}
		});

		ActionLogger.log(this, 3);
	}

	/**
	 * Activity.startActivity routes through this method, so every launch here first shows the
	 * status bar for the transition. onResume restores fullscreen.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * getTop is relative to each view's parent, so this is a true distance only when both views
	 * share a parent. Example: tops of 820 and 520 give 300.
	 */
	public int getVerticalDistance(View v1, View v2) {
		return Math.abs(v1.getTop() - v2.getTop());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured on focus change because the layout has positions by then. It runs on both
		// gaining and losing focus and overwrites "size" each time.
		SharedPreferences.Editor editor = preferences.edit();

		// distance used to move the logo up when the about panel opens
		offset = getVerticalDistance(bpotoButton, potoButton);

		editor.putInt("size", offset);
		editor.apply();
	}

	// Reads the status bar height through the internal dimen resource; 0 if unavailable.
	public static int getStatusBarHeight(Context context) {
		int result = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field holds the resource id as an Integer. It is turned into text and parsed
			// back before being resolved to pixels for the given context.
			int resourceId = Integer.parseInt(field.get(obj).toString());

			result = context.getResources().getDimensionPixelSize(resourceId);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (aboutPanel.getVisibility() == View.VISIBLE) {
				hideAbout();
				result = true;
			}
		}
		if (!result)
			result = super.onKeyDown(keyCode, event);

		return result;
	}

}
