/*
 * Base for the app's activities that fixes a portrait, title-less window, builds shared helpers in
 * onCreate and then hands off to subclasses through initViews, initData and initListeners in that
 * order, with toolbar setup between the first two. onResume and onStop share the static
 * PotoApplication.isInForeground flag to report the app's move to the foreground (type 1) and to
 * the background (type 2) to the statistic endpoint once per transition. A main-thread Handler
 * created in onCreate carries the loading-dialog, toast and general runnables, and onDestroy
 * removes the loading tasks and releases the tracker. Event-bus registration and unregistration
 * both follow isEventBusDisabled().
 */
package com.LorreLio.potobase.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.permission.PermissionManager;
import com.LorreLio.potobase.widget.LoadingDialog;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Typed as Activity so the anonymous runnables below can pass this activity as their Context.
     */
    protected final Activity activity = this;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper; any runOnMainThread,
     * toast or loading call made before onCreate would find it null.
     */
    protected Handler handler;
    protected PermissionManager permissionManager;
    private LoadingDialog loadingDialog;
    public AnalyticsTracker dataManager;
    /**
     * One toast is reused, so a new message replaces the current text instead of queueing behind
     * it.
     */
    private Toast toast;

    private Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            // Any dialog already open is cancelled before a new one is made, so repeated shows
            // leave at most one dialog referenced.
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            // No dialog is created once the activity is finishing, since it would be attached to
            // an activity that is going away.
            if (!isFinishing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
            }
        }
    };
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };


    public AnalyticsTracker getDataManager() {
        return dataManager;
    }

    /**
     * Subclasses return true to stay off the event bus; the value must not change between onCreate
     * and onDestroy, because both registration and unregistration read it.
     */
    protected boolean isEventBusDisabled() {
        return  false;
    }

    @SuppressLint("ShowToast")
    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before a content view exists, and initViews only runs
        // later.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The toast is made without show(), hence the lint suppression; showToastWithDuration
        // fills in its text and shows it later.
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        handler = new Handler();
        permissionManager = new PermissionManager(this);
        dataManager = new AnalyticsTracker(this);
        if (!isEventBusDisabled()) {
            EventBus.getInstance().register(this);
        }
        // This runs before the toolbar lookup, so R.id.title_toolbar is found only if initViews
        // has set a layout that contains it.
        initViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.navgationbar_back);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            // Below API 21 the action-bar elevation is cleared and the layout's view_shadow view
            // is made visible in its place, so layouts with a toolbar must include that id.
            if (Build.VERSION.SDK_INT < 21) {
                getSupportActionBar().setElevation(0);
                findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
            }
        }

        Fabric.with(this, new Crashlytics());
        initData();
        initListeners();
    }


    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared by all activities, so moving between activities inside the
        // app sends nothing; only the first resume after start-up, or after onStop has cleared the
        // flag, sends type 1.
        if (!PotoApplication.isInForeground) {
            PotoApplication.isInForeground = true;
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            // A null or blank token is sent as an empty string.
            if (StringUtils.isBlank(fcmToken)) {
                fcmToken = "";
            }
            // The request runs on the io scheduler; its response is ignored and errors are only
            // printed.
            RESTfulFactory.getInstance().createJson(UserApi.class)
                    .reportStatistic(1, fcmToken)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {

                        }
                    });

        }
    }


    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        // Reports type 2 only when this app's process lacks foreground importance and the flag is still set,
        // so each exit is reported once.
        if(!isAppInForeground() && PotoApplication.isInForeground){
            PotoApplication.isInForeground = false;
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            if (StringUtils.isBlank(fcmToken)) {
                fcmToken = "";
            }
            RESTfulFactory.getInstance().createJson(UserApi.class)
                    .reportStatistic(2, fcmToken)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {

                        }
                    });
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Pending show and hide tasks are removed first, so a delayed showLoading cannot create a
        // dialog after the activity is destroyed.
        handler.removeCallbacks(showLoadingTask);
        handler.removeCallbacks(hideLoadingTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        if(dataManager != null){
            dataManager.release();
        }
        if (!isEventBusDisabled()) {
            EventBus.getInstance().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionManager.REQUEST_CODE) {
            // An empty results array, as when the request is interrupted, is ignored.
            if (grantResults != null && grantResults.length > 0) {
                HashMap<String, Integer> permissionMap = new HashMap<>();
                int index = 0;
                // Permissions are paired with results by index; for example {CAMERA, RECORD_AUDIO}
                // with {0, -1} maps CAMERA to PERMISSION_GRANTED and RECORD_AUDIO to
                // PERMISSION_DENIED.
                for (String permission : permissions) {
                    permissionMap.put(permission, grantResults[index++]);
                }
                permissionManager.handlePermissionResults(permissionMap);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow finishes the activity by default; subclasses change this
                // by overriding navigateUp.
                navigateUp();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    /**
     * This is an empty default that receives clicks from every view passed to setClickListeners,
     * so subclasses override it to react.
     */
    @Override
    public void onClick(View view) {

    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();


    protected <T extends View> T findView(@IdRes int resId) {
        return (T) super.findViewById(resId);
    }

    protected <T extends View> T findView(@NonNull View superView, @IdRes int resId) {
        return (T) superView.findViewById(resId);
    }

    /**
     * Every view gets this activity as its listener, so all clicks share onClick and subclasses
     * must tell the views apart there.
     */
    protected void setClickListeners(@NonNull View... views) {
        if (views != null) {
            for (View v : views) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * The URL goes to any activity that handles ACTION_VIEW; if none does, startActivity throws
     * ActivityNotFoundException, which isIntentResolvable can check beforehand.
     */
    protected final void openUrl(@NonNull String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    protected void showLoading(boolean show) {
        if (show) {
            runOnMainThread(showLoadingTask);
        } else {
            runOnMainThread(hideLoadingTask);
        }
    }

    /**
     * The delay is in milliseconds, and a pending delayed task still runs even if an immediate
     * showLoading call is made in the meantime.
     */
    protected void showLoadingWithDelay(boolean show, int delay) {
        if (show) {
            runOnMainThreadDelayed(showLoadingTask, delay);
        } else {
            runOnMainThreadDelayed(hideLoadingTask, delay);
        }
    }

    public final void showToast(@NonNull final String message) {
        showToastWithDuration(message, Toast.LENGTH_LONG);
    }

    /**
     * The work is posted to the handler, so this can be called from any thread while the shared
     * toast is updated and shown on the main thread.
     */
    public final void showToastWithDuration(@NonNull final String message, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.setText(message);
                toast.setDuration(duration);
                toast.show();
            }
        });

    }

    public void runOnMainThread(Runnable run) {
        handler.post(run);
    }

    public void runOnMainThreadDelayed(Runnable run, int delay) {
        handler.postDelayed(run, delay);
    }

    public void removeMainThreadCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    protected void navigateUp() {
        finish();
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        // Flags of 0 let any matching activity count, not only those in the default category.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * True if this app's process is listed with foreground importance; a null list counts as not in the
     * foreground.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager
                .getRunningAppProcesses();
        boolean isActivityFound = false;
        if(services!=null) {
            for (ActivityManager.RunningAppProcessInfo runningServiceInfo : services) {
                if (runningServiceInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && getApplicationInfo().processName.equals(runningServiceInfo.processName)) {
                    isActivityFound = true;
                    break;
                }
            }
        }
        return isActivityFound;
    }
}
