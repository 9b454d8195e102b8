package unnamed;

/**
 * Names the copy of an app's APK: by package, or by label and version. The extension is ".zip"
 * while changeExtension is set, else ".apk".
 */
public final class FileNamer {

    public static boolean changeExtension;

    public static String plainFileName(AppEntry app) {
        return app.getPackageName() + extension();
    }

    /**
     * label_version, with every character outside [A-Za-z0-9._-] replaced by '_'.
     */
    public static String patternFileName(AppEntry app) {
        return (app.getLabel() + "_" + app.getVersionName()).replaceAll("[^A-Za-z0-9._-]", "_")
                + extension();
    }

    private static String extension() {
        return changeExtension ? ".zip" : ".apk";
    }
}
