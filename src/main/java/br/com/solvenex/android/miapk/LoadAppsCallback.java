/*
 * Callback for loading saved apps on the saved apps screen. onStart shows a loading dialog that
 * cannot be cancelled or closed by an outside touch. onSuccess copies both folder sizes, replaces
 * the static savedApps list with the loaded one, sorts it and hands it to the adapter.
 * Cancellation and failure do nothing here, and onFinish clears the loading flag, removes the
 * loader worker and dismisses the dialog.
 */
package br.com.solvenex.android.miapk;

import java.util.Collections;

import unnamed.BaseTask;
import unnamed.SavedAppsLoader;

/**
 * Callback that keeps the saved apps screen informed while the saved apps are loaded.
 *
 * Shows a non-cancelable loading dialog, then stores the folder sizes and the sorted list of saved apps.
 *
 */
class LoadAppsCallback implements BaseTask.ResultCallback<SavedAppsLoader.Result>
{
    final SavedAppsActivity savedAppsActivity;

    LoadAppsCallback(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    @Override
    public void onStart()
    {
        savedAppsActivity.loadingDialogShowing = true;
        // Unlike the delete and clear callbacks, loading turns both cancel options off, so the
        // dialog stays until onFinish dismisses it.
        savedAppsActivity.loadingCancelable = false;
        savedAppsActivity.loadingCancelOnTouchOutside = false;

        savedAppsActivity.loadingMessage = savedAppsActivity.getString(R.string.loading_apps_info);
        savedAppsActivity.showLoadingDialog(savedAppsActivity.loadingMessage,
                                            savedAppsActivity.loadingCancelable,
                                            savedAppsActivity.loadingCancelOnTouchOutside);
    }

    @Override
    public void onCancelled()
    {

    }

    @Override
    public void onFailure(SavedAppsLoader.Result folderFiles)
    {

    }

    @Override
    public void onSuccess(SavedAppsLoader.Result folderFiles)
    {
        savedAppsActivity.shareFolderSize = folderFiles.shareFolderSize;
        savedAppsActivity.tempFolderSize = folderFiles.tempFolderSize;
        savedAppsActivity.updateSizeView();

        SavedAppsActivity.savedApps = folderFiles.apps;
        // Collections.sort reorders the loaded list in place with the activity's sort settings
        // before the adapter receives it.
        Collections.sort(SavedAppsActivity.savedApps, savedAppsActivity.sortConfig);
        savedAppsActivity.appsAdapter.setApps(SavedAppsActivity.savedApps);
    }

    @Override
    public void onFinish()
    {
        savedAppsActivity.loadingDialogShowing = false;

        savedAppsActivity.removeWorkerFragment("br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.DATA_LOADER");
        savedAppsActivity.cleanupWorker();

        savedAppsActivity.dismissLoadingDialog();
    }
}
