/*
 * Empties the temp folder under the cache root on a background thread. The boolean result is also
 * its own validity test, so true reaches onSuccess and false reaches onFailure.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Worker that deletes every file in the temporary folder. Its result tells whether the folder is
 * now empty.
 */
public class ClearTempFolderTask extends LoaderRequest<Boolean> {

    @Override
    protected BaseTask<Void, ?, Boolean> createTask(final Context appContext,
                                                   BaseTask.ResultCallback<Boolean> callback) {
        return new BaseTask<Void, Void, Boolean>(callback) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                CacheDirs.prepare(appContext);
                File folder = new File(CacheDirs.resolve(appContext, CacheDirs.getCacheRoot(), false));
                // Only direct children are deleted. File.delete fails on a non-empty subfolder,
                // which then stays and makes the result false.
                for (File file : folder.listFiles()) {
                    file.delete();
                }
                return folder.list().length == 0;
            }

            @Override
            public boolean isResultValid(Boolean result) {
                return result;
            }
        };
    }
}
