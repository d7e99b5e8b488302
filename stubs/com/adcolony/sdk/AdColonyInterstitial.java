/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk.AdColonyInterstitial): a loaded ad. Plain: the
 * ad is blank, show() uses it up and shows nothing; it gives no reward.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private boolean expired;

    AdColonyInterstitial() {
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        return true;
    }
}
