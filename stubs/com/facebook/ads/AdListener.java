/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.AdListener): the events of one ad.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
