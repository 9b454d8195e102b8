/*
 * Loads saved-app data off the main thread for the hosting activity. The host's icon cache and
 * list type are read once, when the task is made. The background step always runs
 * SavedAppsLoader.load. For an installed-apps host it then swaps in the installed list and keeps
 * the rest of that result.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Worker that loads the saved apps and the folder sizes for a host implementing {@link Host}.
 */
public class AppDataLoaderTask extends LoaderRequest<SavedAppsLoader.Result> {

    /**
     * For an installed-apps host, the result lists the installed apps instead of the saved ones.
     */
    @Override
    protected BaseTask<Void, ?, SavedAppsLoader.Result> createTask(final Context appContext,
                                                                  BaseTask.ResultCallback<SavedAppsLoader.Result> callback) {
        // Throws ClassCastException if the host activity does not implement Host.
        Host host = (Host) getActivity();
        final HashMap<String, Drawable> iconCache = host.getDrawableCache();
        final boolean installedApps = host.isInstalledAppsList();
        return new BaseTask<Void, Void, SavedAppsLoader.Result>(callback) {
            @Override
            protected SavedAppsLoader.Result doInBackground(Void... voids) {
                // Runs even for an installed-apps host, so the result's other data, such as folder
                // sizes, is still filled; only apps is replaced.
                SavedAppsLoader.Result result = SavedAppsLoader.load(appContext, iconCache);
                if (installedApps) {
                    result.apps = AppActions.loadInstalledApps(appContext, iconCache);
                }
                return result;
            }
        };
    }

    public interface Host {
        HashMap<String, Drawable> getDrawableCache();

        boolean isInstalledAppsList();
    }
}
