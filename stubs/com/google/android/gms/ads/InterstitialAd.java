// Stand-in for the ads SDK's full-screen ad (the ads SDK is not served here): no ad ever loads, so
// isLoaded() is false and the workout never waits on an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
