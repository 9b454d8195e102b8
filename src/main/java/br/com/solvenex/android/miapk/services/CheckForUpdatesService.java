/*
 * Checks in the background whether a newer build is published, and notifies the user if so.
 * start() records the check with UpdateCheckSettings and queues an intent carrying the URL.
 * IntentService then runs onHandleIntent on its worker thread, one intent at a time. There
 * readLatestVersionCode fetches the number, and notifyUpdate posts the notice when that number is
 * above the installed versionCode. Nothing is kept between calls except the notification channel.
 */
package br.com.solvenex.android.miapk.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import br.com.solvenex.android.miapk.R;
import unnamed.UpdateCheckSettings;

/**
 * Reads the latest version code from the update URL and, when it is newer than the installed
 * one, posts a notification that opens the app's store page.
 */
public class CheckForUpdatesService extends IntentService {

    /**
     * Intent extra key under which start() passes the URL to onHandleIntent.
     */
    private static final String EXTRA_URL = "br.com.solvenex.android.miapk.EXTRA_UPDATE_URL";
    /**
     * Used both when creating the channel and when building the notification. On API 26+ a
     * notification whose channel id has no created channel is not shown.
     */
    private static final String CHANNEL_ID = "updates";

    public CheckForUpdatesService() {
        super("CheckForUpdatesService");
    }

    /**
     * Records the check time and starts a check of the given URL.
     */
    public static void start(Context context, String url) {
        // Runs on the caller's thread, before the service is even queued.
        UpdateCheckSettings.initialize(context);
        context.startService(new Intent(context, CheckForUpdatesService.class).putExtra(EXTRA_URL, url));
    }

    /**
     * A failed request or a body that is not a version code tells nothing; start() has already
     * recorded the time of the check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The network call can run here because IntentService calls onHandleIntent off the
            // main thread. With installed 14, a body of "15" notifies; "14" or "13" does not.
            int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (readLatestVersionCode(intent.getStringExtra(EXTRA_URL)) > installed) {
                notifyUpdate();
            }
        } catch (IOException | NumberFormatException | PackageManager.NameNotFoundException e) {
            // Each of these failures ends the check with only a stack trace: no notice is posted
            // and nothing is retried.
            e.printStackTrace();
        }
    }

    /**
     * The trimmed first line of the response body, as an int.
     */
    private int readLatestVersionCode(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10000 ms. A stalled connect or read ends the check after about ten
        // seconds with an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (BufferedReader reader =
                     new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            // An empty body makes readLine return null. String.valueOf turns that into "null", and
            // parseInt then throws NumberFormatException, which onHandleIntent catches. Only the
            // first line counts: " 15 \nnotes" gives 15.
            return Integer.parseInt(String.valueOf(reader.readLine()).trim());
        } finally {
            // Runs after the reader closes, whether parsing succeeded or threw.
            connection.disconnect();
        }
    }

    private void notifyUpdate() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26 (O). Creating one whose id already exists adds no second
        // channel, so repeating this on each notice still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_available_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions pass 0.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // The fixed id means a later notice replaces an earlier one instead of stacking. Tapping
        // it opens the market: URI for this package.
        manager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.update_available_title))
                .setContentText(getString(R.string.update_available_message))
                .setContentIntent(PendingIntent.getActivity(this, 0, market, flags))
                .build());
    }
}
