// Stand-in for the outside ads library: a full-screen ad that only logs that it was loaded and
// shown. No ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad for one ad unit.
 */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial " + adUnitId + " loaded: " + request);
    }

    /**
     * Logs even when no ad was loaded; the library shows nothing until an ad has loaded.
     */
    public void show() {
        Log.i("Ads", "interstitial " + adUnitId + " shown in " + context.getClass().getSimpleName());
    }
}
