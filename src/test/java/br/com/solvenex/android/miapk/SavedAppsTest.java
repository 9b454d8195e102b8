/*
 * Tests the saved-apps screen. It lists APKs in the saved folder, shows the total sizes of the
 * saved and temporary folders, and shows an empty state when nothing is left. It also covers
 * deleting selected files after confirmation, deleting one file from the context menu, clearing
 * the temporary folder, and the snackbars offered when storage permission is denied. `open()`
 * seeds both folders with known files before starting the screen, and every assertion is derived
 * from those sizes.
 */
package br.com.solvenex.android.miapk;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CacheDirs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SavedAppsTest extends AppTestBase {

    File saved, temp;
    SavedAppsActivity a;

    File put(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        // Writes `size` zero bytes, so the file length is exact.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Saved b.apk (1000) and a.apk (3000), temporary c.apk (2048); opens the screen. */
    void open() throws IOException {
        CacheDirs.prepare(app);
        // `true` gives the saved folder and `false` the temporary one. Only files in the saved
        // folder are listed, while both folders count toward the sizes text.
        saved = new File(CacheDirs.resolve(app, CacheDirs.getCacheRoot(), true));
        temp = new File(CacheDirs.resolve(app, CacheDirs.getCacheRoot(), false));
        put(saved, "b.apk", 1000);
        put(saved, "a.apk", 3000);
        put(temp, "c.apk", 2048);
        a = Robolectric.buildActivity(SavedAppsActivity.class).setup().get();
        // The screen loads in a background task, so the queue has to be drained before the list
        // has items.
        runTasks();
    }

    View view(int id) {
        return a.findViewById(id);
    }

    void assertSizes(long s, long t) {
        // The expected text is built from the same resource and formatter the screen uses, so the
        // test checks the byte counts and not their formatting.
        assertEquals(a.getString(R.string.saved_apps_size, CacheDirs.formatSize(s, false),
                CacheDirs.formatSize(t, false)), ((TextView) view(android.R.id.text2)).getText().toString());
    }

    View row(int pos) {
        // Laying out at a fixed size makes the layout manager create row views.
        // `findViewByPosition` gives null for a position that was not laid out.
        a.appsList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.appsList.layout(0, 0, 480, 800);
        return a.appsList.getLayoutManager().findViewByPosition(pos);
    }

    String label(int pos) {
        return ((TextView) row(pos).findViewById(R.id.app_name)).getText().toString();
    }

    void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    /** Text of the newest view with this id in the window. */
    static String last(View v, int id) {
        // Same traversal as `newest`, returning the last match's text. A match that is not a
        // TextView would throw ClassCastException.
        String s = v.getId() == id ? ((TextView) v).getText().toString() : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String c = last(((ViewGroup) v).getChildAt(i), id);
            s = c != null ? c : s;
        }
        return s;
    }

    String snack(int id) {
        // Draining tasks first lets a snackbar posted after background work reach the window
        // before it is searched.
        runTasks();
        return last(a.getWindow().getDecorView(), id);
    }

    @Test
    public void loadListsSavedAppsWithSizesAndEmptyState() throws IOException {
        open();
        assertEquals(2, a.appsList.getAdapter().getItemCount());
        // Sorted by name, so a.apk comes first even though b.apk was written first.
        assertEquals("a.apk", label(0));
        assertEquals("b.apk", label(1));
        // The saved total is 1000 + 3000 = 4000, and the temporary folder holds 2048.
        assertSizes(4000, 2048);
        // The empty-state text stays hidden while there are files to list.
        assertEquals(View.GONE, view(android.R.id.text1).getVisibility());
        new File(saved, "a.apk").delete();
        new File(saved, "b.apk").delete();
        new File(temp, "c.apk").delete();
        // Refresh reloads from disk. With every file gone, the empty text shows while the list and
        // the sizes line hide.
        view(R.id.image_button_refresh).performClick();
        runTasks();
        assertEquals(View.VISIBLE, view(android.R.id.text1).getVisibility());
        assertEquals(View.GONE, a.appsList.getVisibility());
        assertEquals(View.GONE, view(android.R.id.text2).getVisibility());
    }

    @Test
    public void deleteSelectedAfterConfirmation() throws IOException {
        open();
        view(R.id.image_button_delete_selected).performClick();
        assertEquals(a.getString(R.string.saved_apps_delete_apps_not_selected),
                snack(android.support.design.R.id.snackbar_text));
        // Tapping row 0 selects a.apk, so only that file is deleted after confirmation.
        row(0).performClick();
        view(R.id.image_button_delete_selected).performClick();
        yes();
        assertFalse(new File(saved, "a.apk").exists());
        assertTrue(new File(saved, "b.apk").exists());
        assertEquals(1, a.appsList.getAdapter().getItemCount());
        assertEquals("b.apk", label(0));
        // Only the 1000-byte b.apk remains saved, and the temporary folder is untouched.
        assertSizes(1000, 2048);
    }

    @Test
    public void deleteOneFromContextMenu() throws IOException {
        open();
        // The long-press on row 1 makes b.apk the target of the context action.
        row(1).performLongClick();
        assertTrue(a.onContextItemSelected(new RoboMenuItem(R.id.context_menu_saved_apps_delete)));
        assertFalse(new File(saved, "b.apk").exists());
        assertEquals(1, a.appsList.getAdapter().getItemCount());
        assertEquals("a.apk", label(0));
        assertSizes(3000, 2048);
    }

    @Test
    public void clearTemporaryFolderAfterConfirmation() throws IOException {
        open();
        // The extra file shows that clearing removes every temporary file, not only the one seeded
        // by `open`.
        put(temp, "d.apk", 10);
        view(R.id.image_button_clear_temporary_folder).performClick();
        yes();
        assertEquals(0, temp.list().length);
        assertEquals(2, saved.list().length);
        // The saved files keep their 4000 bytes, and the temporary folder is now 0.
        assertSizes(4000, 0);
    }

    @Test
    public void deniedPermissionOffersTryAgainOrSettings() throws IOException {
        open();
        // With permission denied, refresh asks for it again. That request's code is replayed into
        // the result callback below.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.image_button_refresh).performClick();
        int code = shadowOf(a).getLastRequestedPermission().requestCode;
        String[] p = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // When a rationale should be shown, the snackbar offers to try again. When it shouldn't,
        // it offers to open settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p[0], true);
        a.onRequestPermissionsResult(code, p, denied);
        assertEquals(a.getString(R.string.try_again), snack(android.support.design.R.id.snackbar_action));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p[0], false);
        a.onRequestPermissionsResult(code, p, denied);
        assertEquals(a.getString(R.string.open_settings), snack(android.support.design.R.id.snackbar_action));
    }
}
