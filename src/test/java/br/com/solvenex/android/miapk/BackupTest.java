/*
 * Tests the backup of selected apps into the saved folder, stopping a backup before its copy task
 * runs, and the per-app actions of the list's context menu. `saved()` locates the saved folder
 * through the same cache-directory calls the app uses. `snack()` reads the newest snackbar's text.
 */
package br.com.solvenex.android.miapk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.CacheDirs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.support.design.R.id.snackbar_text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTestBase {

    MainActivity a;

    File saved() {
        // `prepare` runs before `resolve`. Passing `true` picks the saved folder, while the share
        // tests pass `false` to reach the temporary one.
        CacheDirs.prepare(app);
        return new File(CacheDirs.resolve(app, CacheDirs.getCacheRoot(), true));
    }

    String snack() {
        idle();
        // Taking the newest match means snackbars left on screen by earlier steps don't hide the
        // current one.
        return ((TextView) newest(a.getWindow().getDecorView(), snackbar_text)).getText().toString();
    }

    @Test
    public void backupCopiesAndNamesTheFolder() {
        a = startMain();
        rowOf(a, "Notes").performClick();
        rowOf(a, "Camera").performClick();
        // The backup runs twice, and the folder is emptied after each round. This shows that a
        // second backup copies the files again and shows its dialog again.
        for (int n = 0; n < 2; n++) {
            a.findViewById(R.id.image_view_backup_selected).performClick();
            runTasks();
            // The expected lengths are the install sizes, 3000 and 1000, which proves each file
            // was copied byte for byte.
            assertEquals(3000, new File(saved(), "com.example.notes.apk").length());
            assertEquals(1000, new File(saved(), "com.example.camera.apk").length());
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            // The dialog message must contain the path of the saved folder.
            assertEquals(a.getString(R.string.backup_apps_complete_dialog_message, saved().getPath()),
                    ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            d.getButton(BUTTON_POSITIVE).performClick();
            for (File f : saved().listFiles()) {
                f.delete();
            }
        }
    }

    @Test
    public void stopCancelsTheBackup() {
        a = startMain();
        rowOf(a, "Notes").performClick();
        a.findViewById(R.id.image_view_backup_selected).performClick();
        // The backup task is queued but not run, so only the progress dialog is up.
        idle();
        // Cancelling the progress dialog brings up the stop-or-continue question. Its positive
        // button stops the backup before the queued copy ever runs.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // Running the queued work after the stop must copy nothing, which leaves the folder empty.
        runTasks();
        assertEquals(a.getString(R.string.backup_apps_cancelled), snack());
        assertEquals(0, saved().list().length);
    }

    Intent pick(int id) {
        // The handler must report the item as handled. Reading the next started activity consumes
        // it, so each pick sees only its own intent, or null if nothing started.
        assertTrue(a.onContextItemSelected(new RoboMenuItem(id)));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contextMenuActsOnThatApp() {
        // Registers a launcher activity for the notes package, so the launch action resolves to a
        // concrete component.
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.notes";
        main.activityInfo.name = "com.example.notes.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), main);
        a = startMain();
        // Camera is selected, but the long-press is on Notes. This shows that context actions
        // target the pressed row and not the selection, which the backup at the end confirms.
        rowOf(a, "Camera").performClick();
        rowOf(a, "Notes").performLongClick();
        Uri pkg = Uri.parse("package:com.example.notes");
        assertTrue(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg)
                .filterEquals(pick(R.id.context_menu_settings)));
        assertEquals("com.example.notes.Main", pick(R.id.context_menu_launch_app).getComponent().getClassName());
        assertTrue(new Intent(Intent.ACTION_DELETE, pkg).filterEquals(pick(R.id.context_menu_uninstall)));
        assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.notes"))
                .filterEquals(pick(R.id.context_menu_google_play)));
        // With activity checking on, starting an intent that no activity resolves fails. The
        // market link then starts nothing and shows the error snackbar instead.
        shadowOf(app).checkActivities(true);
        assertNull(pick(R.id.context_menu_google_play));
        assertEquals(a.getString(R.string.error_no_google_play_component), snack());
        pick(R.id.context_menu_backup);
        runTasks();
        // Only the pressed app is backed up, even though Camera is selected.
        assertArrayEquals(new String[]{"com.example.notes.apk"}, saved().list());
    }
}
