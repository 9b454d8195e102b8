/*
 * Reads the share options and the app list from its host activity, which must implement
 * DialogListener, then builds a CopyFilesTask from them with the application context and the
 * forwarding callback.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Worker that copies the host's apps into the temporary folder to be shared, with a
 * {@link CopyFilesTask}.
 */
public class CompressFragment extends LoaderRequest<String> {

    /**
     * CopyFilesTask keeps the list only weakly, so the fragment holds it while the task runs.
     */
    private List<AppEntry> apps;

    @Override
    protected BaseTask<Void, ?, String> createTask(Context appContext,
                                                  BaseTask.ResultCallback<String> callback) {
        DialogListener listener = (DialogListener) getActivity();
        // Set before the task is built, because FileNamer reads this static flag whenever it makes
        // a name, so every copy in this run uses this choice.
        FileNamer.changeExtension = listener.changeFileExtension();
        apps = listener.getAppsToProcess();
        return new CopyFilesTask(appContext, apps, listener.useAppNameAndVersionNaming(), callback);
    }

    public interface DialogListener {
        List<AppEntry> getAppsToProcess();

        boolean useAppNameAndVersionNaming();

        boolean changeFileExtension();
    }
}
