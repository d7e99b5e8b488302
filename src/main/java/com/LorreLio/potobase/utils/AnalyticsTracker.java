/*
 * Sends named app events to the Facebook AppEventsLogger and, for most methods, also to Firebase
 * Analytics, with an optional "from" source string or a summed value attached. Every logging
 * method first calls ensureLoggerReady, which rebuilds the Facebook logger if release() cleared
 * it, and logs nothing when that call returns true. Firebase is used only when its instance is
 * non-null. It is fetched once in the constructor and is not touched by release(). Two static
 * methods send a resource-analysis request through MaterialApiService on the IO scheduler, one for
 * a single id and one for a batch of ids.
 */
package com.LorreLio.potobase.utils;

import android.content.Context;
import android.os.Bundle;

import com.LorreLio.potobase.shop.model.MaterialApiService;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 数据统计
 */
public class AnalyticsTracker {

    /**
     * Kept so that ensureLoggerReady can rebuild the Facebook logger after release() has nulled
     * it.
     */
    private Context context;
    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics = null;

    public AnalyticsTracker(Context context) {
        this.context = context;
        facebookLogger = AppEventsLogger.newLogger(this.context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
    }

    public static AnalyticsTracker newInstance(Context context) {
        return new AnalyticsTracker(context);
    }

    /**
     * Returns false when a Facebook logger exists or could be rebuilt from the stored context.
     * Returns true only when both the logger and the context are null, and callers then skip
     * logging.
     */
    public boolean ensureLoggerReady() {
        if (facebookLogger == null) {
            if (context != null)
                facebookLogger = AppEventsLogger.newLogger(context);
            else
                return true;
        }
        return false;
    }

    // ===============================================
    //                logEvent
    // ===============================================
    public void logEvent(String eventName) {
        // Only the Facebook logger receives this event; unlike the other overloads, nothing is
        // sent to Firebase.
        if (!ensureLoggerReady())
            facebookLogger.logEvent(eventName);
    }

    public void logEventWithBundle(String eventName, Bundle bundle) {
        if (!ensureLoggerReady()) {
            facebookLogger.logEvent(eventName, bundle);
            if (firebaseAnalytics != null) firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * The value is summed only on the Facebook side; Firebase receives just the name and bundle.
     */
    public void logValueEventWithBundle(String eventName, Bundle bundle, double valueToSum) {
        if (!ensureLoggerReady()) {
            facebookLogger.logEvent(eventName, valueToSum, bundle);
            if (firebaseAnalytics != null) firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    // ===============================================
    //                logEventFrom
    // ===============================================
    public void logEvent(String eventName, String from) {
        logEventFrom(eventName, from);
    }

    /**
     * Wraps the source in a new bundle under the key "from", so both services get the same single
     * parameter.
     */
    public void logEventFrom(String eventName, String from) {
        if (!ensureLoggerReady()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            facebookLogger.logEvent(eventName, bundle);
            if (firebaseAnalytics != null) firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Combines the "from" bundle with a Facebook summed value; as elsewhere, Firebase does not
     * receive the value.
     */
    public void logEvent(String eventName, double valueToSum, String from) {
        if (!ensureLoggerReady()) {
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            facebookLogger.logEvent(eventName, valueToSum, bundle);
            if (firebaseAnalytics != null) firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Only the Facebook logger is dropped. The next logging call recreates it from the kept
     * context, so release() does not permanently stop tracking.
     */
    public void release() {
        facebookLogger = null;
    }

    /**
     * Sends request type 0 with one id, subscribed on the IO scheduler. With no observeOn, the
     * callbacks also run off the main thread; errors are only printed.
     */
    public static void loadResourceAnalysis(int id) {
        RESTfulFactory.getInstance()
                .create(MaterialApiService.class)
                .getResourceAnalysis(0, id)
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
                    public void onNext(JSONObject jsonObject) {
                        onResult(jsonObject);
                    }

                    private void onResult(JSONObject jsonObject) {
                        jsonObject.toString();
                    }
                });
    }

    /**
     * A null or empty list returns before any request is sent. Otherwise the ids are joined with
     * underscores and sent as request type 1; for example, [3, 17, 42] becomes "3_17_42".
     */
    public static void loadResourceAnalysisBatch(List<Integer> idList) {
        if (idList == null || idList.size() == 0)
            return;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            builder.append(idList.get(i));
            // The separator goes only between ids, so the joined string never ends with an
            // underscore.
            if (i != idList.size() - 1)
                builder.append("_");
        }
        String ids = builder.toString();

        RESTfulFactory.getInstance()
                .create(MaterialApiService.class)
                .getResourceAnalysis(1, ids)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        onResult(jsonObject);
                    }

                    private void onResult(JSONObject jsonObject) {
                    }
                });

    }

}
