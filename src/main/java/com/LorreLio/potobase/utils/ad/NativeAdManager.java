/*
 * Keeps a priority-ordered list of native ad slots from two networks, loads them, and attaches one
 * loaded ad to a caller's layout. loadAd starts a request for every slot that is new, failed or
 * already shown. Each network's callback marks the slot loaded, builds its views through
 * NativeAdViews and stores them as the slot's tracker. showAd then picks a loaded slot, preferring
 * one whose title has not been shown, moves its view into the given layout and marks it used, so
 * the next loadAd fetches it again.
 */
package com.LorreLio.potobase.utils.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LorreLio.potobase.base.PotoApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

public class NativeAdManager {

    /**
     * Prefix for the log lines; getClass().getName() gives the runtime class, so a subclass logs
     * under its own name.
     */
    private String logTag =  this.getClass().getName() + ":[ADTools native]";

    /**
     * Label passed to every AdUtil.log* call and included in toString; setAdName replaces the
     * default.
     */
    private String adName = "NativeAD";

    /**
     * Slots in descending priority order after the constructor's sort; showAd and loadAd both walk
     * it front to back, so this order decides which loaded ad is shown first.
     */
    private ArrayList<AdUtil.AdSlot> nodes = new ArrayList<AdUtil.AdSlot>();

    /**
     * Titles of ads already attached by showAd; nothing removes entries, so once every loaded
     * slot's title is here showAd falls back to the first loaded slot.
     */
    private HashSet<String> shownTitles = new HashSet<String>();

    private AdUtil.AdCallback listener;

    public NativeAdManager() {

        nodes.add(new AdUtil.AdSlot("ff_native_ad_1",
                "YOUR_FACEBOOK_PLACEMENT_ID", AdUtil.AdType.AD_TYPE_FACEBOOK, 20));
        nodes.add(new AdUtil.AdSlot("gg_native_ad_1",
                "YOUR_ADMOB_AD_UNIT_ID", AdUtil.AdType.AD_TYPE_ADMOB, 30));

        // Sorted with the higher priority first: compare(facebook, admob) returns 30 - 20 = 10,
        // which is positive, so the AdMob slot (30) ends up before the Facebook slot (20).
        Collections.sort(nodes, new Comparator<AdUtil.AdSlot>() {
            public int compare(AdUtil.AdSlot lhs, AdUtil.AdSlot rhs) {
                return rhs.priority - lhs.priority; // 优先级大的排在前面
            }
        });
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * True when at least one slot is in AD_LOADED; showAd moves the slot it picks to AD_USED, so
     * this turns false once the last loaded ad has been shown.
     */
    public boolean isAdLoaded() {
        for (AdUtil.AdSlot one : nodes) {
            if (one.status == AdUtil.AdStatus.AD_LOADED)
                return true;
        }

        return false;
    }

    /**
     * The listener may be null, because every call to it is guarded. onAdLoaded fires when a slot
     * finishes loading, not when it is attached. onAdFailed fires on a load failure, and
     * onAdClick only on Facebook clicks.
     */
    public void setAdCallback(AdUtil.AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Attaches the view of the best loaded slot to adParentLayout and marks that slot used; when
     * no slot is loaded it calls loadAd instead and adds nothing.
     */
    public void showAd(Context context, RelativeLayout adParentLayout) {

        AdUtil.AdSlot adNode = null;

        // 优先显示没有添加过的(广告的标题不一样)
        for (AdUtil.AdSlot one : nodes) {
            if (one.status != AdUtil.AdStatus.AD_LOADED)
                continue;

            // A loaded slot is skipped only when its title text is already in shownTitles; a slot
            // with no tracker or no title view counts as unseen and is taken.
            if (one.tracker != null && one.tracker.getTitleView() != null && shownTitles.contains(one.tracker.getTitleView().getText().toString())) {
                if(PotoApplication.isDebugMode()) {
                    Log.d(logTag, "    show ad node title is in set:" + one.toString());
                }
            } else {
                adNode = one;
                break;
            }
        }

        // 如果都在集合里面,则选择第一个已加载的显示
        if(adNode == null) {
            // Second pass, reached when every loaded slot repeats a shown title: take the
            // highest-priority loaded slot anyway.
            for (AdUtil.AdSlot one : nodes) {
                if (one.status == AdUtil.AdStatus.AD_LOADED) {
                    adNode = one;
                    break;
                }
            }
        }

        if (adNode == null) {
            Log.e(logTag, "all ad isn't loaded");
            // Nothing is shown on this call; a later showAd, after onAdLoaded fires, can display
            // the result of this load.
            loadAd(context);
            return;
        }

        // Marking the slot AD_USED before attaching stops isAdLoaded and showAd from picking it
        // again and makes the next loadAd request a fresh ad for it.
        adNode.status = AdUtil.AdStatus.AD_USED;
        AdUtil.logShow(context, adName, adNode);
        Log.d(logTag, "show ad: " + adNode.toString());
        if(adNode.tracker != null && adNode.tracker.getTitleView() != null)
            Log.d(logTag, "    show ad title: " + adNode.tracker.getTitleView().getText().toString());

        try {
            // Facebook and PingStart slots attach the inflated root view itself, while AdMob slots
            // attach the wrapper view that contains that root view.
            if (adNode.type == AdUtil.AdType.AD_TYPE_FACEBOOK || adNode.type == AdUtil.AdType.AD_TYPE_PINGSTART) {
                if (adNode.tracker != null && adNode.tracker.getRootView() != null) {
                    // A view can have only one parent, and addView throws IllegalStateException
                    // for a child that is still attached, so the view is first detached from any
                    // earlier layout.
                    if(adNode.tracker.getRootView().getParent() != null)
                        ((ViewGroup)adNode.tracker.getRootView().getParent()).removeView(adNode.tracker.getRootView());
                    adParentLayout.addView(adNode.tracker.getRootView());
                }
            }

            else if (adNode.type == AdUtil.AdType.AD_TYPE_ADMOB) {
                if (adNode.tracker != null && adNode.tracker.getAdView() != null) {
                    if(adNode.tracker.getAdView().getParent() != null)
                        ((ViewGroup)adNode.tracker.getAdView().getParent()).removeView(adNode.tracker.getAdView());
                    adParentLayout.addView(adNode.tracker.getAdView());
                }
            }

            // 记录已显示的标题
            if (adNode.tracker != null && adNode.tracker.getTitleView() != null)
                shownTitles.add(adNode.tracker.getTitleView().getText().toString());

        } catch (Exception e) {
            // An exception while attaching is only printed; the slot stays AD_USED and its title
            // may not be recorded.
            e.printStackTrace();
        }
    }

    /**
     * Slots in AD_LOADING or AD_LOADED are skipped, so calling this repeatedly does not start a
     * second request for a slot that is in flight or ready.
     */
    public void loadAd(Context context) {
        for (AdUtil.AdSlot oneNode : nodes) {
            if (oneNode.status == AdUtil.AdStatus.AD_LOAD_FAIL || oneNode.status == AdUtil.AdStatus.AD_USED || oneNode.status == AdUtil.AdStatus.AD_INIT) {
                loadNode(context, oneNode);
            }
        }
    }

    /**
     * Resets the slot before the request: clearing tracker drops the previous ad's views so showAd
     * cannot attach them again, and startTime marks when this request began. Only the Facebook and
     * AdMob types start a request; a slot of any other type stays AD_LOADING.
     */
    private void loadNode(final Context context, final AdUtil.AdSlot slot) {
        slot.startTime = System.currentTimeMillis();
        slot.status = AdUtil.AdStatus.AD_LOADING;
        slot.tracker = null;

        Log.d(logTag, "start load: " + slot.toString());
        AdUtil.logLoading(context, adName, slot);

        if (slot.type == AdUtil.AdType.AD_TYPE_FACEBOOK) {
            loadFacebookAd(context, slot);
        }

        else if (slot.type == AdUtil.AdType.AD_TYPE_ADMOB) {
            loadAdmobAd(context, slot);
        }

    }

    /**
     * Builds an AdMob loader that accepts either an app-install ad or a content ad. Whichever
     * format arrives fills the same NativeAdViews layout inside a wrapper view for that format,
     * and a failure sets AD_LOAD_FAIL.
     */
    private void loadAdmobAd(final Context context, final AdUtil.AdSlot slot) {
        AdLoader adLoader = new AdLoader.Builder(context, slot.unitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd unifiedNativeAd) {
                        Log.d(logTag, "[admob] appinstall ad loaded : " + slot.toString());

                        slot.loadedTime = System.currentTimeMillis();
                        slot.status = AdUtil.AdStatus.AD_LOADED;
                        AdUtil.logLoaded(context, adName, slot);

                        // 生成广告 view
                        NativeAdViews tracker = new NativeAdViews();
                        tracker.inflateViews(context);
                        slot.tracker = tracker;

                        // adview adobject 合起来 来实现跟踪
                        View adView = tracker.getRootView();
                        // The inflated layout goes inside the SDK's wrapper view, and the wrapper
                        // rather than the root view is stored as the tracker's ad view, which is
                        // the view showAd attaches for AdMob slots.
                        NativeAppInstallAdView adWrapperView = new NativeAppInstallAdView(context);
                        adWrapperView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        adWrapperView.addView(adView);
                        slot.tracker.setAdView(adWrapperView);

                        // Registering each child with the wrapper tells the SDK which view shows
                        // which asset; the casts below read them back as the concrete widget types
                        // that NativeAdViews inflated.
                        adWrapperView.setHeadlineView(tracker.getTitleView());
                        adWrapperView.setIconView(tracker.getIconView());
                        adWrapperView.setImageView(tracker.getCoverView());
                        adWrapperView.setCallToActionView(tracker.getCallToActionView());
                        adWrapperView.setBodyView(tracker.getBodyView());
                        tracker.getExtraView().setVisibility(View.GONE); // 隐藏 extra

                        ((TextView)adWrapperView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                        ((TextView)adWrapperView.getBodyView()).setText(unifiedNativeAd.getBody());
                        ((Button)adWrapperView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                        ((ImageView)adWrapperView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());

                        // Only the first image is used; an empty list leaves the cover view as it
                        // was inflated.
                        List<NativeAd.Image> images = unifiedNativeAd.getImages();
                        if (images.size() > 0) {
                            ((ImageView)adWrapperView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                        }

                        // setNativeAd runs after every asset view has been registered and filled,
                        // binding the ad object to the wrapper.
                        adWrapperView.setNativeAd(unifiedNativeAd);

                        if (listener != null) {
                            // Fires once for each slot that finishes loading, so with two slots
                            // the listener can be called twice for one loadAd.
                            listener.onAdLoaded();
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd unifiedNativeAd) {
                        Log.d(logTag, "[admob] content ad loaded : " + slot.toString());
                        slot.loadedTime = System.currentTimeMillis();
                        slot.status = AdUtil.AdStatus.AD_LOADED;
                        AdUtil.logLoaded(context, adName, slot);

                        // 生成广告 view
                        NativeAdViews tracker = new NativeAdViews();
                        tracker.inflateViews(context);
                        slot.tracker = tracker;

                        // adview adobject 合起来 来实现跟踪
                        View adView = tracker.getRootView();
                        NativeContentAdView adWrapperView = new NativeContentAdView(context);
                        adWrapperView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        adWrapperView.addView(adView);
                        slot.tracker.setAdView(adWrapperView);

                        adWrapperView.setHeadlineView(tracker.getTitleView());
                        // Content ads carry a logo rather than an app icon, so the icon view is
                        // registered as the logo view.
                        adWrapperView.setLogoView(tracker.getIconView());
                        adWrapperView.setImageView(tracker.getCoverView());
                        adWrapperView.setCallToActionView(tracker.getCallToActionView());
                        adWrapperView.setBodyView(tracker.getBodyView());
                        tracker.getExtraView().setVisibility(View.GONE); // 隐藏 extra

                        ((TextView)adWrapperView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                        ((TextView) adWrapperView.getBodyView()).setText(unifiedNativeAd.getBody());
                        ((Button) adWrapperView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                        // A missing logo or drawable is caught here, so the image and setNativeAd
                        // steps below still run for the content ad.
                        try {
                            ((ImageView) adWrapperView.getLogoView()).setImageDrawable(unifiedNativeAd.getLogo().getDrawable());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        List<NativeAd.Image> images = unifiedNativeAd.getImages();
                        if (images.size() > 0) {
                            ((ImageView)adWrapperView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                        }

                        adWrapperView.setNativeAd(unifiedNativeAd);

                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.d(logTag, "[admob] ad error code:" + i + ", node:" + slot.toString());
                        slot.status = AdUtil.AdStatus.AD_LOAD_FAIL;
                        AdUtil.logLoadFailed(context, adName, slot);

                        if (listener != null)
                            listener.onAdFailed();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(false)
                        .build())
                .build();

        // Keeps the loader on the slot, which holds a reference to it while the request runs.
        slot.adObject = adLoader;
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookAd(final Context context, final AdUtil.AdSlot slot) {
        com.facebook.ads.NativeAd fbAd = new com.facebook.ads.NativeAd(context, slot.unitId);
        // Stored before loading so that onAdLoaded can read the ad object back from slot.adObject.
        slot.adObject = fbAd;
        fbAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(logTag, "[facebook] ad error : code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMessage() + ", node:" + slot.toString());
                slot.status = AdUtil.AdStatus.AD_LOAD_FAIL;
                AdUtil.logLoadFailed(context, adName, slot);

                if (listener != null)
                    listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "[facebook] ad loaded : " + slot.toString());

                slot.loadedTime = System.currentTimeMillis();
                slot.status = AdUtil.AdStatus.AD_LOADED;
                AdUtil.logLoaded(context, adName, slot);

                NativeAdViews tracker = new NativeAdViews();
                tracker.inflateViews(context);
                slot.tracker = tracker;

                com.facebook.ads.NativeAd fbAd = (com.facebook.ads.NativeAd)slot.adObject;

                tracker.getCallToActionView().setText(fbAd.getAdCallToAction());
                tracker.getTitleView().setText(fbAd.getAdTitle());
                tracker.getBodyView().setText(fbAd.getAdBody());

                // Unlike the AdMob path, which hides it, the extra line shows the ad's social
                // context text, so it is made visible again on this reused layout.
                tracker.getExtraView().setVisibility(View.VISIBLE);
                tracker.getExtraView().setText(fbAd.getAdSocialContext());

                com.facebook.ads.NativeAd.downloadAndDisplayImage(fbAd.getAdIcon(), tracker.getIconView());
                com.facebook.ads.NativeAd.downloadAndDisplayImage(fbAd.getAdCoverImage(), tracker.getCoverView());
                AdChoicesView adChoicesView = new AdChoicesView(context, fbAd, true);
                // The AdChoices view goes into its own container inside the inflated layout.
                tracker.getChoicesContainer().addView(adChoicesView);

                // 注册点击事件
                List<View> clickViews = new ArrayList<View>();
                // Only the call-to-action button is passed as clickable, so registering the root
                // view with this list makes clicks on that button count.
                clickViews.add(tracker.getCallToActionView());
                fbAd.registerViewForInteraction(tracker.getRootView(), clickViews);

                if (listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "[facebook] ad click");
                AdUtil.logClick(context, adName, slot);

                if (listener != null)
                    listener.onAdClick();
            }
        });

        // ICON and IMAGE are cached during the load, so downloadAndDisplayImage in onAdLoaded can
        // show the icon and cover image.
        fbAd.loadAd(EnumSet.of(
                com.facebook.ads.NativeAd.MediaCacheFlag.ICON,
                com.facebook.ads.NativeAd.MediaCacheFlag.IMAGE));
    }

    @Override
    public String toString() {
        // Lists the ad name, then each slot's own toString, for use in log lines.
        StringBuffer sb = new StringBuffer();
        sb.append("adname:");
        sb.append(adName);

        sb.append(", nodelist: ");

        for (AdUtil.AdSlot one : nodes) {
            sb.append(", desc");
            sb.append(one.toString());
        }

        return sb.toString();
    }
}
