/*
 * Runs SavedAppsDeleter.delete on a background thread over the host's selected apps and reports
 * the bytes freed and the entries removed. The host activity must implement Host.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that deletes the saved apps its {@link Host} has selected.
 */
public class DeleteAppsTask extends LoaderRequest<SavedAppsDeleter.Result> {

    /**
     * The selection is copied here, on the main thread, before the task runs.
     */
    @Override
    protected BaseTask<Void, ?, SavedAppsDeleter.Result> createTask(Context appContext,
                                                                   BaseTask.ResultCallback<SavedAppsDeleter.Result> callback) {
        // Because the task works on its own copy, changes the host makes to its selection during
        // the run don't alter the list the background loop walks.
        final List<AppEntry> apps = new ArrayList<>(((Host) getActivity()).getSelectedApps());
        return new BaseTask<Void, Void, SavedAppsDeleter.Result>(callback) {
            @Override
            protected SavedAppsDeleter.Result doInBackground(Void... voids) {
                return SavedAppsDeleter.delete(apps);
            }
        };
    }

    public interface Host {
        List<AppEntry> getSelectedApps();
    }
}
