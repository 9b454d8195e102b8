package br.com.solvenex.android.miapk;

import android.support.design.widget.Snackbar;

import unnamed.BaseTask;

/**
 * Callback that keeps the main activity informed while the selected apps are prepared to be shared.
 *
 * Shows a cancelable loading dialog while the work runs, shares the selected apps when it succeeds and cleans up the
 * worker when it ends.
 *
 */
class ShareAppsCallback implements BaseTask.ResultCallback<String>
{
    final MainActivity mainActivity;

    ShareAppsCallback(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onStart()
    {
        mainActivity.showingLoadingDialog = true;
        mainActivity.loadingCancelable = true;
        mainActivity.loadingCancelOnTouchOutside = true;

        // MainCancelListener matches this exact message to tell a share from a backup when the
        // dialog is cancelled.
        mainActivity.loadingMessage = mainActivity.getString(R.string.share_apps_info);
        mainActivity.showLoadingDialog(mainActivity.loadingMessage,
                                       mainActivity.loadingCancelable,
                                       mainActivity.loadingCancelOnTouchOutside);
    }

    @Override
    public void onCancelled()
    {
        Snackbar.make(mainActivity.appsList,
                      R.string.share_apps_cancelled,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String errorMessage)
    {
        Snackbar.make(mainActivity.appsList,
                      R.string.share_apps_failed,
                      Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String tmpSharingFolder)
    {
        // The tmpSharingFolder argument is not used; what gets shared is read from the activity's
        // current selection.
        mainActivity.shareAppsAsApk(mainActivity.getAppsToProcess());
    }

    @Override
    public void onFinish()
    {
        finishShare();
    }

    private void finishShare()
    {
        // Clears the selection, so a later action starts empty. The tag below must match the one
        // the share worker was added under.
        mainActivity.showingLoadingDialog = false;
        mainActivity.selectedApps.clear();

        mainActivity.removeWorkerFragment("br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.COMPRESS_AS_ZIP_OR_BACKUP");
        mainActivity.cleanupWorker();

        mainActivity.dismissLoadingDialog();
    }
}
