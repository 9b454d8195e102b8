/*
 * Records one named event per user action through a single AnalyticsProxy. Every public method
 * only passes its fixed event name to log. log creates the proxy on the first call and reuses it
 * afterwards. The track* methods drop their prefix the same way the log* ones do, so trackRateApp
 * sends "rate_app". The proxy is static, so every caller in the process shares it.
 */
package unnamed;

import android.content.Context;

/**
 * Sends one analytics event per user action, named after the action in snake_case (e.g.
 * logSelectAll sends "select_all"), through one AnalyticsProxy created on first use.
 */
public final class Analytics {

    /**
     * Null until the first event; after that, every event goes through this one instance.
     */
    private static AnalyticsProxy proxy;

    private static void log(Context context, String event) {
        if (proxy == null) {
            // Built from the application context, so the static proxy holds no activity. The
            // constant arguments are passed through unchanged.
            proxy = AnalyticsProxy.create(context.getApplicationContext(), "app", "miapk", "auto",
                    null);
        }
        // Every event is sent with the same second argument, "app", and no extra data.
        proxy.logEvent(event, "app", null);
    }

    public static void logBackupSelected(Context context) {
        log(context, "backup_selected");
    }

    public static void logContextBackup(Context context) {
        log(context, "context_backup");
    }

    public static void logContextGooglePlay(Context context) {
        log(context, "context_google_play");
    }

    public static void logContextLaunch(Context context) {
        log(context, "context_launch");
    }

    public static void logContextSettings(Context context) {
        log(context, "context_settings");
    }

    public static void logContextShare(Context context) {
        log(context, "context_share");
    }

    public static void logContextUninstall(Context context) {
        log(context, "context_uninstall");
    }

    public static void logInterstitialShown(Context context) {
        log(context, "interstitial_shown");
    }

    public static void logSelectAll(Context context) {
        log(context, "select_all");
    }

    public static void logSettingsButton(Context context) {
        log(context, "settings_button");
    }

    public static void logShareSelected(Context context) {
        log(context, "share_selected");
    }

    public static void logWhatsAppCleanerAccepted(Context context) {
        // Multi-word names split at each capital, so this method's name yields
        // "whats_app_cleaner_accepted".
        log(context, "whats_app_cleaner_accepted");
    }

    public static void logWhatsAppCleanerDismissed(Context context) {
        log(context, "whats_app_cleaner_dismissed");
    }

    public static void trackMoreApps(Context context) {
        log(context, "more_apps");
    }

    public static void trackRateApp(Context context) {
        log(context, "rate_app");
    }

    public static void trackSearchCollapsed(Context context) {
        log(context, "search_collapsed");
    }

    public static void trackSearchExpanded(Context context) {
        log(context, "search_expanded");
    }

    public static void trackSearchSubmitted(Context context) {
        log(context, "search_submitted");
    }

    public static void trackShareOptions(Context context) {
        log(context, "share_options");
    }

    public static void trackSortOptions(Context context) {
        log(context, "sort_options");
    }

    public static void trackSystemAppsToggle(Context context) {
        log(context, "system_apps_toggle");
    }
}
