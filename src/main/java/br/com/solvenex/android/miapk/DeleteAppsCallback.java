/*
 * Callback for deleting saved apps on the saved apps screen. onStart shows a cancelable loading
 * dialog, and cancellation and failure show snackbars. onSuccess subtracts the freed bytes from
 * the stored share folder size, drops the deleted entries from the static savedApps list and then
 * refreshes the adapter. onFinish clears the loading flag, removes the delete worker and dismisses
 * the dialog.
 */
package br.com.solvenex.android.miapk;

import android.support.design.widget.Snackbar;

import unnamed.AppEntry;
import unnamed.BaseTask;
import unnamed.SavedAppsDeleter;

/**
 * Callback that keeps the saved apps screen informed while selected saved apps are deleted.
 *
 * Shows a cancelable loading dialog, removes the deleted apps from the list on success and cleans up the worker when
 * it ends.
 *
 */
class DeleteAppsCallback implements BaseTask.ResultCallback<SavedAppsDeleter.Result>
{
    final SavedAppsActivity savedAppsActivity;

    DeleteAppsCallback(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    @Override
    public void onStart()
    {
        savedAppsActivity.loadingDialogShowing = true;
        savedAppsActivity.loadingCancelable = true;
        savedAppsActivity.loadingCancelOnTouchOutside = true;

        savedAppsActivity.loadingMessage = savedAppsActivity.getString(R.string.saved_apps_deleting_apps);
        savedAppsActivity.showLoadingDialog(savedAppsActivity.loadingMessage,
                                            savedAppsActivity.loadingCancelable,
                                            savedAppsActivity.loadingCancelOnTouchOutside);
    }

    @Override
    public void onCancelled()
    {
        Snackbar.make(savedAppsActivity.appsList,
                      R.string.saved_apps_deleting_apps_cancelled,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(SavedAppsDeleter.Result appsToDelete)
    {
        Snackbar.make(savedAppsActivity.appsList,
                      R.string.saved_apps_deleting_apps_failed,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(SavedAppsDeleter.Result appsToDelete)
    {
        // The deleter reports the total size it removed. For example, a stored size of 50,000,000
        // with 12,000,000 deleted leaves 38,000,000 before the view is updated.
        savedAppsActivity.shareFolderSize = savedAppsActivity.shareFolderSize - appsToDelete.deletedSize;
        savedAppsActivity.updateSizeView();

        boolean appsWereDeleted = false;

        for (AppEntry entry : appsToDelete.apps)
        {
            // Entries are matched with equals, and an entry that is no longer in the list is
            // skipped. List.remove drops only the first matching occurrence.
            if (SavedAppsActivity.savedApps.contains(entry))
            {
                appsWereDeleted = true;
                SavedAppsActivity.savedApps.remove(entry);
            }
        }

        // The adapter is refreshed only when at least one entry was actually removed.
        if (appsWereDeleted)
        {
            savedAppsActivity.appsAdapter.setApps(SavedAppsActivity.savedApps);
            savedAppsActivity.appsAdapter.notifyItemRangeChanged(0, SavedAppsActivity.savedApps.size());
        }
    }

    @Override
    public void onFinish()
    {
        finishDeleteApps();
    }

    private void finishDeleteApps()
    {
        savedAppsActivity.loadingDialogShowing = false;

        // The tag names the delete worker fragment, and the other callbacks pass their own tags.
        savedAppsActivity.removeWorkerFragment("br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.DELETE_APPS");
        savedAppsActivity.cleanupWorker();

        savedAppsActivity.dismissLoadingDialog();
    }
}
