/*
 * Builds the saved-apps data: every file in the saved folder becomes an AppEntry, read as an APK
 * through the package manager where possible. The sizes of the saved and temp folders are summed
 * from their files. prepare runs first so the cache root is set, and the icon cache is passed on
 * to AppActions.entryOf for archives that parse.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the APKs in the saved-apps folder and measures the saved-apps and temporary folders.
 */
public final class SavedAppsLoader {

    /**
     * Folder sizes in bytes and the saved entries.
     */
    public static class Result {
        public long shareFolderSize, tempFolderSize;
        public List<AppEntry> apps;
    }

    public static Result load(Context context, HashMap<String, Drawable> iconCache) {
        CacheDirs.prepare(context);
        String root = CacheDirs.getCacheRoot();
        File[] savedFiles = new File(CacheDirs.resolve(context, root, true)).listFiles();
        PackageManager pm = context.getPackageManager();
        Result result = new Result();
        result.apps = new ArrayList<>();

        for (File file : savedFiles) {
            result.apps.add(entryOf(pm, file, iconCache));
        }

        // The saved folder is listed once, and the same array gives both the entries and this
        // total; shareFolderSize holds the saved folder's size.
        result.shareFolderSize = sizeOf(savedFiles);
        result.tempFolderSize = sizeOf(new File(CacheDirs.resolve(context, root, false)).listFiles());
        return result;
    }

    /**
     * A file that can't be parsed as an APK is listed under its file name, with package "".
     */
    private static AppEntry entryOf(PackageManager pm, File file,
                                    HashMap<String, Drawable> iconCache) {
        // Flags 0 ask for no extra data. A null result means the file couldn't be parsed as a
        // package.
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);

        if (info == null) {
            // The fallback passes the file's path, length and modification time, so the entry
            // still carries its location and size.
            return new AppEntry("", file.getName(), "", 0, file.getPath(), file.length(),
                    file.lastModified(), -1, false);
        }

        // Label and icon are read from the archive only when it is named as the source.
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        return AppActions.entryOf(pm, info, -1, iconCache);
    }

    private static long sizeOf(File[] files) {
        // An empty folder sums to 0.
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }
}
