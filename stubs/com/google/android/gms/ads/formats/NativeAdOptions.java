/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAdOptions): native ad
 * request options. Plain: the blank ads have no image URLs to return.
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
