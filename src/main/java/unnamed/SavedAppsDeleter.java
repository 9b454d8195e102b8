/*
 * Deletes each entry's APK file and adds up the sizes of only the files actually deleted. Entries
 * whose file couldn't be deleted are left out of the result, and an empty list gives 0 bytes and
 * an empty list.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the APK files of saved entries.
 */
public final class SavedAppsDeleter {

    /**
     * The bytes freed and the entries whose file was deleted.
     */
    public static class Result {
        public long deletedSize;
        public List<AppEntry> apps;
    }

    public static Result delete(List<AppEntry> apps) {
        Result result = new Result();
        result.apps = new ArrayList<>();

        for (AppEntry app : apps) {
            File file = new File(app.getApkPath());
            // Read before deleting: a deleted file has length 0.
            long size = file.length();

            if (file.delete()) {
                result.deletedSize += size;
                result.apps.add(app);
            }
        }

        return result;
    }
}
