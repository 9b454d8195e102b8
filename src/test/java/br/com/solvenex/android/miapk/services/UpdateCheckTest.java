/*
 * Robolectric tests of the update check. The first drives MainActivity and UpdateCheckActivity and
 * reads which services they start. The second serves version strings from a local HTTP server and
 * runs CheckForUpdatesService by hand to see when it posts a notification. Both read started
 * services from the shadow application in order, so each call to next() consumes one intent, and
 * null means none was started.
 */
package br.com.solvenex.android.miapk.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;

import br.com.solvenex.android.miapk.AppTestBase;
import br.com.solvenex.android.miapk.MainActivity;
import br.com.solvenex.android.miapk.R;
import br.com.solvenex.android.miapk.UpdateCheckActivity;
import unnamed.UpdateCheckSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTestBase {

    final Application ctx = RuntimeEnvironment.getApplication();

    Intent next() {
        return shadowOf(ctx).getNextStartedService();
    }

    /**
     * Stores the last check time as now minus ago. commit writes synchronously, so the activity
     * created next reads the new value.
     */
    void lastCheck(long ago) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putLong("PREFERENCES_LAST_UPDATE_CHECK", System.currentTimeMillis() - ago).commit();
    }

    @Test
    public void checksOnFirstStartThenOnlyWhenDue() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent i = next();
        assertEquals(CheckForUpdatesService.class.getName(), i.getComponent().getClassName());
        assertEquals(ctx.getString(R.string.update_url),
                i.getStringExtra("br.com.solvenex.android.miapk.EXTRA_UPDATE_URL"));
        assertNull(next());
        // One minute short of the interval the check is not yet due, so no service starts; one
        // minute past it, the activity starts one.
        lastCheck(UpdateCheckSettings.getCheckInterval() - 60000);
        Robolectric.buildActivity(UpdateCheckActivity.class).create();
        assertNull(next());
        lastCheck(UpdateCheckSettings.getCheckInterval() + 60000);
        Robolectric.buildActivity(UpdateCheckActivity.class).create();
        assertNotNull(next());
    }

    @Test
    public void notifiesOnlyForNewerVersion() throws IOException {
        // A one-element array, because the handler lambda can only capture effectively final
        // locals but must see each body the loop sets.
        String[] body = {"2"};
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] b = body[0].getBytes();
            // A length of -1 tells HttpServer there is no body, which the empty answer needs; 0
            // would mean a chunked body instead.
            x.sendResponseHeaders(200, b.length > 0 ? b.length : -1);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        try {
            // The assert expects one notification for "2" and none for "1", "x" or an empty body.
            // The answer is the assert message, so a failure names it.
            for (String answer : new String[]{"1", "x", "", "2"}) {
                body[0] = answer;
                // Clearing each round stops a notification from an earlier answer from being
                // counted.
                nm.cancelAll();
                CheckForUpdatesService.start(ctx, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
                Intent i = next();
                // onHandleIntent is called directly on the built service, so the check runs on
                // this thread and finishes before the assert.
                Robolectric.buildService(CheckForUpdatesService.class, i).create().get().onHandleIntent(i);
                assertEquals(answer, answer.equals("2") ? 1 : 0, shadowOf(nm).getAllNotifications().size());
            }
            // The loop ends on "2", so the only notification left is the one that answer posted.
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("market://details?id=" + ctx.getPackageName(),
                    shadowOf(n.contentIntent).getSavedIntent().getDataString());
        } finally {
            // stop(0) closes the server at once, even when an assert has failed.
            server.stop(0);
        }
    }
}
