/*
 * Tests actions reached from the navigation drawer. These include the sort dialog and how long its
 * choice lasts, store links with and without an app that handles them, the credits and translate
 * screens, and the startup prompts that depend on installed packages and a stored time. The
 * helpers act on the latest dialog and reuse the static drawer and snackbar helpers of
 * MainScreenTest.
 */
package br.com.solvenex.android.miapk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static br.com.solvenex.android.miapk.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    static void click(int button) {
        // Idling after the click lets the dialog's dismissal and any work it posted finish before
        // the test asserts.
        dialog().getButton(button).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String started(Activity a) {
        // Consumes the next started intent. It throws NullPointerException if nothing was started.
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    static RadioGroup openSort(MainActivity a) {
        nav(a, R.id.action_settings_menu_sort_options);
        return dialog().findViewById(R.id.radio_group_sort_by);
    }

    @Test
    public void sortDialogSavesAndResorts() {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        runTasks();
        RadioGroup field = openSort(c.get());
        RadioGroup order = dialog().findViewById(R.id.radio_group_sort_type);
        // With no saved choice, the dialog opens on name, ascending.
        assertEquals(R.id.radio_button_sort_by_name, field.getCheckedRadioButtonId());
        assertEquals(R.id.radio_button_sort_type_asc, order.getCheckedRadioButtonId());
        field.check(R.id.radio_button_sort_by_size);
        order.check(R.id.radio_button_sort_type_desc);
        click(BUTTON_POSITIVE);
        // Mi APK's APK is the build's resource file, far over 3000 B.
        String bySize = "[Mi APK, Notes, Camera]";
        // By size, descending: Mi APK is the largest, then Notes at 3000 and Camera at 1000.
        // System UI stays hidden because it is a system app.
        assertEquals(bySize, labels(c.get().appsAdapter.getApps()).toString());
        field = openSort(c.get());
        assertEquals(R.id.radio_button_sort_by_size, field.getCheckedRadioButtonId());
        field.check(R.id.radio_button_sort_by_name);
        // The negative button discards the change back to name, so the order stays by size.
        click(BUTTON_NEGATIVE);
        assertEquals(bySize, labels(c.get().appsAdapter.getApps()).toString());
        // After recreation, both the list order and the dialog's checked field still show size, so
        // the choice is stored and not only held in memory.
        c.recreate();
        assertEquals(bySize, labels(c.get().appsAdapter.getApps()).toString());
        assertEquals(R.id.radio_button_sort_by_size, openSort(c.get()).getCheckedRadioButtonId());
    }

    @Test
    public void storeLinksWithAndWithoutStore() {
        MainActivity a = startMain();
        // No activity is registered for market links yet, so both drawer links fall back to the
        // error snackbar.
        shadowOf(app).checkActivities(true);
        nav(a, R.id.action_settings_menu_rate_google_play);
        assertEquals(a.getString(R.string.error_no_google_play_component), snack(a));
        nav(a, R.id.action_settings_menu_more_apps);
        assertEquals(a.getString(R.string.error_no_google_play_component), snack(a));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName("com.example.store", "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // An activity whose filter takes ACTION_VIEW with the default category and the market
        // scheme is enough for both links to resolve.
        pm.addActivityIfNotPresent(store);
        pm.addIntentFilterForActivity(store, filter);
        nav(a, R.id.action_settings_menu_rate_google_play);
        assertEquals("market://details?id=br.com.solvenex.android.miapk", started(a));
        nav(a, R.id.action_settings_menu_more_apps);
        // Only the scheme and query prefix are fixed here. The publisher part after it is not
        // checked.
        assertTrue(started(a).startsWith("market://search?q=pub:"));
    }

    <T extends Activity> T open(Activity from, Class<T> type) {
        // Asserts which screen was requested, then starts that screen with the same intent, so any
        // extras reach it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void creditsAndTranslate() {
        MainActivity a = startMain();
        // Opening the drawer without animation puts it in a known open state before the credits
        // item closes it.
        a.drawerLayout.openDrawer(Gravity.START, false);
        nav(a, R.id.action_settings_menu_credits);
        // Advancing the main-looper clock by one second runs the drawer's delayed closing work.
        // `computeScroll` then settles the drawer's position, so `isDrawerVisible` reports the
        // final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.drawerLayout.computeScroll();
        assertFalse(a.drawerLayout.isDrawerVisible(Gravity.START));
        TextView title = open(a, AboutActivity.class).findViewById(R.id.about_title);
        assertEquals("Mi APK v1.0", title.getText().toString());
        nav(a, R.id.action_translate_app);
        Activity t = open(a, TranslateThisAppActivity.class);
        t.findViewById(R.id.button_translate).performClick();
        Intent mail = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:translations@example.com", mail.getDataString());
    }

    @Test
    public void whatsAppPromptShowsOnce() throws Exception {
        // With this package installed, the first start shows the cleaner prompt.
        install("com.whatsapp", "WhatsApp", 10005, false, 10);
        MainActivity a = startMain();
        assertEquals(a.getString(R.string.whatsapp_cleaner_message),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(BUTTON_POSITIVE);
        assertEquals("market://details?id=br.com.solvenex.android.wcleaner&utm_source=shareapps"
                + "&utm_medium=dialog&utm_content=startup_dialog&utm_campaign=Stickers&utm_term=1.0",
                started(a));
        // Clearing the cache forces the second start to load again. The latest dialog then being
        // the progress dialog shows that the prompt was not repeated.
        MainActivity.cachedApps = null;
        startMain();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void duplicatesPromptAfterAWeek() throws Exception {
        install("com.whatsapp", "WhatsApp", 10005, false, 10);
        // With the cleaner package also installed, the first start shows no prompt, only the
        // progress dialog, and stores a time under the finder key.
        install("br.com.solvenex.android.wcleaner", "Cleaner", 10006, false, 10);
        startMain();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        long saved = p.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME", 0);
        assertTrue(saved > 0);
        // Moving the stored time back 8 × 86400000 ms, which is eight days, makes it more than a
        // week old. The next start should then show the duplicates prompt.
        p.edit().putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", saved - 8 * 86400000L).commit();
        MainActivity.cachedApps = null;
        MainActivity a = startMain();
        assertEquals(a.getString(R.string.dff_message),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(BUTTON_POSITIVE);
        assertTrue(started(a).startsWith("market://details?id=br.com.solvenex.duplicatedfilesfinder"));
    }
}
