/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener): the events of
 * an interstitial ad.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
