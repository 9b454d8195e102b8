/*
 * Callback for clearing the temporary folder on the saved apps screen. onStart marks a cancelable
 * loading state on the activity and shows the dialog. Cancellation and failure show a snackbar
 * over the list, and success sets the recorded temp folder size to zero. onFinish removes the
 * worker and dismisses the dialog.
 */
package br.com.solvenex.android.miapk;

import android.support.design.widget.Snackbar;

import unnamed.BaseTask;

/**
 * Callback that keeps the saved apps screen informed while the temporary folder is cleared.
 *
 * Shows a cancelable loading dialog, resets the temporary folder size on success and cleans up the worker when it
 * ends.
 *
 */
class ClearTempFolderCallback implements BaseTask.ResultCallback<Boolean>
{
    final SavedAppsActivity savedAppsActivity;

    ClearTempFolderCallback(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    @Override
    public void onStart()
    {
        savedAppsActivity.loadingDialogShowing = true;
        savedAppsActivity.loadingCancelable = true;
        savedAppsActivity.loadingCancelOnTouchOutside = true;

        savedAppsActivity.loadingMessage = savedAppsActivity.getString(R.string.saved_apps_clearing_temporary_folder);
        savedAppsActivity.showLoadingDialog(savedAppsActivity.loadingMessage,
                                            savedAppsActivity.loadingCancelable,
                                            savedAppsActivity.loadingCancelOnTouchOutside);
    }

    @Override
    public void onCancelled()
    {
        Snackbar.make(savedAppsActivity.appsList,
                      R.string.saved_apps_clearing_temporary_folder_cancelled,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Boolean isEmpty)
    {
        Snackbar.make(savedAppsActivity.appsList,
                      R.string.saved_apps_clearing_temporary_folder_failed,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Boolean isEmpty)
    {
        // On success the folder counts as emptied, so its size is set to zero here rather than
        // measured again, and updateSizeView redraws the figures.
        savedAppsActivity.tempFolderSize = 0L;
        savedAppsActivity.updateSizeView();
    }

    @Override
    public void onFinish()
    {
        finishClearTempFolder();
    }

    private void finishClearTempFolder()
    {
        savedAppsActivity.loadingDialogShowing = false;

        // This tag names the clear temp folder worker, and each callback removes its own worker
        // fragment.
        savedAppsActivity.removeWorkerFragment("br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.CLEAR_TEMP_FOLDER");
        savedAppsActivity.cleanupWorker();

        savedAppsActivity.dismissLoadingDialog();
    }
}
