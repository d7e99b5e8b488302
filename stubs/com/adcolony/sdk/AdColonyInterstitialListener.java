/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk.AdColonyInterstitialListener): the answer to an
 * ad request.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}
