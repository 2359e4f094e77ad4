// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, served by no registry
// here): an empty request made by its Builder.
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
