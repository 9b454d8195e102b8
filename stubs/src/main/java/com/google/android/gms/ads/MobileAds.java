// Stand-in for the outside ads library: starting the ads only logs the application code. No ad
// network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Starts the ads for an application.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "initialized for " + context.getPackageName() + " with " + applicationCode);
    }
}
