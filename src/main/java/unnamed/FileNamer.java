/*
 * Builds the file names for APK copies from an app entry. The extension comes from the static
 * changeExtension flag, which callers set before naming.
 */
package unnamed;

/**
 * Names the copy of an app's APK: by package, or by label and version. The extension is ".zip"
 * while changeExtension is set, else ".apk".
 */
public final class FileNamer {

    public static boolean changeExtension;

    /**
     * The name of the copy: by label and version when namePattern is set, else by package. The
     * copy step and the share step both take it from here, so they agree on the file.
     */
    public static String fileName(AppEntry app, boolean namePattern) {
        return namePattern ? patternFileName(app) : plainFileName(app);
    }

    public static String plainFileName(AppEntry app) {
        return app.getPackageName() + extension();
    }

    /**
     * label_version, with every character outside [A-Za-z0-9._-] replaced by '_'.
     */
    public static String patternFileName(AppEntry app) {
        // Example: label "My App" and version "1.2 (3)" give "My_App_1.2__3_.apk", since the
        // space, '(' and ')' each become '_'. The package name in plainFileName isn't filtered.
        return (app.getLabel() + "_" + app.getVersionName()).replaceAll("[^A-Za-z0-9._-]", "_")
                + extension();
    }

    private static String extension() {
        return changeExtension ? ".zip" : ".apk";
    }
}
