/*
 * Turns PackageManager data into AppEntry objects and starts system or store screens for them.
 * loadInstalledApps and loadAppByUid both go through entryOf. entryOf fills the caller's icon
 * cache as a side effect, so later lookups of the same package reuse the drawable. The other
 * methods each start one activity for an entry. shareApks also reads the sharing preferences and
 * expects the APK copies to exist in the temporary folder already.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import br.com.solvenex.android.miapk.R;

/**
 * Loads installed apps as entries and runs the actions offered on them: settings, launch,
 * uninstall, store page and sharing.
 */
public final class AppActions {

    public static List<AppEntry> loadInstalledApps(Context context,
                                                   HashMap<String, Drawable> iconCache) {
        PackageManager pm = context.getPackageManager();
        List<AppEntry> apps = new ArrayList<>();

        // Flag 0 asks for no extra package data, and the result includes system apps; hiding them
        // is left to AppListAdapter. No packages gives an empty list, never null.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            apps.add(entryOf(pm, info, info.applicationInfo.uid, iconCache));
        }

        return apps;
    }

    /**
     * The first package that runs under uid, or null when there is none.
     */
    public static AppEntry loadAppByUid(Context context, int uid,
                                        HashMap<String, Drawable> iconCache) {
        PackageManager pm = context.getPackageManager();
        // Several packages can share one uid; only the first name returned is used.
        String[] packages = pm.getPackagesForUid(uid);

        if (packages == null) {
            return null;
        }

        try {
            // The package can be removed between the two calls, which lands in the catch below.
            PackageInfo info = pm.getPackageInfo(packages[0], 0);
            return entryOf(pm, info, uid, iconCache);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Builds the entry of an installed or parsed package; its APK is applicationInfo.sourceDir.
     * The icon comes from iconCache, or is loaded and cached under the package name.
     */
    static AppEntry entryOf(PackageManager pm, PackageInfo info, int uid,
                            HashMap<String, Drawable> iconCache) {
        ApplicationInfo appInfo = info.applicationInfo;
        // Size and modification time come from the APK file itself. File.length and lastModified
        // return 0 for a file that cannot be read.
        File apk = new File(appInfo.sourceDir);
        // The system flag is true when the FLAG_SYSTEM bit is set in applicationInfo.flags.
        AppEntry app = new AppEntry(info.packageName, appInfo.loadLabel(pm).toString(),
                info.versionName, info.versionCode, apk.getPath(), apk.length(),
                apk.lastModified(), uid, (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        // The cache is keyed by package name only. Whichever entry of a package loads first
        // decides the icon for every later entry of that package, including other versions.
        Drawable icon = iconCache.get(info.packageName);

        if (icon == null) {
            icon = appInfo.loadIcon(pm);
            iconCache.put(info.packageName, icon);
        }

        app.setIcon(icon);
        return app;
    }

    public static void removeAppByUid(int uid, List<AppEntry> apps) {
        if (apps == null) {
            return;
        }

        // Removing through the iterator avoids a ConcurrentModificationException. It drops every
        // entry with that uid, not just the first.
        Iterator<AppEntry> iterator = apps.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUid() == uid) {
                iterator.remove();
            }
        }
    }

    public static void openAppSettings(Context context, String packageName) {
        // The "package" scheme URI names the app whose details page opens.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }

    public static void openAppSettings(Activity activity, AppEntry app) {
        openAppSettings(activity, app.getPackageName());
    }

    /**
     * Does nothing when the app has no launch intent.
     */
    public static void launchApp(Activity activity, AppEntry app) {
        // getLaunchIntentForPackage returns null for packages with no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void uninstall(Activity activity, AppEntry app) {
        // ACTION_DELETE asks the system to show its uninstall confirmation; whether the app is
        // removed is up to the user.
        activity.startActivity(new Intent(Intent.ACTION_DELETE,
                Uri.fromParts("package", app.getPackageName(), null)));
    }

    /**
     * Opens the store page, or says in a snackbar that nothing can open it.
     */
    public static void openGooglePlay(Activity activity, AppEntry app) {
        try {
            // The market: scheme is handled only by an installed store app. Without one,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + app.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // android.R.id.content is the root content view that every activity has.
            Snackbar.make(activity.findViewById(android.R.id.content),
                    R.string.error_no_google_play_component, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a share chooser by the sharing method setting: the copies already made in the
     * temporary folder (as content URIs), store links (one per line), or both.
     */
    public static void shareApks(Activity activity, List<AppEntry> apps) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default is the device-APK method. A stored value matching none of the three
        // constants leaves files and links both false, so the chooser gets a plain-text intent
        // with no text.
        String method = prefs.getString("br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD",
                "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK");
        boolean namePattern = prefs.getBoolean(
                "br.com.solvenex.android.miapk.PREFERENCE_SHARING_NAMING_APP_NAME_AND_VERSION", false);
        // BOTH turns on both branches below: the files intent also carries the links as text.
        boolean both = "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.BOTH".equals(method);
        boolean files = both
                || "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK".equals(method);
        boolean links = both
                || "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.GOOGLE_PLAY_LINK".equals(method);
        Intent intent;

        if (files) {
            // Nothing is copied here. Each URI names a file that the copy step must already have
            // written under the same FileNamer name, and that name depends on the same naming
            // setting.
            String folder = CacheDirs.resolve(activity, CacheDirs.getCacheRoot(), false);
            ArrayList<Uri> uris = new ArrayList<>();

            for (AppEntry app : apps) {
                File copy = new File(folder, FileNamer.fileName(app, namePattern));
                // The authority must match the FileProvider declared in the manifest.
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths.
                uris.add(FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", copy));
            }

            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // A wildcard type fits any mix of files sent together.
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }

        if (links) {
            List<String> lines = new ArrayList<>();

            for (AppEntry app : apps) {
                // One https store link per app, joined by newlines below; two apps give two lines.
                lines.add("https://play.google.com/store/apps/details?id=" + app.getPackageName());
            }

            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", lines));
        }

        // Lets the receiving app read the content URIs without holding a storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
