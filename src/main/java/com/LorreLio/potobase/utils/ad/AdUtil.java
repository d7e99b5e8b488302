/*
 * Holds the ad model and helpers shared by the ad managers. AdSlot records one ad unit with its
 * network type, priority, load status and timestamps, and the managers rewrite that status as
 * loads start, finish, fail or show. A synchronized flag records whether the AdColony SDK is
 * ready, and lazily built singletons hand out the reward and native managers. The log methods name
 * each analytics event as the manager's name plus a suffix, and put the slot's name in the bundle.
 */
package com.LorreLio.potobase.utils.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.google.android.gms.ads.MobileAds;

public class AdUtil {

    /**
     * Mutable record shared between a manager and the SDK listeners it registers; its fields are
     * public and written directly, and adObject holds the SDK ad instance whose class depends on
     * type.
     */
    public static class AdSlot {
        public String name  = "";
        public String unitId;
        public AdType type;
        public Object adObject;
        /**
         * Higher values are loaded and offered first, because InterstitialAdManager keeps its
         * slots in descending priority.
         */
        public int priority;
        /**
         * Starts at AD_INIT; the interstitial manager moves it to AD_LOADING, then AD_LOADED or
         * AD_LOAD_FAIL, and to AD_USED once shown.
         */
        public AdStatus status;
        public NativeAdViews tracker;

        public long startTime;//广告请求发起的时间
        /**
         * Set when a load succeeds. loadedTime - startTime, in milliseconds, is the value logged
         * with the loaded and click events; loadfailed logs the time from startTime to the failure.
         */
        public long loadedTime;

        public AdSlot(String name, String id, AdType type, int priority) {
            this.name = name;
            this.unitId = id;
            this.type = type;
            adObject = null;
            this.priority = priority;
            status = AdStatus.AD_INIT;
            tracker = null;
        }

        @Override
        public String toString() {
            // Unit id, priority and status appear only in debug builds; otherwise only the type is
            // printed.
            if (PotoApplication.isDebugMode()) {
                return "mAdType:" + type + ", id:" + unitId + ", priority: " + priority + ", status: " + status;
            } else {
                return "mAdType:" + type;
            }
        }
    }

    /**
     * 广告状态定义 : 具体广告
     */
    public enum AdStatus {
        AD_INIT,
        AD_LOADING_1ST,
        AD_LOADING_2ND,
        AD_LOADING_3RD,
        AD_LOADING_4TH,
        AD_LOADING,
        AD_LOADED,
        AD_LOAD_FAIL,
        AD_USED
    }

    public enum AdType {
        AD_TYPE_ADMOB,
        AD_TYPE_FACEBOOK,
        AD_TYPE_PINGSTART,
        AD_TYPE_ADCOLONY_BY_ADMOB,//adcolony作为admob的中介联盟
        AD_TYPE_ADCOLONY_ORIGIN;
    }

    public interface AdCallback {
        void onAdShown();
        void onAdLoaded();
        void onAdFailed();
        default void onAdClick() {}
    }

    /**
     * While this is false, InterstitialAdManager fails AdColony slots at once instead of
     * requesting them.
     */
    private static boolean sdkInitialized = false;
    synchronized public static void markSdkInitialized() {
        sdkInitialized = true;
    }

    synchronized public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    private static InterstitialAdManager videoRewardManager = null;
    /**
     * Built on first call and reused afterwards; the priority 10 slot sorts ahead of the priority
     * 0 slot, so it is loaded and shown first.
     */
    public static InterstitialAdManager getRewardManager() {
        if (videoRewardManager == null) {
            videoRewardManager = new InterstitialAdManager();
            videoRewardManager.setAdName("VideoReward");
            videoRewardManager.addAd(new AdSlot("adcolony_reward_ad_1", "YOUR_ADCOLONY_ZONE_ID_1", AdType.AD_TYPE_ADCOLONY_ORIGIN, 10));
            videoRewardManager.addAd(new AdSlot("adcolony_reward_ad_2", "YOUR_ADCOLONY_ZONE_ID_2", AdType.AD_TYPE_ADCOLONY_ORIGIN, 0));
        }
        return videoRewardManager;
    }

    private static NativeAdManager nativeAdManager = null;
    public static NativeAdManager getAdLoader() {
        if (nativeAdManager == null) {
            nativeAdManager = new NativeAdManager();
            nativeAdManager.setAdName("saveNativeAd");
        }
        return nativeAdManager;
    }

    /**
     * admob初始化
     * @param context
     */
    public static void init(Context context) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        Log.wtf("adid", "YOUR_ADMOB_APP_ID");
    }

    /**
     * adcolony初始化
     * @param activity
     */
    public static void initAdColony(Activity activity) {
        com.adcolony.sdk.AdColony.configure(activity, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID_1");
    }

    public static void logShow(Context context, String adName, AdSlot ad) {
        Bundle b = new Bundle();
        b.putString("adName", ad.name);

        // With the reward manager this logs an event named "VideoReward_show".
        AnalyticsTracker.newInstance(context).logEventWithBundle(adName + "_show", b);
    }

    public static void logLoading(Context context, String adName, AdSlot ad) {
        Bundle b = new Bundle();
        b.putString("adName", ad.name);

        AnalyticsTracker.newInstance(context).logEventWithBundle(adName + "_loading", b);
    }

    public static void logLoadFailed(Context context, String adName, AdSlot ad) {
        Bundle b = new Bundle();
        b.putString("adName", ad.name);

        // The value is the time from request to failure, e.g. started at 1000 ms and failing at
        // 4000 ms logs 3000.
        AnalyticsTracker.newInstance(context).logValueEventWithBundle(adName + "_loadfailed", b, (System.currentTimeMillis() - ad.startTime));
    }


    public static void logLoaded(Context context, String adName, AdSlot ad) {
        Bundle b = new Bundle();
        b.putString("adName", ad.name);

        // For startTime 1000 and loadedTime 1800, the logged value is 800.
        AnalyticsTracker.newInstance(context).logValueEventWithBundle(adName + "_loaded", b, (ad.loadedTime - ad.startTime));
    }

    public static void logClick(Context context, String adName, AdSlot ad) {
        Bundle b = new Bundle();
        b.putString("adName", ad.name);

        // The value is the load duration, not the time of the click, so it equals what that slot's
        // loaded event logged.
        AnalyticsTracker.newInstance(context).logValueEventWithBundle(adName + "_click", b, (ad.loadedTime - ad.startTime));
    }
}
