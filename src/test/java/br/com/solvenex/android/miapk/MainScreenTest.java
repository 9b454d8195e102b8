/*
 * Tests the main app list. It covers the first load and its progress dialog, searching, selection
 * and how the action button follows it, the saved system-app toggle, package add and remove
 * broadcasts, and the sorter's field and order settings. The static helpers here are reused by
 * DrawerTest: `nav` runs a drawer item, `snack` reads and then removes the shown snackbar, and
 * `labels` turns a list of entries into comparable label strings.
 */
package br.com.solvenex.android.miapk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppEntry;
import unnamed.AppSorter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Keeps the list's order, so comparing the result checks sorting as well as contents.
     */
    static List<String> labels(List<AppEntry> apps) {
        List<String> labels = new ArrayList<>();
        for (AppEntry entry : apps) {
            labels.add(entry.getLabel());
        }
        return labels;
    }

    static Menu drawer(Activity a) {
        return ((NavigationView) a.findViewById(R.id.left_drawer)).getMenu();
    }

    static void nav(Activity a, int id) {
        // Runs the item as if it had been tapped in the drawer, then idles so its posted work
        // completes.
        drawer(a).performIdentifierAction(id, 0);
        idle();
    }

    /** Text of the snackbar shown, which is then removed so the next one can be seen. */
    static String snack(Activity a) {
        idle();
        View t = a.findViewById(android.support.design.R.id.snackbar_text);
        // The text view's grandparent is removed from its own parent. Without this, the next
        // `findViewById` would find the old snackbar instead of the new one.
        View bar = (View) t.getParent().getParent();
        ((android.view.ViewGroup) bar.getParent()).removeView(bar);
        return ((TextView) t).getText().toString();
    }

    static View row(MainActivity a, int i) {
        idle();
        // The view holder exists only after a layout pass, so idle first. A position that isn't
        // laid out gives null and then a NullPointerException.
        return a.appsList.findViewHolderForAdapterPosition(i).itemView;
    }

    void assertList(MainActivity a, String... expected) {
        assertEquals(Arrays.asList(expected), labels(a.appsAdapter.getApps()));
    }

    @Test
    public void loadListsNonSystemAppsByName() {
        // Built without `runTasks`, so the load is still queued and the progress dialog can be
        // inspected.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // A back press must not close the progress dialog while loading is unfinished.
        d.onBackPressed();
        assertTrue(d instanceof ProgressDialog && d.isShowing());
        runTasks();
        assertFalse(d.isShowing());
        // Once loading finishes, the worker fragment must be gone.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(
                "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.APP_DATA_LOADER"));
        // The app itself appears beside the two user apps. The system app is left out, and entries
        // are sorted by label.
        assertList(a, "Camera", "Mi APK", "Notes");
        // Row 0 is Camera: version "1." plus uid 10002, and its 1000-byte APK.
        assertEquals("1.10002 - 1000 B",
                ((TextView) row(a, 0).findViewById(R.id.app_details)).getText().toString());
        TextView header = ((NavigationView) a.findViewById(R.id.left_drawer)).getHeaderView(0)
                .findViewById(android.R.id.text1);
        assertEquals("Mi APK v1.0", header.getText().toString());
    }

    @Test
    public void searchFiltersFromFullList() {
        MainActivity a = startMain();
        SearchView s = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Matching ignores case. The second query matches Notes even though the first had narrowed
        // the list to Camera, so each query filters the full list.
        s.setQuery("CAM", false);
        assertList(a, "Camera");
        s.setQuery("nO", false);
        assertList(a, "Notes");
        s.setQuery("", false);
        assertList(a, "Camera", "Mi APK", "Notes");
    }

    @Test
    public void selectionShowsFab() {
        MainActivity a = startMain();
        // With nothing selected, the action button only reports that no apps are selected.
        a.fab.performClick();
        assertEquals("No apps selected", snack(a));
        row(a, 0).performClick();
        assertTrue(((CheckBox) row(a, 0).findViewById(R.id.app_selected)).isChecked());
        assertEquals(Arrays.asList("Camera"), labels(a.appsAdapter.getSelectedApps()));
        assertTrue(a.fab.isOrWillBeShown());
        row(a, 0).performClick();
        assertTrue(a.fab.isOrWillBeHidden());
        View all = a.findViewById(R.id.image_view_select_all);
        // Select-all selects all three listed apps. Clicking it again later clears the selection.
        all.performClick();
        assertEquals(3, a.appsAdapter.getSelectedApps().size());
        assertTrue(a.fab.isOrWillBeShown());
        // Recreated: same list and selection, no second load.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No load task was queued, so the new activity took its list from the static cache.
        assertTrue(pending.isEmpty());
        assertEquals(3, b.appsAdapter.getSelectedApps().size());
        assertTrue(b.fab.isOrWillBeShown());
        all.performClick();
        assertEquals(0, a.appsAdapter.getSelectedApps().size());
        a.findViewById(R.id.image_view_backup_selected).performClick();
        assertEquals("No apps selected", snack(a));
    }

    @Test
    public void systemAppsToggleIsSaved() {
        MainActivity a = startMain();
        // The toggle adds System UI to the list. The later restart, with the cache cleared, shows
        // that both the checked state and the full list come back from stored settings.
        nav(a, R.id.action_settings_menu_show_system_apps);
        assertTrue(drawer(a).findItem(R.id.action_settings_menu_show_system_apps).isChecked());
        assertList(a, "Camera", "Mi APK", "Notes", "System UI");
        MainActivity.cachedApps = null;
        a = startMain();
        assertTrue(drawer(a).findItem(R.id.action_settings_menu_show_system_apps).isChecked());
        assertList(a, "Camera", "Mi APK", "Notes", "System UI");
        nav(a, R.id.action_settings_menu_show_system_apps);
        assertFalse(drawer(a).findItem(R.id.action_settings_menu_show_system_apps).isChecked());
        assertList(a, "Camera", "Mi APK", "Notes");
    }

    void send(String action, String pkg, int uid) {
        // Sends the package URI and EXTRA_UID the way the platform does for package changes.
        // Idling delivers the broadcast to the activity's receiver.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_UID, uid));
        idle();
    }

    @Test
    public void packageAddedAndRemoved() throws Exception {
        MainActivity a = startMain();
        // Selects Camera, which the removal later must also drop from the selection.
        row(a, 0).performClick();
        // The package is installed before the broadcast, so looking it up by uid or name succeeds.
        install("com.example.browser", "Browser", 10003, false, 500);
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.browser", 10003);
        assertList(a, "Browser", "Camera", "Mi APK", "Notes");
        // Removed from the package manager first, so the REMOVED broadcast matches the device's
        // state.
        shadowOf(app.getPackageManager()).removePackage("com.example.camera");
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera", 10002);
        assertList(a, "Browser", "Mi APK", "Notes");
        assertTrue(a.appsAdapter.getSelectedApps().isEmpty());
    }

    String sorted(AppSorter s, AppEntry... apps) {
        List<AppEntry> list = Arrays.asList(apps);
        Collections.sort(list, s);
        return labels(list).toString();
    }

    @Test
    public void sorterFieldsAndOrders() {
        // The sixth and seventh arguments order the entries differently from their labels. By the
        // sixth the order is c, b, A, and by the seventh it is A, c, b, so each field gives its
        // own ascending order.
        AppEntry[] e = {new AppEntry("b", "b", "1", 1, "b", 2, 30, 1, false),
                new AppEntry("A", "A", "1", 1, "A", 3, 10, 1, false),
                new AppEntry("c", "c", "1", 1, "c", 1, 20, 1, false)};
        AppSorter s = new AppSorter();
        assertEquals("[A, b, c]", sorted(s, e));
        // The order setting carries over when the field changes: DESC set here still applies to
        // the size sort that follows.
        s.setOrder(AppSorter.Order.DESC);
        assertEquals("[c, b, A]", sorted(s, e));
        s.setField(AppSorter.Field.APK_SIZE);
        assertEquals("[A, b, c]", sorted(s, e));
        s.setOrder(AppSorter.Order.ASC);
        assertEquals("[c, b, A]", sorted(s, e));
        s.setField(AppSorter.Field.APK_LAST_MODIFIED);
        assertEquals("[A, c, b]", sorted(s, e));
        s.setOrder(AppSorter.Order.DESC);
        assertEquals("[b, c, A]", sorted(s, e));
    }
}
