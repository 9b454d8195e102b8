/*
 * Copies the APK file of each app entry in a list into a cache directory on a background thread
 * and returns that directory's path as the task result. The context and the list are held weakly,
 * so if either has been collected by the time the work runs, nothing is copied. doInBackground
 * records whether at least one entry was counted, and isResultValid combines that flag with the
 * returned path.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class CopyFilesTask
        extends BaseTask<Void, Void, String> {
    private WeakReference<Context> contextRef;
    private WeakReference<List<AppEntry>> filesRef;
    private boolean useNamePattern;
    /**
     * Written at the end of doInBackground and read only by isResultValid.
     */
    private boolean copiedAny;

    public CopyFilesTask(
            Context context,
            List<AppEntry> files,
            boolean useNamePattern,
            ResultCallback<String> callback
    ) {
        super(callback);
        this.contextRef = new WeakReference<>(context);
        // filesRef stays null when no list is given, and the null check in doInBackground handles
        // that case.
        this.filesRef = files != null
                ? new WeakReference<>(files)
                : null;
        this.useNamePattern = useNamePattern;
    }

    @Override
    protected String doInBackground(Void... voids) {
        final Context context = contextRef.get();
        String fileRoot = null;
        int copiedCount = 0;

        if (context != null) {
            CacheDirs.prepare(context);
            fileRoot = CacheDirs.getCacheRoot();

            // When no cache root is available, nothing is copied, null is returned and copiedAny
            // stays false.
            if (fileRoot != null) {
                fileRoot = CacheDirs.resolve(context, fileRoot, false);
                List<AppEntry> files = null;

                if (filesRef != null) {
                    files = filesRef.get();
                }

                if (files != null) {
                    final File root = new File(fileRoot);

                    // If the directory neither exists nor can be created, the loop is skipped, but
                    // the resolved path is still returned with copiedAny false.
                    if (root.exists()
                            || root.mkdirs()) {
                        for (AppEntry file : files) {
                            // once cancelled, the remaining entries are skipped
                            if (isCancelled()) {
                                continue;
                            }

                            final File src = new File(file.getApkPath());
                            final File dest = new File(root, fileNameFor(file));

                            try {
                                // An existing destination file is not overwritten, yet it still
                                // counts toward copiedCount.
                                if (!dest.exists()) {
                                    FileCopier.copy(src, dest);
                                }

                                copiedCount++;
                            } catch (IOException e) {
                                // A failed copy is only logged and not counted; the loop moves on
                                // to the next entry.
                                e.printStackTrace();
                            } finally {
                                // This also runs after a successful copy: if cancellation arrived
                                // during this entry, the destination file is deleted even though
                                // the counter may already have been incremented.
                                if (isCancelled()) {
                                    dest.delete();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: three entries, one of which throws IOException, give copiedCount 2 and
        // copiedAny true.
        copiedAny = copiedCount > 0;
        return fileRoot;
    }

    @Override
    public boolean isResultValid(String result) {
        // if the root path is valid and
        // any file was copied
        return copiedAny && result != null;
    }

    private String fileNameFor(AppEntry file) {
        return FileNamer.fileName(file, useNamePattern);
    }
}
