/*
 * Runs a live camera screen whose preview is drawn through a GPU filter chain of a tone adjuster,
 * an optional selected filter and a vignette, and captures photos through that same kind of chain.
 * A selected filter proxy is handed to filterTaskRunner; its load step builds the GPU filter and
 * its result step installs it via setBaseFilter, which rebuilds the preview chain. A capture runs
 * startCapture, then an optional countdown, then doCapture, which asks for storage permission and
 * calls takePhoto. onCaptured then shows a result fragment, and resetCameraView returns to the
 * live preview. Shared flags decide which controls are shown and whether touches are dropped:
 * capturing, panelMode, optionsOpen and containerHeight. initListeners needs the views that
 * initData looks up, and it must run cycleTimer and cycleRatio before any capture.
 */
package com.prilalio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.beltevo.glcamera.camera.GpuCameraController;
import cn.beltevo.gpuimageplus.FilterGroup;
import cn.beltevo.gpuimageplus.GPUImage;
import cn.beltevo.gpuimageplus.GPUImageView;
import cn.beltevo.gpuimageplus.adjuster.ToneFilterAdjuster;
import cn.beltevo.gpuimageplus.adjuster.VignetteFilterAdjuster;
import cn.beltevo.gpuimageplus.callback.ReadyCallback;
import cn.beltevo.gpuimageplus.util.GPUImageImageView;

import com.LorreLio.Poto.R;
import com.LorreLio.potobase.activity.SaverActivity;
import com.LorreLio.potobase.activity.scer.ImageScerActivity;
import com.LorreLio.potobase.base.AppContext;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.editor.activity.EditDetailActivity;
import com.LorreLio.potobase.editor.filters.CurveFilter;
import com.LorreLio.potobase.editor.utils.FilterBitmapUtils;
import com.LorreLio.potobase.entity.Filter2Bundle;
import com.LorreLio.potobase.entity.Filter2Proxy;
import com.LorreLio.potobase.entity.ImageEntity;
import com.LorreLio.potobase.imagepicker.FilterFragment;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.Position;
import com.LorreLio.potobase.utils.RequestLoader;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.display.DensityUtils;
import com.LorreLio.potobase.utils.exif.ExifUtils;
import com.LorreLio.potobase.utils.filter.FilterBrowser;
import com.LorreLio.potobase.utils.permission.PermissionCallback;
import com.LorreLio.potobase.widget.gpufilter.LutFilter;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Acts as the callback target of the filter, beauty, output and result fragments, so those
 * fragments read filter data and scale from it and call back into it for filter changes, retakes,
 * saving and editing.
 */
public class PotoCameraActivity extends BaseActivity implements FilterFragment.FilterCallback, BeautyFragment.Callback, OutputFragment.Callback, ResultFragment.Callback {
    private TextView ratioText;
    private View topBar;
    private View bottomBar;
    private View menuBar;
    private View previewContainer;
    private View optionsPanel;
    private View flashButton;
    private View brightnessButton;
    private View timerButton;
    private View tapShotButton;
    private View vignetteButton;
    private ThemeImageView closeButton;
    private ThemeImageView moreButton;
    private ThemeImageView beautyButton;
    private ThemeImageView captureButton;
    private ThemeImageView effectButton;
    private ThemeImageView cameraSwitchButton;
    private GestureView gestureView;
    private GPUImageView cameraView;
    private TextView countdownText;
    private View resultView;
    private GPUImageImageView previewImage;
    private View previewBottomView;

    private GpuCameraController cameraController;
    private CountDownTimer countdownTimer;
    /**
     * Countdown lengths in seconds. startCapture and cycleTimer only handle the values 0, 3 and 6,
     * so a new value needs a case in both.
     */
    private int[] timerValues = new int[]{0, 3, 6};
    /**
     * Height-to-width ratios for 16:9, 4:3 and 1:1. cycleRatio compares the picked entry with
     * these exact float literals, so an entry must match one of them to change the layout.
     */
    private float[] ratioValues = new float[]{1.7777778f, 1.3333334f, 1f};
    private float filterScale = 1.0f;
    private boolean flashOn = false;
    private boolean brightnessOn = false;
    private boolean tapShotOn = false;
    private boolean vignetteOn = false;
    private boolean optionsOpen = false;
    /**
     * Starts at -1 so the first cycleTimer call lands on index 0. startCapture indexes timerValues
     * with it directly, so before that first call it would be out of range.
     */
    private int timerIndex = -1;
    /**
     * Starts at -1 so the first cycleRatio call selects index 0 (16:9). getAspectRatio falls back
     * to entry 0 while it is still -1.
     */
    private int ratioIndex = -1;

    /**
     * Duration in milliseconds of the preview height animations and the menu fade-in.
     */
    private long animDuration = 250l;
    /**
     * Filter selection and capture both hand their requests to this one runner. Each request
     * builds a GPU filter from a proxy in load, then uses the result in onResult.
     */
    private RequestLoader filterTaskRunner = new RequestLoader();
    /**
     * Full height that previewContainer takes when no menu panel is open. cycleRatio overwrites it
     * for each ratio, and the panel animations subtract the menu height from it.
     */
    float containerHeight = AppContext.getDimension2(R.dimen.bh);

    private FilterBrowser filterManager = new FilterBrowser();
    private FilterFragment effectFragment;
    private BeautyFragment beautyFragment;
    private OutputFragment outputFragment;
    private ResultFragment editorFragment;
    private BaseFragment currentFragment;

    /**
     * toggleBeautyPanel and toggleEffectPanel compare against this to choose between opening and
     * hiding. restoreControls uses it to decide whether menuBar comes back.
     */
    private int panelMode = 0;//0 为隐藏 1 为美化 2 为特效
    /**
     * Set by prepareCapture or doCapture. Cleared when storage permission is denied, or when the
     * controller reports ready after resetCameraView. While it is true, new captures are refused,
     * touches are dropped and onResume does not reopen the camera.
     */
    private boolean capturing = false;
    /**
     * Read from the launching intent's EXTRA_OUTPUT in initListeners. When present, its parent
     * directory and file name become the capture's destination.
     */
    private Uri outputUri;

    /**
     * Filled by the takePhoto callback. openEditor and openSaverScreen read the file from here.
     */
    private File savedFile;
    private Bitmap savedBitmap;
    private View loadingMask;
    private boolean filtersLoaded = false;
    /**
     * The last proxy passed to onFilterSelected. It decides whether the intensity resets, and
     * doCapture rebuilds the capture filter from it.
     */
    private Filter2Proxy currentFilter;

    @Override
    public FilterBrowser getFilterData() {
        return filterManager;
    }

    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public float getFilterScale() {
        return filterScale;
    }

    @Override
    public void onRetake() {
        resetCameraView();
    }

    /**
     * Sets the tone adjuster's two strengths to the scale and half the scale. For example, 0.8
     * gives 0.8 and 0.4. buildFilterGroup copies the strength with the same halving.
     */
    @Override
    public void onFilterScaleChanged(float scale) {
        filterScale = scale;
        getToneFilterAdjuster().setStrength(scale, scale / 2);
    }

    /**
     * Strength of the selected filter in the range 0 to 1. applyFilterIntensity updates it from
     * the slider, and buildFilterGroup reapplies it to the capture copy.
     */
    private float filterIntensity;
    @Override
    public void onFilterSelected(final Filter2Proxy f) {
        // Resets the strength to full only when the new proxy differs from the current one, or
        // when either proxy is null. Picking the same filter again keeps the slider where the user
        // left it.
        if (currentFilter == null || f == null || !currentFilter.equals(f)) {
            filterIntensity = 1.f;
            if(intensitySeekBar != null) {
                // Moving the slider fires its change listener, which runs applyFilterIntensity and
                // stores the value there as well.
                intensitySeekBar.setProgress((int) (intensitySeekBar.getMax() * filterIntensity));
            }
        }
        currentFilter = f;

        // load turns the proxy into a GPU filter, which may be null. onResult passes that filter
        // to setBaseFilter, which rebuilds the preview chain.
        RequestLoader.Request<Object, Object> r = new RequestLoader.Request<>();
        r.input = currentFilter;
        r.callback = new RequestLoader.Loader() {
            @Override
            public void onResult(Object result) {
                applyFilter((GPUImageFilter) result);
            }

            @Override
            public Object load(Object data) {
                return createFilter((Filter2Proxy) data);
            }

            @Nullable
            public GPUImageFilter createFilter(Filter2Proxy f) {
                return FilterBitmapUtils.createFilter(f);
            }

            public void applyFilter(GPUImageFilter applyFilter) {
                // filterIntensity is read when the result arrives, not when the filter was picked,
                // so slider moves made in between are kept.
                setBaseFilter(applyFilter, filterIntensity);
            }
        };
        filterTaskRunner.setRequest(r);
    }

    @Override
    public void onPreviewToggled(boolean toggled) {
        // The slider appears only while the filter preview is toggled on. Either way, its thumb is
        // synced to the stored intensity.
        if (toggled)
            intensitySeekBar.setVisibility(View.VISIBLE);
        else
            intensitySeekBar.setVisibility(View.GONE);
        intensitySeekBar.setProgress((int) (filterIntensity * intensitySeekBar.getMax()));
    }

    @Override
    public void onCloseCamera() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openSaverScreen() {
        Bundle bundle = new Bundle();
        // Passes previewImage for the transition, an action string, and savedFile as a
        // Serializable under "uri", then routes to the saver screen through DeepLinkRouter.
        ImageScerActivity.putViewTransition(bundle, previewImage);
        bundle.putString("saver_action", "cameraaction");
        bundle.putSerializable("uri", savedFile);
        DeepLinkRouter.handleUri(PotoCameraActivity.this,
                DeepLinkRouter.buildUri(SaverActivity.activityLauncher),
                bundle);
    }

    @Override
    public void openEditor() {
        // Opens only when a capture has produced a file that still exists on disk.
        if (previewImage != null && savedFile != null && savedFile.exists()) {
            long time = System.currentTimeMillis();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without loading any pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(savedFile.getPath(), opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            // An EXIF rotation of 90 or 270 degrees swaps the dimensions. For example, a 4000x3000
            // file stored with rotation 90 is reported as 3000x4000.
            if (ExifUtils.getExifRotation(savedFile.getPath()) % 180 != 0) {
                int temp = w;
                w = h;
                h = temp;
            }
            // The current time is passed for both time arguments, and the parent directory of the
            // saved file is passed as the last one.
            ImageEntity imageEntity = new ImageEntity(null, savedFile.getPath(), "poto_camera.jpg", time, time, "", 0,
                    w, h, savedFile.getParent());
            EditDetailActivity.open(PotoCameraActivity.this,
                    Position.fromView(previewImage),
                    previewImage,
                    imageEntity);
        }
    }

    /**
     * Makes menuBar visible but transparent so it gets measured. At the first layout where it has
     * a nonzero height, the listener removes itself so it runs once, shrinks the preview and then
     * fades the menu in.
     */
    private void animateMenuBarIn() {
        final int minHeight = DensityUtils.dp2px(70);
        menuBar.setVisibility(View.VISIBLE);
        menuBar.setAlpha(0.0f);
        menuBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (menuBar.getHeight() != 0) {
                    menuBar.removeOnLayoutChangeListener(this);
                    // The preview keeps containerHeight minus the menu height, but never less than
                    // 70dp. For example, 480px minus a 300px menu gives 180px; minus a 450px menu
                    // gives 30px, which is raised to the 70dp floor.
                    float menuHeight = Math.max(minHeight, containerHeight - menuBar.getHeight());
                    // Starting from the current height lets a new animation continue smoothly from
                    // wherever an earlier one stopped.
                    ValueAnimator animator = ValueAnimator.ofFloat(previewContainer.getHeight(), menuHeight);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
                            layoutParams.height = (int) value;
                            previewContainer.setLayoutParams(layoutParams);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ObjectAnimator.ofFloat(menuBar, "alpha", 0.f, 1.f)
                                    .setDuration(animDuration).start();
                        }
                    });
                    animator.setDuration(animDuration).start();
                }
            }
        });
    }

    /**
     * A second press while the beauty panel is open hides it. The fragment is created once and
     * reused. The intensity slider is hidden in this mode.
     */
    public void toggleBeautyPanel() {
        if (panelMode != 1) {
            if (beautyFragment == null) {
                beautyFragment = new BeautyFragment();
            }
            setToggleState(beautyButton, true);
            setToggleState(effectButton, false);
            intensitySeekBar.setVisibility(View.GONE);
            panelMode = 1;
            currentFragment = beautyFragment;
            animateMenuBarIn();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fw, beautyFragment)
                    .commitAllowingStateLoss();
        } else {
            hidePanel();
        }
    }

    public void onCapturePressed() {
        if (!capturing) {
            startCapture();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on the result screen always pass, even though capturing stays true until
        // resetCameraView. During a countdown or an in-flight capture, returning false drops the
        // whole gesture.
        if (resultView.isShown()) {
            return super.dispatchTouchEvent(ev);
        } else if (capturing) {
            // Ignore touches while a capture is in progress
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void toggleEffectPanel() {
        if (panelMode != 2) {
            if (effectFragment == null) {
                effectFragment = FilterFragment.newInstance();
            }
            panelMode = 2;
            setToggleState(effectButton, true);
            setToggleState(beautyButton, false);
            currentFragment = effectFragment;
            animateMenuBarIn();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fw, effectFragment)
                    .commit();
        } else {
            hidePanel();
        }
    }

    /**
     * Requires currentFragment to be non-null, because it is removed here. onTap and the two
     * toggles only call this while a panel is open. menuBar goes away at once, and the preview
     * then grows back to containerHeight.
     */
    public void hidePanel() {
        panelMode = 0;
        intensitySeekBar.setVisibility(View.GONE);
        setToggleState(beautyButton, false);
        setToggleState(effectButton, false);
        menuBar.setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction()
                .remove(currentFragment)
                .commitAllowingStateLoss();
        currentFragment = null;
        float menuHeight = containerHeight;

        ValueAnimator animator = ValueAnimator.ofFloat(previewContainer.getHeight(), menuHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
                layoutParams.height = (int) value;
                previewContainer.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(animDuration).start();
    }

    /**
     * Recursively makes solid-colour backgrounds transparent, switches ThemeImageViews to their
     * dark variant, and turns text white with a shadow whose radius is a fifth of the text size
     * (15px text gives 3px). It is applied to bars that sit over the camera image.
     */
    public static void uiThemeDark(View v) {
        if (v.getBackground() != null && v.getBackground() instanceof ColorDrawable) {
            // An alpha of 0 in this ARGB value makes the background fully transparent.
            v.setBackgroundColor(0x00FFFFFF);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i)
                uiThemeDark(vg.getChildAt(i));
        } else if (v instanceof ThemeImageView) {
            ThemeImageView iv = (ThemeImageView) v;
            iv.setLight(false);
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(Color.WHITE);
            tv.setShadowLayer(tv.getTextSize() / 5, 0, 0, 0x50000000);
        }
    }

    /**
     * Leaves backgrounds alone. For each ThemeImageView it reapplies the toggle state, so the tint
     * matches the light mode that was just set.
     */
    public static void childUiThemeLight(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i)
                childUiThemeLight(vg.getChildAt(i));
        } else if (v instanceof ThemeImageView) {
            ThemeImageView iv = (ThemeImageView) v;
            iv.setLight(true);
            setToggleState(iv, iv.isSelected());
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextColor(Color.BLACK);
            tv.setShadowLayer(0, 0, 0, Color.BLACK);
        }
    }


    /**
     * Paints the view white unless its parent already has a solid white ColorDrawable background,
     * then recolours its descendants. The cast requires the parent to be a ViewGroup.
     */
    public static void uiThemeLight(View v) {
        boolean setPanel = true;
        if (v.getParent() != null) {
            ViewGroup vg = (ViewGroup) v.getParent();
            //这里只支持背景为纯色的

            if (vg.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) vg.getBackground()).getColor() == Color.WHITE) {
                setPanel = false;
            }
        }
        if (setPanel) {
            v.setBackgroundColor(Color.WHITE);
        }
        childUiThemeLight(v);
    }

    /**
     * ThemeImageViews in light mode are tinted with one of two colours depending on the flag, and
     * in dark mode their tint is cleared. Any other view is dimmed to half alpha when off.
     */
    private static void setToggleState(View v, boolean flag) {
        v.setSelected(flag);
        if (v instanceof ThemeImageView) {
            ThemeImageView iv = (ThemeImageView) v;
            if (iv.isLight()) {
                if (flag) {
                    iv.setColorFilter(AppContext.getColor2(R.color.bs));
                } else {
                    iv.setColorFilter(AppContext.getColor2(R.color.l));
                }
            } else {
                iv.setColorFilter(null);
            }
        } else {
            if (!flag) {
                v.setAlpha(0.5f);
            } else {
                v.setAlpha(1f);
            }
        }
    }

    /**
     * Does nothing unless the camera is open and no capture is running. A timer of 0 captures at
     * once. A timer of 3 or 6 hides the controls and counts down in one-second ticks before
     * doCapture. Any other value does nothing.
     */
    private void startCapture() {
        if (!cameraController.isCameraOpen()) return;
        if (capturing) return;
        switch (timerValues[timerIndex]) {
            case 0:
                doCapture();
                break;
            case 3: {
                prepareCapture();
                countdownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time to whole seconds. For example, 2990ms becomes
                        // 2.99 and shows 3.
                        showCountdown(Math.round(millisUntilFinished / 1000.f));
                    }

                    @Override
                    public void onFinish() {
                        doCapture();
                    }
                };
                countdownTimer.start();
                break;
            }
            case 6: {
                prepareCapture();
                countdownTimer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        showCountdown(Math.round(millisUntilFinished / 1000.f));
                    }

                    @Override
                    public void onFinish() {
                        doCapture();
                    }
                };
                countdownTimer.start();
                break;
            }
        }
    }

    /**
     * Immediate captures reach here without prepareCapture, so the controls stay visible, but the
     * flag still blocks repeats. On a storage grant, the filter is rebuilt from currentFilter
     * through the shared runner and a separate chain is used for the photo. On a denial, the flag
     * is cleared and the controls return.
     */
    private void doCapture() {
        capturing = true;
        hideLoadingMask();
        if (Build.VERSION.SDK_INT >= 16) {

        }
        getPermissionManager().request(
                new PermissionCallback(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    @Override
                    protected void onGranted() {
                        RequestLoader.Request<Object, Object> r = new RequestLoader.Request<>();
                        r.input = currentFilter;
                        r.callback = new RequestLoader.Loader() {
                            @Override
                            public void onResult(Object result) {
                                applyFilter((GPUImageFilter) result);
                            }

                            @Override
                            public Object load(Object data) {
                                return createFilter((Filter2Proxy) data);
                            }

                            @Nullable
                            public GPUImageFilter createFilter(Filter2Proxy f) {
                                return FilterBitmapUtils.createFilter(f);
                            }

                            public void applyFilter(GPUImageFilter applyFilter) {
                                String dir;
                                String name;
                                // With an output URI the photo goes to that exact path. Otherwise
                                // it goes to the potoselfie directory, named with the current
                                // milliseconds followed by poto.jpg.
                                if (outputUri != null) {
                                    dir = new File(outputUri.getPath()).getParent();
                                    name = new File(outputUri.getPath()).getName();
                                } else {
                                    dir = "potoselfie";
                                    name = System.currentTimeMillis() + "poto.jpg";
                                }
                                // buildFilterGroup makes fresh tone and vignette instances, so the
                                // capture does not reuse the preview's chain objects. The callback
                                // keeps the file and bitmap before showing the result.
                                cameraController.takePhoto(buildFilterGroup(applyFilter),
                                        dir, name, new GPUImage.d() {
                                            @Override
                                            public void a(File file, Bitmap bitmap) {
                                                savedFile = file;
                                                savedBitmap = bitmap;
                                                onCaptured(bitmap);
                                            }
                                        });
                            }
                        };
                        filterTaskRunner.setRequest(r);
                    }

                    @Override
                    protected void onDenied() {
                        capturing = false;
                        restoreControls();
                    }
                }
        );
    }

    /**
     * Used only for timed captures. It hides the bars and panels, and disables the shutter, for
     * the length of the countdown.
     */
    private void prepareCapture() {
        capturing = true;
        topBar.setVisibility(View.INVISIBLE);
        optionsPanel.setVisibility(View.INVISIBLE);
        gestureView.setVisibility(View.GONE);
        menuBar.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        effectButton.setVisibility(View.INVISIBLE);
        captureButton.setClickable(false);
    }

    /**
     * Brings back the options panel and the menu only if they were open before, based on
     * optionsOpen and panelMode.
     */
    private void restoreControls() {
        topBar.setVisibility(View.VISIBLE);
        optionsPanel.setVisibility(optionsOpen ? View.VISIBLE : View.GONE);
        gestureView.setVisibility(View.VISIBLE);
        menuBar.setVisibility(panelMode != 0 ? View.VISIBLE : View.GONE);
        beautyButton.setVisibility(View.VISIBLE);
        effectButton.setVisibility(View.VISIBLE);
        captureButton.setClickable(true);
    }

    /**
     * Returns from the result screen to the live preview. capturing stays true until the
     * controller's ready callback fires, so touches and captures stay blocked until the camera is
     * running. The camera is reopened after a permission check, and the activity finishes if
     * permission is denied or the camera cannot open.
     */
    private void resetCameraView() {
        cameraView.setVisibility(View.VISIBLE);
        cameraController.setReadyCallback(new ReadyCallback() {
            @Override
            public void onReady() {
                capturing = false;
            }
        });
        menuBar.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        effectButton.setVisibility(View.VISIBLE);
        gestureView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        captureButton.setClickable(true);
        getPermissionManager().request(new PermissionCallback(Manifest.permission.CAMERA) {
            @Override
            protected void onGranted() {
                cameraController.switchToNextCamera();
                if (!cameraController.isCameraOpen()) {
                    finish();
                }
            }

            @Override
            protected void onDenied() {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the result screen retakes instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && resultView.isShown()) {
            resetCameraView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the camera, then puts OutputFragment into the bottom area when the caller asked for
     * EXTRA_OUTPUT, and ResultFragment otherwise. The bitmap is shown at the preview's ratio so
     * the result keeps the same framing.
     */
    private void onCaptured(Bitmap bitmap) {
        cameraController.onPause();
        if (getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null) {
            outputFragment = new OutputFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.g_, outputFragment)
                    .commitAllowingStateLoss();
        } else {
            editorFragment = new ResultFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.g_, editorFragment)
                    .commitAllowingStateLoss();
        }
        previewImage.setImageBitmap(bitmap);
        previewImage.setRatio(cameraView.getRatio());
        resultView.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.GONE);
    }

    private void showCountdown(int count) {
        countdownText.setText("" + count);
        try {
            // Cancelling the previous number's animation lets each tick start from full size and
            // full opacity, even when the last animation was cut short.
            countdownText.animate().cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setScaleX(1);
                countdownText.setScaleY(1);
                countdownText.setAlpha(1);
                // Shrinks the text to half size and 30% opacity over 950ms, just under the 1000ms
                // tick, and hides it at the end.
                ViewPropertyAnimator animator = countdownText.animate().setInterpolator(new DecelerateInterpolator(2))
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                countdownText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .alpha(0.3f)
                        .setDuration(950)
                        .scaleX(0.5f)
                        .scaleY(0.5f);
                animator.start();
            }
        });
    }

    private void toggleFlashButton() {
        // The flash state comes from the controller's return value rather than being flipped
        // locally, so it reflects what the camera accepted.
        flashOn = cameraController.toggleFlash();
        setToggleState(flashButton, flashOn);
    }

    private void toggleBrightness() {
        brightnessOn = !brightnessOn;
        setToggleState(brightnessButton, brightnessOn);
        if (brightnessOn) {
            adjustSeekBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the slider's space in the layout.
            adjustSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleVignette() {
        vignetteOn = !vignetteOn;
        setToggleState(vignetteButton, vignetteOn);
        // Rebuilds the whole preview chain so the vignette strength change takes effect.
        rebuildCameraFilter();
    }

    @Override
    public float getAspectRatio() {
        if (ratioIndex < 0) {
            return ratioValues[0];
        }
        return ratioValues[ratioIndex];
    }

    private void animatePreviewHeight() {
        // Subtracts the menu height only while the menu is shown, so the preview fills
        // containerHeight when no panel is open.
        float height = containerHeight - (menuBar.isShown() ? menuBar.getHeight() : 0);
        ValueAnimator animator = ValueAnimator.ofFloat(previewContainer.getHeight(), height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
                layoutParams.height = (int) value;
                previewContainer.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(animDuration).start();
    }

    /**
     * Cycles 16:9, then 4:3, then 1:1, then back to 16:9. Each ratio resizes the bottom bar,
     * resets containerHeight and rethemes the bars before animating the preview.
     */
    private void cycleRatio() {
        ratioIndex += 1;
        ratioIndex %= ratioValues.length;
        float ratio = ratioValues[ratioIndex];
        if (ratio == 1.f) {
            ratioText.setText("1:1");
            cameraView.setRatio(1.0f);
            MarginLayoutParams layoutParams = (MarginLayoutParams) cameraView.getLayoutParams();
            // The square preview is pushed below the top bar, so no bar covers the image. That is
            // why all three bars get the light theme.
            layoutParams.topMargin = topBar.getHeight();
            cameraView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams bottomLp = bottomBar.getLayoutParams();
            // The bottom bar fills what remains below a screen-width square placed under the top
            // bar. For example, a bottom of 2000, a top bar bottom of 150 and a width of 1080 give
            // 2000 - 1230 = 770.
            int mH = bottomBar.getBottom() - (topBar.getBottom() + AppContext.getResources2().getDisplayMetrics().widthPixels);
            bottomLp.height = mH;
            containerHeight = mH;
            bottomBar.setLayoutParams(bottomLp);

            MarginLayoutParams lp = (MarginLayoutParams) previewBottomView.getLayoutParams();
            lp.height = bottomBar.getBottom() - (topBar.getBottom() + AppContext.getResources2().getDisplayMetrics().widthPixels);
            previewBottomView.setLayoutParams(lp);

            lp = (MarginLayoutParams) previewImage.getLayoutParams();
            lp.topMargin = topBar.getHeight();
            previewImage.setLayoutParams(lp);

            uiThemeLight(topBar);
            uiThemeLight(bottomBar);
            uiThemeLight(menuBar);
            animatePreviewHeight();
        } else if (ratio == 1.3333334f) {
            ratioText.setText("4:3");
            // The top bar overlays the 4:3 image here, so it stays dark, while the lower bars get
            // the light theme.
            uiThemeDark(topBar);
            uiThemeLight(bottomBar);
            uiThemeLight(menuBar);

            MarginLayoutParams layoutParams = (MarginLayoutParams) cameraView.getLayoutParams();
            layoutParams.topMargin = 0;
            cameraView.setLayoutParams(layoutParams);
            cameraView.setRatio(3.0f / 4);
            ViewGroup.LayoutParams bottomParams = bottomBar.getLayoutParams();
            // The bottom bar takes the space below a 4:3 preview that starts at the top bar's top,
            // but never less than 160dp. For example, with a bottom of 2000, a width of 1080 and
            // 160dp = 480, min(1520, 1440) = 1440 gives 560. With a bottom of 1600, min(1120,
            // 1440) gives 480.
            int mH = bottomBar.getBottom() - Math.min(bottomBar.getBottom() - DensityUtils.dp2px(160),
                    topBar.getTop() + AppContext.getResources2().getDisplayMetrics().widthPixels * 4 / 3);
            bottomParams.height = mH;
            containerHeight = mH;
            bottomBar.setLayoutParams(bottomParams);

            MarginLayoutParams lp = (MarginLayoutParams) previewImage.getLayoutParams();
            lp.topMargin = 0;
            previewImage.setLayoutParams(lp);

            lp = (MarginLayoutParams) previewBottomView.getLayoutParams();
            lp.height = previewBottomView.getBottom() - Math.min(previewBottomView.getBottom() - DensityUtils.dp2px(160),
                    topBar.getTop() + AppContext.getResources2().getDisplayMetrics().widthPixels * 4 / 3);
            previewBottomView.setLayoutParams(lp);

            animatePreviewHeight();
        } else if (ratio == 1.7777778f) {
            ratioText.setText("16:9");
            uiThemeDark(topBar);
            uiThemeDark(bottomBar);
            uiThemeDark(menuBar);

            MarginLayoutParams layoutParams = (MarginLayoutParams) cameraView.getLayoutParams();
            layoutParams.topMargin = 0;
            cameraView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
            // At 16:9 the preview runs under all the bars, so they turn dark and the bottom area
            // is a fixed 160dp.
            containerHeight = DensityUtils.dp2px(160);

            params.height = DensityUtils.dp2px(160);
            bottomBar.setLayoutParams(params);

            MarginLayoutParams lp = (MarginLayoutParams) previewBottomView.getLayoutParams();
            lp.height = DensityUtils.dp2px(160);
            previewBottomView.setLayoutParams(lp);

            lp = (MarginLayoutParams) previewImage.getLayoutParams();
            lp.topMargin = 0;
            previewImage.setLayoutParams(lp);

            cameraView.setRatio(9.0f / 16);
            animatePreviewHeight();
        }
    }

    /**
     * Cycles 0, 3 and 6 seconds, changing the icon and highlighting the button whenever a delay is
     * set.
     */
    private void cycleTimer() {
        timerIndex += 1;
        timerIndex %= timerValues.length;
        int timerValue = timerValues[timerIndex];
        switch (timerValue) {
            case 0:
                setToolItem(timerButton, R.drawable.k0, "Timer");
                break;
            case 3:
                setToolItem(timerButton, R.drawable.k2, "Timer");
                break;
            case 6:
                setToolItem(timerButton, R.drawable.k1, "Timer");
                break;
        }
        setToggleState(timerButton, timerValue != 0);
    }

    private void toggleOptions() {
        optionsOpen = !optionsOpen;
        if (optionsOpen) {
            optionsPanel.setVisibility(View.VISIBLE);
        } else {
            optionsPanel.setVisibility(View.GONE);
        }
    }

    private void toggleTapShot() {
        tapShotOn = !tapShotOn;
        setToggleState(tapShotButton, tapShotOn);
    }

    /**
     * Handles the gesture view's actions: 0 applies filterManager's current filter, 1 applies its
     * previous filter, and 2 switches camera. After a filter change, an attached effect fragment
     * gets onCloseFilter.
     */
    private void onToolbarAction(int action) {
        switch (action) {
            case 0:
                onFilterSelected(filterManager.getCurrent());
                if (effectFragment != null && effectFragment.isAdded()) {
                    effectFragment.onCloseFilter();
                }
                break;
            case 1:
                onFilterSelected(filterManager.previous());
                if (effectFragment != null && effectFragment.isAdded()) {
                    effectFragment.onCloseFilter();
                }
                break;
            case 2:
                switchCamera();
                break;
        }
    }

    /**
     * The item view must contain an ImageView with id lr and a TextView with id ls.
     */
    private void setToolItem(View v, int res, String title) {
        ImageView iv = (ImageView) v.findViewById(R.id.lr);
        TextView tv = (TextView) v.findViewById(R.id.ls);
        iv.setImageResource(res);
        tv.setText(title);
    }

    @Override
    protected void initViews() {
        // The window flags are set before the content view is inflated, so the layout starts full
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ab);
    }

    /**
     * Finishes the activity if permission is denied or no camera opens. After a switch, the flash
     * button shows the stored flashOn rather than asking the new camera.
     */
    private void switchCamera() {
        getPermissionManager().request(new PermissionCallback(Manifest.permission.CAMERA) {
            @Override
            protected void onGranted() {
                cameraController.switchCamera(cameraView);
                if (!cameraController.isCameraOpen()) {
                    finish();
                } else {
                    setToggleState(flashButton, flashOn);//闪光灯
                }
            }

            @Override
            protected void onDenied() {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        loadingMask = findView(R.id.ga);
        adjustSeekBar = (SeekBar) findView(R.id.ft);
        // The progress is set before the listener is attached, so this start at the middle
        // (brightness 1.0) triggers no callback.
        adjustSeekBar.setProgress(adjustSeekBar.getMax() / 2);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSliderChanged(progress / (float) seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        intensitySeekBar = (SeekBar) findView(R.id.fv);
        // The intensity slider starts at maximum, matching the initial strength of 1.
        intensitySeekBar.setProgress(intensitySeekBar.getMax());
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyFilterIntensity(progress / (float) seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        topBar = findViewById(R.id.toolbar);
        bottomBar = findViewById(R.id.fs);
        menuBar = findViewById(R.id.fw);
        previewContainer = findView(R.id.fx);
        optionsPanel = findViewById(R.id.g2);
        // The shutter, beauty and effect buttons are looked up inside previewContainer rather than
        // the whole window.
        beautyButton = (ThemeImageView) findView(previewContainer, com.LorreLio.potobase.R.id.beauty);
        beautyButton.setThemeImages(R.drawable.jg, R.drawable.ja);
        captureButton = (ThemeImageView) findView(previewContainer, R.id.ig);
        captureButton.setThemeImages(R.drawable.jl,R.drawable.jf);
        captureButton.setSelected(true);
        effectButton = (ThemeImageView) findView(previewContainer, R.id.ih);
        effectButton.setThemeImages(R.drawable.jh,R.drawable.jb);
        beautyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                toggleBeautyPanel();
            }
        });
        captureButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                onCapturePressed();
            }
        });
        effectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                toggleEffectPanel();
            }
        });
        flashButton = findViewById(R.id.g3);
        setToolItem(flashButton, R.drawable.jt,"Flash");
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashButton();
            }
        });
        brightnessButton = findViewById(R.id.g4);
        setToolItem(brightnessButton, R.drawable.k9, "Brightness");
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrightness();
            }
        });
        // Flips brightnessOn from false to true, so the brightness slider is visible when the
        // screen first opens.
        toggleBrightness();
        timerButton = findViewById(R.id.g5);
        setToolItem(timerButton, R.drawable.k0,"Timer");
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleTimer();
            }
        });
        tapShotButton = findViewById(R.id.g6);
        setToolItem(tapShotButton, R.drawable.jz, "TapShot");
        tapShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTapShot();
            }
        });
        vignetteButton = findViewById(R.id.g7);
        setToolItem(vignetteButton, R.drawable.k3, "Vignette");
        vignetteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                toggleVignette();
            }
        });
        countdownText = (TextView) findViewById(R.id.fu);
        countdownText.setVisibility(View.GONE);
        closeButton = (ThemeImageView) findView(R.id.fy);
        closeButton.setThemeImages(R.drawable.jj, R.drawable.jd);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton = (ThemeImageView) findView(R.id.g1);
        moreButton.setThemeImages(R.drawable.jk, R.drawable.je);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOptions();
            }
        });
        cameraSwitchButton = (ThemeImageView) findView(R.id.g0);
        cameraSwitchButton.setThemeImages(R.drawable.ji, R.drawable.jc);
        cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        ratioText = (TextView) findViewById(R.id.fz);
        ratioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleRatio();
            }
        });
        gestureView = (GestureView) findViewById(R.id.fq);
        gestureView.setOnActionListener(new GestureView.OnActionListener() {
            @Override
            public void onTap(MotionEvent event) {
                // Taps are ignored until a camera is open. With tap-shot on, a tap captures.
                // Otherwise it closes the options panel, then any open menu panel, and it focuses
                // only when neither was open.
                if (cameraController == null || !cameraController.isCameraOpen()) {
                    return;
                }
                boolean handled = false;
                if (tapShotOn) {
                    startCapture();
                } else {
                    if (optionsOpen) {
                        handled = true;
                        toggleOptions();
                    }
                    if (panelMode != 0) {
                        hidePanel();
                    } else if (!handled) {
                        float[] m = cameraView.getGPUImage().b();
                        cameraController.focusOnTouch(event, m);
                    }
                }
            }

            @Override
            public void onAction(int action) {
                if (cameraController == null || !cameraController.isCameraOpen()) {
                    return;
                }
                onToolbarAction(action);
            }
        });
        previewImage = (GPUImageImageView) findViewById(R.id.g9);

        resultView = findViewById(R.id.g8);
        // An empty listener makes the result view clickable, so it consumes the taps that land on
        // it.
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        previewBottomView = findViewById(R.id.g_);
        cameraView = (GPUImageView) findViewById(R.id.fp);
    }

    @Override
    protected void initListeners() {
        if (getIntent() != null) {
            try {
                outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        filterManager.load(new FilterBrowser.OnBundlesLoadedListener() {
            @Override
            public void onBundlesLoaded(List<Filter2Bundle> list) {
                filtersLoaded = true;
            }
        });
        setBaseFilter(null, 1.0f);
        cameraController = new GpuCameraController(this, cameraView.getGPUImage());
        cycleTimer();
        cycleRatio();
    }

    /**
     * Only LutFilter and CurveFilter take an intensity, and any other filter ignores it. The value
     * is stored regardless, so later filters and captures use it.
     */
    private void applyFilterIntensity(@FloatRange(from = 0, to = 1) float intensity) {
        filterIntensity = intensity;
        if (baseFilter != null) {
            if (baseFilter instanceof LutFilter) {
                ((LutFilter) baseFilter).setIntensity(intensity);
            } else if (baseFilter instanceof CurveFilter) {
                CurveFilter curveFilter = (CurveFilter) baseFilter;
                curveFilter.setIntensity(intensity);
            }
        }
    }

    /**
     * Created on first use. buildFilterGroup reads cameraFilterGroup directly, so it relies on
     * this having run first, which rebuildCameraFilter does from initListeners.
     */
    private ToneFilterAdjuster getToneFilterAdjuster() {
        if (cameraFilterGroup == null) {
            cameraFilterGroup = new ToneFilterAdjuster();
        }
        return cameraFilterGroup;
    }

    /**
     * Maps the input linearly from one range to another; the ranges may be reversed. For example,
     * 0.75 from [1, 0.5] to [0.5, 1] gives c = -0.25 and d = -0.5, so progress is 0.5 and the
     * result is 0.75.
     */
    private float mapRange(float input, float ir1, float ir2, float or1, float or2) {
        //[ ir1 ir2  ] -> [ or1 or2]
        float c = input - ir1;
        float d = ir2 - ir1;
        float progress = c / d;
        float or = or2 - or1;
        return progress * or + or1;
    }

    private float sliderProgress = 0.5f;

    private void onSliderChanged(float progress) {
        sliderProgress = progress;
        applySlider(null);
    }

    /**
     * Turns the slider position into brightness. The midpoint gives 1.0, the top end falls to 0.5
     * and the bottom end rises to 1.5. For example, 0.25 gives 1.25. A null argument targets the
     * preview's vignette, which is skipped while it does not exist yet.
     */
    private void applySlider(@Nullable VignetteFilterAdjuster vignetteFilterAdjuster) {
        float brightness = 1.f;
        if (sliderProgress > 0.5f) {
            brightness = mapRange(sliderProgress, 1.0f, 0.5f, 0.5f, 1.0f);
        } else {
            brightness = mapRange(sliderProgress, 0.5f, 0.0f, 1.0f, 1.5f);
        }
        if (vignetteFilterAdjuster == null) {
            vignetteFilterAdjuster = vignetteFilter;
        }
        if (vignetteFilterAdjuster != null) {
            vignetteFilterAdjuster.setBrightness(brightness);
        }
    }

    /**
     * Builds a new group on each call: tone, then the base filter if one is set, then the
     * vignette. The vignette stays in the chain with strength 0 when off, so its brightness
     * setting keeps working.
     */
    private void rebuildCameraFilter() {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.addFilter(getToneFilterAdjuster());
        if (baseFilter != null) {
            filterGroup.addFilter(baseFilter);
        }
        if (vignetteFilter == null) {
            vignetteFilter = new VignetteFilterAdjuster();
        }
        applySlider(null);
        if (vignetteOn) {
            vignetteFilter.setVignetteStrength(1.f);
        } else {
            vignetteFilter.setVignetteStrength(0.f);
        }
        filterGroup.addFilter(vignetteFilter);
        cameraView.setFilter(filterGroup);
    }

    /**
     * The capture chain copies the preview's tone strength, the base filter's intensity and the
     * slider brightness onto new tone and vignette instances. Vignette strength is set only when
     * vignetting is on; otherwise it keeps the adjuster's default.
     */
    public FilterGroup buildFilterGroup(GPUImageFilter base) {
        FilterGroup filterGroup = new FilterGroup();
        ToneFilterAdjuster toneFilter = new ToneFilterAdjuster();
        toneFilter.setStrength(cameraFilterGroup.getStrength(), cameraFilterGroup.getStrength() / 2);
        filterGroup.addFilter(toneFilter);
        if (base != null) {
            if (base instanceof LutFilter) {
                ((LutFilter) base).setIntensity(filterIntensity);
            } else if (base instanceof CurveFilter) {
                CurveFilter curveFilter = (CurveFilter) base;
                curveFilter.setIntensity(filterIntensity);
            }
            filterGroup.addFilter(base);
        }
        VignetteFilterAdjuster vignetteFilter = new VignetteFilterAdjuster();
        applySlider(vignetteFilter);
        if (vignetteOn) {
            vignetteFilter.setVignetteStrength(1.f);
        }
        filterGroup.addFilter(vignetteFilter);
        return filterGroup;
    }

    /**
     * Setting the slider fires its listener as well. The intensity is then applied directly, and
     * the preview chain is rebuilt around the new filter.
     */
    private void setBaseFilter(GPUImageFilter baseFilter, float intensity) {
        this.baseFilter = baseFilter;
        intensitySeekBar.setProgress((int) (intensitySeekBar.getMax() * intensity));
        applyFilterIntensity(intensity);
        rebuildCameraFilter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The camera is not reopened while capturing is true, which covers a running countdown and
        // the result screen. There, resetCameraView reopens it instead.
        if (!isCapturing())
            getPermissionManager().request(new PermissionCallback(Manifest.permission.CAMERA) {
                @Override
                protected void onGranted() {
                    cameraController.switchToNextCamera();
                    if (!cameraController.isCameraOpen()) {
                        finish();
                    }
                }

                @Override
                protected void onDenied() {
                    finish();
                }
            });
    }

    @Override
    protected void onPause() {
        resumed = false;
        cameraController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending countdown from calling doCapture after the activity
        // is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fades the loading mask from opaque to transparent over 500ms. Both the end and cancel
     * callbacks force alpha to 0, so it never stays half visible.
     */
    private void hideLoadingMask() {
        loadingMask.setAlpha(1.f);
        loadingMask.animate().alpha(0.f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingMask.setAlpha(0.f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingMask.setAlpha(0.f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).alpha(0.f).start();
    }

    /**
     * The brightness slider, which feeds sliderProgress.
     */
    private SeekBar adjustSeekBar;
    /**
     * The filter-strength slider, which feeds filterIntensity.
     */
    private SeekBar intensitySeekBar;
    /**
     * The selected filter in the preview chain. It is null when no filter is selected or the
     * filter could not be built.
     */
    private GPUImageFilter baseFilter;
    /**
     * The preview chain's vignette, created by the first rebuildCameraFilter and then reused by
     * later rebuilds.
     */
    private VignetteFilterAdjuster vignetteFilter;

    /**
     * The tone adjuster shared by every preview rebuild. Its strength is the source that
     * buildFilterGroup copies for captures.
     */
    private ToneFilterAdjuster cameraFilterGroup;
    private boolean resumed = false;
}
