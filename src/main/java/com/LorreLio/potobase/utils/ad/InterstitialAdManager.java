/*
 * Keeps a list of ad slots in descending priority, loads each slot that is idle, failed or used,
 * and shows the first slot found loaded. Loading dispatches on the slot type to AdMob, Facebook or
 * AdColony; each SDK callback writes the slot's status and timestamps, logs an analytics event and
 * calls notifyResult. When showAd finds nothing loaded, beginShow stores the caller's listener and
 * loading restarts, and a later notifyResult hands that listener one result and clears it. Showing
 * marks a slot AD_USED, so the next init call requests it again.
 */
package com.LorreLio.potobase.utils.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.LorreLio.potobase.base.PotoApplication;
import android.app.Activity;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 按优先级管理插屏广告位, 展示第一个已加载的广告
 */
public class InterstitialAdManager {
    /**
     * onStart fires when a show request finds no loaded slot; onResult later reports whether a
     * slot became ready.
     */
    public static interface InterstitialListener {
        void onStart();
        void onResult(boolean isReady);
    }

    private String logTag = this.getClass().getName() + ":[ADTools inter]";
    private String adName = "InterstitialAd";
    private InterstitialListener listener;
    /**
     * Set by beginShow, measured against in notifyResult, and reset to 0 once a result is
     * delivered.
     */
    private long requestTime;
    /**
     * Kept sorted by addAd; the show and load loops walk it front to back, so order is priority
     * order.
     */
    private ArrayList<AdUtil.AdSlot> ads = new ArrayList<>();

    public void setAdName(String name) {
        adName =  name;
    }

    public void addAd(AdUtil.AdSlot adslot) {
        ads.add(adslot);
        Log.d(logTag, adslot.toString());
        //广告按优先级排序,数大的优先
        Collections.sort(ads, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSlots((AdUtil.AdSlot)o1, (AdUtil.AdSlot)o2);
            }
            public int compareSlots(AdUtil.AdSlot a1, AdUtil.AdSlot a2) {
                // Descending order: slots of priority 10 and 0 compare as 0 - 10 = -10, so the 10
                // sorts first; Collections.sort is stable, so equal priorities keep insertion
                // order.
                return a2.priority - a1.priority;
            }
        });
    }

    public void init(Context context) {
        //从上到下,加载优先级
        for(AdUtil.AdSlot ad : ads) {
            //加载失败和使用完的广告,重新加载
            if ((ad.status == AdUtil.AdStatus.AD_LOAD_FAIL) || (ad.status == AdUtil.AdStatus.AD_USED) || (ad.status == AdUtil.AdStatus.AD_INIT)) {
                loadAd(context, ad);
            }
        }
    }

    /**
     * Only a non-null listener replaces the stored one, and its call time opens the window that
     * notifyResult measures.
     */
    synchronized public void beginShow(Context context, InterstitialListener l) {
        if (l != null) {
            requestTime = System.currentTimeMillis();
            listener = l;//each 'get' will be giving a new listener
            l.onStart();
        }
    }

    /**
     * A waiting listener gets at most one result: within 3000 ms of beginShow any callback yields
     * false, later only a slot in AD_LOADED yields true, and after that window a null or unloaded
     * slot leaves the listener waiting. Example: a callback 5000 ms after beginShow for an
     * AD_LOADED slot gives onResult(true).
     */
    synchronized public void notifyResult(AdUtil.AdSlot ad) {
        if (listener != null) {
            long duration = System.currentTimeMillis() - requestTime;
            if (duration <= 3000) {
                listener.onResult(false);
                listener = null;
                requestTime = 0;
                //ad ok
            } else if ((ad != null) && (ad.status == AdUtil.AdStatus.AD_LOADED)) {
                listener.onResult(true);
                listener = null;
                requestTime = 0;
            }
        }
    }

    /**
     * A screen that may show a reward ad attaches itself when it opens, so the slots start
     * loading, and detaches when it closes, so no late result reaches it.
     */
    public void attach(Activity activity) {
        init(activity);
    }

    public void detach() {
        // With no listener, notifyResult does nothing until the next beginShow.
        listener = null;
    }

    /**
     * 展示广告
     */
    private void showAd(Context context, boolean load, @NonNull AdUtil.AdSlot ad) {
        // Marked used before the SDK call, so even when the SDK says the ad is not ready the slot
        // is not offered again until init reloads it.
        ad.status = AdUtil.AdStatus.AD_USED;
        AdUtil.logShow(context, adName, ad);
        // instance，判断广告状态是否为loaded
        if ((ad.type == AdUtil.AdType.AD_TYPE_ADMOB) || (ad.type == AdUtil.AdType.AD_TYPE_ADCOLONY_BY_ADMOB)) {
            com.google.android.gms.ads.InterstitialAd admobAd = (com.google.android.gms.ads.InterstitialAd) ad.adObject;
            if (!admobAd.isLoaded()) {
                Log.d(logTag, "[google] InterstitialAd is not loaded but status is ok");
                return;
            }
            admobAd.show();

        } else if (ad.type == AdUtil.AdType.AD_TYPE_FACEBOOK) {
            InterstitialAd fbAd = (InterstitialAd) ad.adObject;
            if (!fbAd.isAdLoaded()) {
                Log.d(logTag, "[facebook] InterstitialAd is not loaded but status is ok");
                return;
            }
            fbAd.show();
        } else if (ad.type == AdUtil.AdType.AD_TYPE_ADCOLONY_ORIGIN) {
            // An AdColony slot with no stored ad object shows nothing but still stays AD_USED.
            if (ad.adObject != null) {
                AdColonyInterstitial obj = (AdColonyInterstitial)ad.adObject;
                obj.show();
            }
        }
        // With load true, used and failed slots are requested again right after showing.
        if (load) {
            init(context);
        }
    }

    public void showAd(Context context, boolean load, InterstitialListener l) {
        AdUtil.AdSlot ad = null;
        // The scan follows priority order, so with slots of priority 10 and 0 both loaded, the 10
        // one is shown.
        for(AdUtil.AdSlot one : ads) {
            if (one.status == AdUtil.AdStatus.AD_LOADED) {
                ad = one;
                break;
            }
        }

        if (ad == null) {
            Log.d(logTag, "all ad isn't loaded");
            // The listener is only registered on this path; when a loaded slot exists it is shown
            // and the listener is never called.
            beginShow(context, l);
            //load available
            init(context);
        } else {
            showAd(context, load, ad);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("adname:");
        buffer.append(adName);
        buffer.append(", nodelist: ");
        for(AdUtil.AdSlot ad : ads) {
            buffer.append(", desc");
            buffer.append(ad.toString());
        }
        return buffer.toString();
    }

    private void loadAd(Context context, AdUtil.AdSlot ad) {
        // startTime is reset for each attempt, so logged durations cover only the latest request.
        ad.startTime = System.currentTimeMillis();
        ad.status = AdUtil.AdStatus.AD_LOADING;
        ad.tracker = null;
        Log.d(logTag, "start load: " + ad.toString());
        AdUtil.logLoading(context, adName, ad);
        if (ad.type == AdUtil.AdType.AD_TYPE_FACEBOOK) {
            loadFacebook(context, ad);
        } else if ((ad.type == AdUtil.AdType.AD_TYPE_ADMOB) || (ad.type == AdUtil.AdType.AD_TYPE_ADCOLONY_BY_ADMOB)) {
            loadAdMob(context, ad);
        } else if (ad.type == AdUtil.AdType.AD_TYPE_ADCOLONY_ORIGIN) {
            loadAdColony(context, ad);
        }
    }

    private void loadAdColony(final Context context, final AdUtil.AdSlot slot) {
        // Without the SDK flag the slot fails at once and the waiting listener is notified with no
        // slot.
        if (!AdUtil.isSdkInitialized()) {
            Log.d(logTag, "[adcolony] sdk isnot init");
            slot.status = AdUtil.AdStatus.AD_LOAD_FAIL;
            notifyResult(null);
            return;
        }
        com.adcolony.sdk.AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID_1", new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad)
            {
                Log.d(logTag, "[adcolony] ad loaded : " + slot.toString());
                // loadedTime is stamped before logLoaded, which subtracts startTime from it.
                slot.loadedTime = System.currentTimeMillis();
                slot.status = AdUtil.AdStatus.AD_LOADED;
                AdUtil.logLoaded(context, adName, slot);

                notifyResult(slot);
                if (ad != null) {
                    slot.adObject = ad;
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                Log.d(logTag, "[adcolony] ad load not filled ");
                slot.status = AdUtil.AdStatus.AD_LOAD_FAIL;
                notifyResult(null);
                AdUtil.logLoadFailed(context, adName, slot);
            }
        });
    }
    private void loadFacebook(final Context context, final AdUtil.AdSlot slot) {
        // Each attempt builds a new Facebook ad object and stores it in adObject, replacing the
        // earlier one.
        InterstitialAd facebookAd = new InterstitialAd(context, slot.unitId);
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(logTag, "[facebook] ad display");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(logTag, "[facebook] ad dimiss");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(logTag, "[facebook] ad load err, code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMessage());
                slot.status = AdUtil.AdStatus.AD_LOAD_FAIL;
                notifyResult(null);
                AdUtil.logLoadFailed(context, adName, slot);
            }
            @Override
            public void onAdLoaded(Ad ad) {
                slot.loadedTime = System.currentTimeMillis();
                slot.status = AdUtil.AdStatus.AD_LOADED;
                AdUtil.logLoaded(context, adName, slot);
                notifyResult(slot);
                Log.d(logTag, "[facebook] ad loaded : " + slot.toString());
            }
            @Override
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "[facebook] ad click");
                AdUtil.logClick(context, adName, slot);
            }
        });
        facebookAd.loadAd();
        slot.adObject = facebookAd;
    }

    private void loadAdMob(final Context context, final AdUtil.AdSlot slot) {
        if (slot.type == AdUtil.AdType.AD_TYPE_ADCOLONY_BY_ADMOB) {
        }
        com.google.android.gms.ads.InterstitialAd admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(slot.unitId);
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(logTag, "[google] ad close");
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                Log.d(logTag, "[google] load error: " + error);
                slot.status = AdUtil.AdStatus.AD_LOAD_FAIL;
                AdUtil.logLoadFailed(context, adName, slot);
                notifyResult(null);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(logTag, "[google] ad after left application");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(logTag, "[google] ad open");
                // For AdMob slots, the ad opening is what gets logged as a click.
                AdUtil.logClick(context, adName, slot);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                notifyResult(slot);
                slot.loadedTime = System.currentTimeMillis();
                slot.status = AdUtil.AdStatus.AD_LOADED;
                AdUtil.logLoaded(context, adName, slot);
            }
        });

        AdRequest.Builder adRequestBuilder = null;

        if (slot.type == AdUtil.AdType.AD_TYPE_ADCOLONY_BY_ADMOB) {
        } else {
            adRequestBuilder = new AdRequest.Builder();
        }
        if (PotoApplication.isDebugMode()) {
        }
        admobInterstitialAd.loadAd(adRequestBuilder.build());
        slot.adObject = admobInterstitialAd;
    }
}
