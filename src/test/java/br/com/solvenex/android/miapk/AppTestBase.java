/*
 * Robolectric base class that puts each test on a fake device. Before every test it clears the
 * static caches and flags the app keeps between runs, and grants storage write permission. It then
 * installs three packages, each backed by a real zero-filled APK of known size. AsyncTask
 * submissions are redirected into `pending`, so background work runs only when a test calls
 * `runTasks`, which alternates queued tasks with main-looper idling. The static helpers lay out
 * the app list to find a row by label, and search a view tree for the last view with a given id.
 */
package br.com.solvenex.android.miapk;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppEntry;
import unnamed.CacheDirs;
import unnamed.FileNamer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A device with three installed packages (one a system app), each with a real APK file, and
 * write permission granted. AsyncTask work waits in {@link #pending} until {@link #runTasks()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Filled by the overridden AsyncTask executor. A task stays here until `runTasks` takes it, so
     * a test can check state while work is still queued, or check that no load was started at all.
     */
    final List<Runnable> pending = new ArrayList<>();
    Application app;

    @Before
    public void setUpDevice() throws IOException {
        // Must happen before any activity starts, so every AsyncTask submitted during the test
        // lands in `pending` instead of running on its own.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics outlive a single test in the same JVM. Without resetting them, a later
        // test would reuse an earlier test's app list or folder setup and skip its own load.
        MainActivity.cachedApps = null;
        SavedAppsActivity.savedApps = null;
        CacheDirs.cacheLoaded = false;
        FileNamer.changeExtension = false;
        // The sizes 3000, 1000 and 2000 all differ, so size sorting and copied file lengths can be
        // told apart. The third package carries FLAG_SYSTEM, so it is listed only when system apps
        // are shown.
        install("com.example.notes", "Notes", 10001, false, 3000);
        install("com.example.camera", "Camera", 10002, false, 1000);
        install("com.example.systemui", "System UI", 1000, true, 2000);
    }

    /**
     * Installs a package whose APK is a real file of the given size; its version is "1.<uid>".
     */
    PackageInfo install(String pkg, String label, int uid, boolean system, int size)
            throws IOException {
        // The file holds exactly `size` zero bytes, so a full copy of it must have that same
        // length.
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // For example, uid 10002 gives "1.10002", which the main screen shows as "1.10002 - 1000
        // B".
        info.versionName = "1." + uid;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Mapping the uid back to the package lets code that only has a broadcast's EXTRA_UID find
        // the package name.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        return info;
    }

    /**
     * Runs the waiting tasks and the main looper until nothing is left.
     */
    void runTasks() {
        // Idle first, so that main-thread posts which submit tasks have run before the queue is
        // checked.
        idle();
        while (!pending.isEmpty()) {
            // Removing the task before running it lets a task that queues more work add to the
            // end, and the loop picks that up. Idling after each task delivers its main-thread
            // results before the next task runs. The loop ends only when the queue is still empty
            // after an idle.
            pending.remove(0).run();
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list row of the app with this label, after laying the list out.
     */
    static View rowOf(MainActivity a, String label) {
        // Measuring and laying out at a fixed 480x800 makes the list create child views for the
        // rows that fit. A row that would lie outside that area is not a child, so the method
        // returns null for it.
        a.appsList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.appsList.layout(0, 0, 480, 800);
        for (int i = 0; i < a.appsList.getChildCount(); i++) {
            // Every child's tag is cast to AppEntry, so a child carrying another tag type would
            // throw ClassCastException.
            if (label.equals(((AppEntry) a.appsList.getChildAt(i).getTag()).getLabel())) {
                return a.appsList.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The last view with this id under v (e.g. the newest snackbar's text or action).
     */
    static View newest(View v, int id) {
        // Depth-first in child order, where a later match replaces an earlier one. The result is
        // the match drawn last, which for stacked snackbars is the one added most recently.
        View found = v.getId() == id ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = newest(((ViewGroup) v).getChildAt(i), id);
            found = child != null ? child : found;
        }
        return found;
    }

    MainActivity startMain() {
        // `setup` drives the activity through create, start and resume. `runTasks` then completes
        // the app load that startup queued, so callers get a populated list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runTasks();
        return controller.get();
    }
}
