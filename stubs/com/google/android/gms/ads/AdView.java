// Stand-in for the ads SDK's banner view (the ads SDK is not served here): it keeps its listener
// but never loads an ad, so the screens keep their banners hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }
}
