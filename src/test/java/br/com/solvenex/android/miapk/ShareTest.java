/*
 * Tests sharing of selected apps. In device-APK mode the APKs are copied to the temporary folder
 * in a background task and sent as FileProvider content URIs inside a chooser. Stored preferences
 * can rename the copies and change their extension. Link mode sends store links as text, and a
 * copy is made first only while the extension option is ticked. The tests also cover stopping or
 * continuing through the cancel question, and permission denial. `shared()` unwraps the chooser
 * and `streams()` queries each URI back through the provider.
 */
package br.com.solvenex.android.miapk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.CacheDirs;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.support.design.R.id.snackbar_action;
import static android.support.design.R.id.snackbar_text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

    /**
     * The package suffix after "com.example." is appended to form each app's link.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=com.example.";
    MainActivity a;

    /** FileProvider caches the first test's storage root. */
    @Before
    public void resetFileProvider() {
        // Clearing the static map makes the provider rebuild its path mapping from this test's
        // directories. Otherwise URIs would be resolved against an earlier test's storage root.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    void select(String... labels) {
        a = startMain();
        for (String l : labels) {
            rowOf(a, l).performClick();
        }
    }

    File temp() {
        CacheDirs.prepare(app);
        return new File(CacheDirs.resolve(app, CacheDirs.getCacheRoot(), false));
    }

    /** Target of the chooser that went out, or null. */
    Intent shared() {
        Intent c = shadowOf(a).getNextStartedActivity();
        // A chooser carries the real share intent in EXTRA_INTENT. Null means no chooser was
        // started.
        return c == null ? null : c.<Intent>getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** "name size" of each content URI the provider serves. */
    List<String> streams(Intent i) {
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        // The read grant must be set, or the receiving app could not open the content URIs.
        assertNotEquals(0, i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<String> sent = new ArrayList<>();
        for (Uri u : i.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // With a null projection, FileProvider returns the display name and size columns, read
            // here as column 0 and column 1.
            try (Cursor c = app.getContentResolver().query(u, null, null, null, null)) {
                c.moveToFirst();
                sent.add(c.getString(0) + " " + c.getLong(1));
            }
        }
        return sent;
    }

    View snack(int id) {
        idle();
        return newest(a.getWindow().getDecorView(), id);
    }

    void cancel() {
        idle();
        ShadowDialog.getLatestDialog().cancel();
        idle();
    }

    /** Answers the stop/go-on dialog. */
    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void deviceApkShareSendsTheCopiesTwice() {
        select("Notes", "Camera");
        // Shares twice, emptying the temporary folder between rounds, so the second share must
        // copy both APKs again.
        for (int n = 0; n < 2; n++) {
            a.fab.performClick();
            runTasks();
            // Camera comes before Notes whatever the selection order, following the list's name
            // order.
            assertEquals(Arrays.asList("com.example.camera.apk 1000", "com.example.notes.apk 3000"),
                    streams(shared()));
            assertEquals(2, temp().list().length);
            for (File f : temp().listFiles()) {
                f.delete();
            }
        }
    }

    @Test
    public void namingAndExtensionSettingsNameTheCopies() throws Exception {
        // The label has a space and a plus sign, so the renamed copy checks how characters are
        // replaced in file names.
        install("com.example.x", "My Notes+", 10003, false, 500);
        String key = "br.com.solvenex.android.miapk.PREFERENCE_SHARING_";
        // The two flags ask for name-and-version naming and the zip extension. "My Notes+" becomes
        // "My_Notes_", then "_" and version "1.10003", then ".zip".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(key + "NAMING_APP_NAME_AND_VERSION", true)
                .putBoolean(key + "CHANGE_FILE_EXTENSION", true).commit();
        select("My Notes+");
        a.fab.performClick();
        runTasks();
        assertEquals(Arrays.asList("My_Notes__1.10003.zip 500"), streams(shared()));
    }

    /**
     * Options dialog, links (copied first only while the extension box is ticked), context share
     * alone (then not kept for a backup).
     */
    @Test
    public void linkMethodChosenInOptionsDialog() {
        select("Notes");
        for (int n = 0; n < 2; n++) {
            ((NavigationView) a.findViewById(R.id.left_drawer)).getMenu()
                    .performIdentifierAction(R.id.action_settings_menu_share_options, 0);
            idle();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            RadioGroup g = d.findViewById(R.id.radio_group_sharing_method);
            CheckBox ext = d.findViewById(R.id.check_box_sharing_change_extension);
            // Round 0 starts on device APK with the extension box visible. Round 1 shows that the
            // link choice was saved, and the box is hidden in link mode.
            assertEquals(n == 0 ? R.id.radio_button_sharing_method_device_apk
                    : R.id.radio_button_sharing_method_google_play_link, g.getCheckedRadioButtonId());
            assertEquals(n == 0 ? View.VISIBLE : View.GONE, ext.getVisibility());
            // The box is ticked only in round 1. Only then is a copy task queued and a single file
            // left in the temporary folder, yet the share is still text-only.
            ext.setChecked(n == 1);
            d.findViewById(R.id.radio_button_sharing_method_google_play_link).performClick();
            assertEquals(View.GONE, ext.getVisibility());
            answer(BUTTON_POSITIVE);
            a.fab.performClick();
            idle();
            assertEquals(n == 1, !pending.isEmpty());
            runTasks();
            assertEquals(n == 1, temp().list().length == 1);
            Intent i = shared();
            assertEquals(Intent.ACTION_SEND, i.getAction());
            assertFalse(i.hasExtra(Intent.EXTRA_STREAM));
            assertEquals(LINK + "notes", i.getStringExtra(Intent.EXTRA_TEXT));
        }
        // A context share sends only the pressed app's link, regardless of the selection.
        rowOf(a, "Camera").performLongClick();
        a.onContextItemSelected(new RoboMenuItem(R.id.context_menu_share));
        runTasks();
        assertEquals(LINK + "camera", shared().getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.image_view_backup_selected).performClick();
        runTasks();
        // Only Notes appears in the saved folder, with the zip extension ticked in round 1. The
        // Camera copy made by the context share is not kept there.
        assertArrayEquals(new String[]{"com.example.notes.zip"},
                new File(CacheDirs.resolve(app, CacheDirs.getCacheRoot(), true)).list());
    }

    @Test
    public void cancelAsksToStopOrGoOn() {
        select("Notes");
        a.fab.performClick();
        // Cancelling the progress dialog asks whether to stop. The negative button goes on, so the
        // progress dialog is showing again.
        cancel();
        answer(BUTTON_NEGATIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        cancel();
        // The copy finishes while the question is still open. Answering "go on" afterwards closes
        // everything and still sends the file.
        runTasks();
        answer(BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("com.example.notes.apk 3000"), streams(shared()));
        // Removes the copy so the stopped share below can be checked against an empty folder.
        temp().listFiles()[0].delete();
        a.fab.performClick();
        cancel();
        // Stopping before the task runs shows the cancelled snackbar, starts no chooser and leaves
        // no copy behind.
        answer(BUTTON_POSITIVE);
        runTasks();
        assertEquals(a.getString(R.string.share_apps_cancelled),
                ((TextView) snack(snackbar_text)).getText().toString());
        assertNull(shared());
        assertEquals(0, temp().list().length);
    }

    @Test
    public void deniedPermissionOffersTryAgainThenSettings() {
        String[] p = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(p);
        select("Notes");
        a.fab.performClick();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(p, r.requestedPermissions);
        for (int n = 0; n < 2; n++) {
            // Round 0, with the rationale on, offers try-again, and clicking it makes a new
            // permission request. Round 1, with the rationale off, offers settings, and clicking
            // it opens this app's details screen.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p[0], n == 0);
            // -1 is PackageManager.PERMISSION_DENIED.
            a.onRequestPermissionsResult(r.requestCode, p, new int[]{-1});
            TextView action = (TextView) snack(snackbar_action);
            assertEquals(a.getString(n == 0 ? R.string.try_again : R.string.open_settings),
                    action.getText().toString());
            action.performClick();
        }
        assertNotSame(r, shadowOf(a).getLastRequestedPermission());
        assertTrue(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + a.getPackageName())).filterEquals(shadowOf(a).getNextStartedActivity()));
    }
}
