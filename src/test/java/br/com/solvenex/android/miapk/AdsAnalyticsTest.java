/*
 * Robolectric tests for three things: the interstitial refusal window, a user click producing its
 * recorded event, and executor threads whose names carry a counter. The executor test also has
 * ExecutorShutdownTask force a busy executor down after its timeout.
 */
package br.com.solvenex.android.miapk;

import android.preference.PreferenceManager;

import com.google.android.gms.internal.measurement.b;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ExecutorShutdownTask;
import unnamed.ExecutorUtils;

import static org.junit.Assert.*;

public class AdsAnalyticsTest extends AppTestBase {

    @Test
    public void interstitialShownThenRefusedWithinInterval() {
        b.EVENTS.clear();
        UpdateCheckActivity a = Robolectric.buildActivity(UpdateCheckActivity.class).create().get();
        assertTrue(a.showInterstitialAd(true));
        assertTrue(b.EVENTS.contains("interstitial_shown"));
        b.EVENTS.clear();
        // Right after the first ad, the stored time is less than one interval old, so this call is
        // refused.
        assertFalse(a.showInterstitialAd(true));
        assertFalse(b.EVENTS.contains("interstitial_shown"));
        // Backdating the stored time by the interval plus one minute moves it outside the window.
        // commit writes synchronously, so the next read sees the new value.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putLong("PREFERENCE_LAST_INTERSTITIAL_AD",
                System.currentTimeMillis() - a.getInterstitialInterval() - 60000).commit();
        assertTrue(a.showInterstitialAd(true));
    }

    @Test
    public void userActionReachesMeasurement() {
        MainActivity a = startMain();
        // Cleared after start-up, so the click's event is the first entry.
        b.EVENTS.clear();
        a.findViewById(R.id.image_view_select_all).performClick();
        assertEquals("select_all", b.EVENTS.get(0));
    }

    @Test
    public void executorNamesThreadsAndShutdownStopsBusyTask() throws Exception {
        ExecutorService e = ExecutorUtils.createExecutor("w");
        // The first task runs on a new thread, which the test expects to be named "w1".
        assertEquals("w1", e.submit(() -> Thread.currentThread().getName()).get());
        CountDownLatch busy = new CountDownLatch(1);
        e.execute(() -> {
            busy.countDown();
            try {
                Thread.sleep(60000);
            } catch (InterruptedException ignored) {
            }
        });
        // Waiting on the latch makes sure the sleeping task has started before shutdown begins.
        busy.await();
        long t = System.nanoTime();
        new ExecutorShutdownTask("w", e, 200, TimeUnit.MILLISECONDS).run();
        // The sleep outlasts the 200 ms timeout, so run() must have waited the whole timeout
        // before calling shutdownNow.
        assertTrue(System.nanoTime() - t >= TimeUnit.MILLISECONDS.toNanos(200));
        // shutdownNow interrupts the sleep; the task swallows the interruption and ends, so the
        // executor terminates well within five seconds.
        assertTrue(e.awaitTermination(5, TimeUnit.SECONDS));
    }
}
