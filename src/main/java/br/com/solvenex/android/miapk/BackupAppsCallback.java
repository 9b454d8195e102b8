/*
 * Callback for the backup task on the main screen. onStart marks a cancelable loading state on the
 * activity and shows the dialog. onCancelled and onFailure show a snackbar over the app list, and
 * onSuccess opens a result dialog that names the destination. onFinish clears the selection,
 * removes the worker and dismisses the dialog. The activity's loadingMessage field is shared
 * state, which the main cancel listener reads to tell a backup from a share.
 */
package br.com.solvenex.android.miapk;

import android.support.design.widget.Snackbar;

import unnamed.BaseTask;

/**
 * Callback that keeps the main activity informed while the selected apps are backed up.
 *
 * Shows a cancelable loading dialog while the backup runs, reports its outcome and cleans up the worker when it ends.
 *
 */
class BackupAppsCallback implements BaseTask.ResultCallback<String>
{
    final MainActivity mainActivity;

    BackupAppsCallback(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onStart()
    {
        // The flags and message are stored on the activity before the dialog is shown, so
        // showLoadingDialog gets these same values and they can still be read afterwards.
        mainActivity.showingLoadingDialog = true;
        mainActivity.loadingCancelable = true;
        mainActivity.loadingCancelOnTouchOutside = true;

        mainActivity.loadingMessage = mainActivity.getString(R.string.backup_apps_info);
        mainActivity.showLoadingDialog(mainActivity.loadingMessage,
                                       mainActivity.loadingCancelable,
                                       mainActivity.loadingCancelOnTouchOutside);
    }

    @Override
    public void onCancelled()
    {
        Snackbar.make(mainActivity.appsList,
                      R.string.backup_apps_cancelled,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String errorMessage)
    {
        Snackbar.make(mainActivity.appsList,
                      R.string.backup_apps_failed,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String destination)
    {
        // The destination string reported by the task is formatted into the completion message.
        mainActivity.showResultDialog(2,
                                      mainActivity.getString(R.string.backup_apps_complete_dialog_title),
                                      mainActivity.getString(R.string.backup_apps_complete_dialog_message, destination),
                                      false);
    }

    @Override
    public void onFinish()
    {
        finishBackup();
    }

    private void finishBackup()
    {
        mainActivity.showingLoadingDialog = false;
        mainActivity.selectedApps.clear();

        mainActivity.removeWorkerFragment("br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.BACKUP");
        mainActivity.cleanupWorker();

        mainActivity.dismissLoadingDialog();
    }
}
