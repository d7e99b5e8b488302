/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.Ad): one ad.
 */
package com.facebook.ads;

public interface Ad {
}
