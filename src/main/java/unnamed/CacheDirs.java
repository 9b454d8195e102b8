/*
 * Keeps the root folder path in static state: prepare must run before getCacheRoot, which returns
 * null until then. resolve builds the saved or temp subfolder under a given root and creates it if
 * needed. formatSize stands apart and turns byte counts into text with one decimal.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders on external storage: one root holding the saved-apps folder and the temporary
 * folder used for sharing. Also formats byte counts for display.
 */
public final class CacheDirs {

    /**
     * Whether prepare has set the root; clearing it makes the next prepare set it again.
     */
    public static boolean cacheLoaded;

    private static String cacheRoot;

    public static void prepare(Context context) {
        if (!cacheLoaded) {
            // The context isn't used; the root is the MiApk folder directly under external
            // storage.
            cacheRoot = new File(Environment.getExternalStorageDirectory(), "MiApk").getPath();
            cacheLoaded = true;
        }
    }

    public static String getCacheRoot() {
        return cacheRoot;
    }

    /**
     * The saved-apps folder (saved) or the temporary folder under root, created if missing.
     */
    public static String resolve(Context context, String root, boolean saved) {
        File folder = new File(root, saved ? "saved" : "temp");
        // mkdirs also returns false when the folder already exists, so its result isn't checked.
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * "512 B", "1.5 KB", "2.0 MB"...: 1000-based when si, else 1024-based.
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;

        if (bytes < unit) {
            return bytes + " B";
        }

        double size = bytes;
        int prefix = -1;
        // Example: 1536 bytes, 1024-based, takes one division to 1.5 with prefix 0, giving 'K' and
        // "1.5 KB". Long.MAX_VALUE takes six divisions, and prefix 5 is 'E', so the index always
        // stays inside the string.
        while (size >= unit) {
            size /= unit;
            prefix++;
        }

        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.1f %cB", size, "KMGTPE".charAt(prefix));
    }
}
