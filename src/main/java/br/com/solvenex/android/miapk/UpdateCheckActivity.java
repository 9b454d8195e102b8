/*
 * Base activity that applies the app theme, starts an update check when one is due, and logs each
 * interstitial ad that the parent class reports as shown. Every subclass instance runs
 * checkForUpdates during onCreate.
 */
package br.com.solvenex.android.miapk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import br.com.solvenex.android.miapk.services.CheckForUpdatesService;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.CacheDirs;
import unnamed.UpdateCheckSettings;

public class UpdateCheckActivity extends BaseActivity {

    private void startUpdateCheck(SharedPreferences preferences) {
        CheckForUpdatesService.start(this, getString(R.string.update_url));
    }

    /**
     * On first run the timestamp is missing, so the settings are initialised and a check starts at
     * once; after that, a check starts only when strictly more time than the interval has passed.
     * Example: with an interval of 1000, a last check at 5000 and now at 6000, the difference is
     * 1000, which is not due; at 6001 it is.
     */
    protected void checkForUpdates(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(preferences.contains("PREFERENCES_LAST_UPDATE_CHECK")){
            long lastChecked = preferences.getLong("PREFERENCES_LAST_UPDATE_CHECK", 0);
            long dueTime = UpdateCheckSettings.getCheckInterval();
            long diffSinceLastCheck = System.currentTimeMillis() - lastChecked;
            boolean due = diffSinceLastCheck > dueTime;
            if(due){
                startUpdateCheck(preferences);
            }
        }
        else{
            UpdateCheckSettings.initialize(this);
            startUpdateCheck(preferences);
        }
    }

    @Override
    public boolean showInterstitialAd(boolean legalAgeForAd) {
        boolean shown = super.showInterstitialAd(legalAgeForAd);
        if(shown){
            Analytics.logInterstitialShown(this);
        }
        return shown;
    }

    @Override
    public String getInterstitialAdUnitId() {
        return getString(R.string.interstitial_ad_share);
    }

    @Override
    protected long getInterstitialInterval() {
        return 21600000L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        checkForUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CacheDirs.cacheLoaded = false;
    }
}
