/*
 * Holds the update-check interval and writes the time of the last check to the default shared
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * How often the update check runs, and the first-start record of it.
 */
public final class UpdateCheckSettings {

    public static long getCheckInterval() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day; the L makes the product a long.
        return 24L * 60 * 60 * 1000;
    }

    /**
     * Records now as the time of the last update check.
     */
    public static void initialize(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("PREFERENCES_LAST_UPDATE_CHECK", System.currentTimeMillis())
                .apply();
    }
}
