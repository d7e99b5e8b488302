/*
 * Sets up the app process once at start. It keeps a static reference to itself, starts Flurry and
 * Adjust analytics, and configures Parse with a local datastore and the Candy subclass. It then
 * runs StartupHelper and initializes the EventBus singleton with this context. A nested lifecycle
 * listener forwards each activity's resume and pause to Adjust. registerFilterListener is a
 * separate static entry point that attaches a FilterCallback to the same EventBus.
 */
package com.LorreLio.Poto.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.LorreLio.Poto.entity.Candy;
import com.LorreLio.Poto.utils.event.EventBus;
import com.LorreLio.Poto.utils.event.FilterCallback;
import com.LorreLio.Poto.utils.startup.StartupHelper;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.flurry.android.FlurryAgent;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseObject;

public class PotoApplication extends Application {
    /**
     * Assigned at the top of onCreate before any other setup, so it stays null until the
     * Application has been created.
     */
    public static PotoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production"); // production的正式版
        Adjust.onCreate(config);
        config.setLogLevel(LogLevel.VERBOSE); // 日志输出等级
        // Hooks every activity's resume and pause into Adjust; the other lifecycle events are left
        // empty.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Parse needs the local datastore enabled and subclasses registered before
        // Parse.initialize, so these calls must keep this order.
        Parse.enableLocalDatastore(this);
        ParseObject.registerSubclass(Candy.class);
        Parse.initialize(this);
        // An empty ACL combined with access for the current user means objects saved without their
        // own ACL get read and write only for the user who saves them.
        ParseACL.setDefaultACL(new ParseACL(), true);

        StartupHelper.init();

        EventBus.getInstance().init(this);
    }

    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Any failure from registration is caught and its stack trace printed, so callers never
     * receive an exception from this method.
     */
    public static void registerFilterListener() {
        try {
            EventBus.getInstance().register(new FilterCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
