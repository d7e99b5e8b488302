/*
 * Splash screen that loads data in the background before it opens HomeActivity. One thread starts
 * the ad SDKs. A second thread starts a media update when storage can be read, loads the layout
 * configs, and then sets mediaLoaded. A one-second timer set in onResume sets timerFinished. Both
 * paths call tryNavigate, which opens home only when both flags are true. In debug mode a text
 * view shows how long each step took, and a button can jump straight to home.
 */
package com.LorreLio.potobase.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseActivity;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.home.view.activity.HomeActivity;
import com.LorreLio.potobase.service.MediaUpdateService;
import com.LorreLio.potobase.utils.ad.AdUtil;
import com.LorreLio.potobase.utils.click.DebouncedClickListener;
import com.LorreLio.potobase.utils.network.MaterialRepository;
import com.LorreLio.potobase.utils.newsvg.LayoutConfigCache;
import com.google.firebase.iid.FirebaseInstanceId;

public class LogoActivity extends BaseActivity {

    private TextView logText;
    private View button;
    /**
     * mediaLoaded is set by the media thread and timerFinished by the delayed runnable. navigated
     * makes sure goToHome runs only once even if both paths arrive together.
     */
    private boolean mediaLoaded;
    private boolean timerFinished;
    private boolean navigated;
    private Runnable delayedNavigate = new Runnable() {
        @Override
        public void run() {
            timerFinished = true;
            tryNavigate();
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_logo);
    }

    /**
     * The end time is taken on the calling thread, and the text is appended on the UI thread
     * because the TextView can only be changed there. For example, a start of 1000 and an end of
     * 1350 with the label "media" appends "media:350" and logs "350@media".
     */
    private void logTiming(final long startTime, final String label) {
        final long endTime = System.currentTimeMillis();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    logText.append(label);
                    logText.append(":");
                    logText.append(endTime - startTime + "");
                    logText.append("\n");
                    Log.d("loggg", endTime - startTime + "@" + label);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void initData() {
        logText = (TextView) findView(R.id.logtext);
        button = findView(R.id.btn);
        // The button starts hidden in every mode. Outside debug mode the timing text is also
        // hidden, but logTiming still writes to it.
        button.setVisibility(View.GONE);

        if (!PotoApplication.isDebugMode()) {
            logText.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    goToHome();
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // Both threads run independently; the home screen opens once the
        // media thread has finished and the delay timer has fired.

        MaterialRepository.preloadMaterials();

        // The reward manager is set up once with the activity here. It is set up again with the
        // application context on the UI thread after AdColony has been initialized in the
        // background.
        AdUtil.getRewardManager().init(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                AdUtil.initAdColony(LogoActivity.this);
                AdUtil.markSdkInitialized();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdUtil.getRewardManager().init(PotoApplication.getAppContext());
                    }
                });
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                }

                boolean hasPermission;
                // Below API 23, permissions are granted at install time. From API 23 on, read
                // access to storage is checked at runtime, and without it the media update is
                // skipped.
                if (Build.VERSION.SDK_INT < 23) {
                    hasPermission = true;
                } else if (checkSelfPermission(android.Manifest.permission
                        .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }

                if (hasPermission) {
                    MediaUpdateService.startIfStale(activity, true);
                }

                logTiming(start, "media");

                long layoutStart = System.currentTimeMillis();
                // The return value is discarded, so the call is made only to load the configs and
                // time it.
                LayoutConfigCache.getInstance().getAllConfigs();
                logTiming(layoutStart, "layout");

                // Set after both steps, whether or not the media update started. This means the
                // splash never waits on the storage permission.
                mediaLoaded = true;
                tryNavigate();
            }
        }).start();
    }

    private void goToHome() {
        Intent in = new Intent(this, HomeActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * synchronized because it is called from the media thread and from the timer runnable.
     * Example: if the timer fires first, mediaLoaded is false, so the user sees "please wait".
     * When the media thread finishes later, both flags are true and home opens. If media finishes
     * first, nothing happens until the timer fires.
     */
    private synchronized void tryNavigate() {
        if (timerFinished && mediaLoaded && !navigated) {
            navigated = true;
            // Cancels any timer still pending so it does not call back after navigation.
            handler.removeCallbacks(delayedNavigate);
            goToHome();
        } else if (!mediaLoaded) {
            showToast("please wait");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume removes the pending runnable and posts a new one, so only one is ever queued
        // and the one-second wait starts again. Once timerFinished is true it stays true.
        if (!isFinishing()) {
            try {
                handler.removeCallbacks(delayedNavigate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(delayedNavigate, 1000L);
        }
        try {
            // The token is read only to log it. Any exception is caught, so a failure here cannot
            // stop the splash.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(getClass().getName(), "Refreshed token: " + refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
