// Stand-in for the ads SDK's AdListener (the ads SDK is not served here): the stand-ins never load
// an ad, so these callbacks are never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
