// Stand-in for the Google Mobile Ads SDK full-screen ad: no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never finishes loading. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
