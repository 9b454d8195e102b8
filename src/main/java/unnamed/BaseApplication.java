/*
 * Starts the Mobile Ads SDK once per process with the subclass's application code, and leaves each
 * app to build the ad requests that BaseActivity uses for banners and interstitials.
 */
package unnamed;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Application that starts the ads with its application code and builds the app's ad requests.
 */
public abstract class BaseApplication extends Application {

    public abstract AdRequest buildAdRequest();

    public abstract String getApplicationCode();

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getApplicationCode());
    }
}
