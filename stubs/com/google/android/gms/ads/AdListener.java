package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the ad views call it on the main thread.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
