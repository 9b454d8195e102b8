/*
 * Copies APKs into the saved-apps folder off the main thread. createTask first reads everything it
 * needs from the host, including the extension setting, which it stores in FileNamer's static
 * field. The background step then prepares the cache dirs, resolves the folder and copies each APK
 * under its FileNamer name, counting successes. isResultValid then rejects a run that copied
 * nothing.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker that copies the host's apps into the saved-apps folder. Its result is that folder's path.
 */
public class BackupFragment extends LoaderRequest<String> {

    @Override
    protected BaseTask<Void, ?, String> createTask(final Context appContext,
                                                  BaseTask.ResultCallback<String> callback) {
        DialogListener listener = (DialogListener) getActivity();
        // This is static state: it stays set for every later FileNamer call until the next backup
        // overwrites it.
        FileNamer.changeExtension = listener.changeFileExtension();
        // Copied, so changes to the host's list during the run do not affect it.
        final List<AppEntry> apps = new ArrayList<>(listener.getAppsToProcess());
        final boolean appNameAndVersion = listener.useAppNameAndVersionNaming();
        return new BaseTask<Void, Void, String>(callback) {
            private int copied;

            /**
             * Stops at a cancel, deleting the copy that was in progress.
             */
            @Override
            protected String doInBackground(Void... voids) {
                CacheDirs.prepare(appContext);
                String folder = CacheDirs.resolve(appContext, CacheDirs.getCacheRoot(), true);
                // Cancellation is checked before each app. A failed copy is logged, and the loop
                // moves on to the next app.
                for (int i = 0; i < apps.size() && !isCancelled(); i++) {
                    AppEntry app = apps.get(i);
                    File copy = new File(folder, FileNamer.fileName(app, appNameAndVersion));
                    try {
                        FileCopier.copy(new File(app.getApkPath()), copy);
                        copied++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (isCancelled()) {
                        copy.delete();
                    }
                }
                return folder;
            }

            @Override
            public boolean isResultValid(String result) {
                // The folder is returned even when every copy failed. With three apps and no
                // successful copy, copied stays 0 and the result is rejected.
                return result != null && copied > 0;
            }
        };
    }

    public interface DialogListener extends CompressFragment.DialogListener {
    }
}
