// Stand-in for the ads SDK's AdRequest (the ads SDK is not served here): carries nothing, since no
// ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
