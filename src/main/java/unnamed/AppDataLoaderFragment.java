/*
 * Loads the installed apps off the main thread for the hosting activity. createTask reads the icon
 * cache and the quiet flag from the host once, on the creating thread, and the task captures them.
 * The background step only calls AppActions.loadInstalledApps, and the result goes to the callback
 * passed into createTask.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

/**
 * Worker that loads the installed apps for a host implementing {@link DialogListener}.
 */
public class AppDataLoaderFragment extends LoaderRequest<List<AppEntry>> {

    /**
     * In quiet mode the task skips onStart, so the host shows no loading dialog.
     */
    @Override
    protected BaseTask<Void, ?, List<AppEntry>> createTask(final Context appContext,
                                                          BaseTask.ResultCallback<List<AppEntry>> callback) {
        // The host activity must implement DialogListener, or this cast throws ClassCastException.
        DialogListener listener = (DialogListener) getActivity();
        final HashMap<String, Drawable> iconCache = listener.getDrawableCache();
        final boolean quiet = listener.isQuietMode();
        return new BaseTask<Void, Void, List<AppEntry>>(callback) {
            @Override
            protected void onPreExecute() {
                if (!quiet) {
                    super.onPreExecute();
                }
            }

            @Override
            protected List<AppEntry> doInBackground(Void... voids) {
                return AppActions.loadInstalledApps(appContext, iconCache);
            }
        };
    }

    /**
     * Implemented by the host. The map from getDrawableCache receives newly loaded icons during
     * the load.
     */
    public interface DialogListener {
        HashMap<String, Drawable> getDrawableCache();

        boolean isQuietMode();
    }
}
