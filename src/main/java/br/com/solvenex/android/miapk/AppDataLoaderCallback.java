/*
 * Turns the app-loading task's lifecycle into MainActivity UI updates: onStart records and shows a
 * loading dialog the user cannot dismiss, onResult caches, sorts and displays the list, and
 * onFinish removes the worker fragment by tag, closes the dialog and refreshes the view.
 */
package br.com.solvenex.android.miapk;

import java.util.Collections;
import java.util.List;

import unnamed.AppEntry;
import unnamed.BaseTask;

class AppDataLoaderCallback implements BaseTask.ResultCallback<List<AppEntry>> {
    final MainActivity activity;

    AppDataLoaderCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onResult(List<AppEntry> value) {
        // The same list object is cached, sorted in place and given to the adapter, so the static
        // cache also ends up sorted.
        MainActivity.cachedApps = value;
        Collections.sort(value, activity.appSorter);
        activity.appsAdapter.setApps(value);
    }

    @Override
    public void onStart() {
        activity.showingLoadingDialog = true;
        activity.loadingCancelable = false;
        activity.loadingCancelOnTouchOutside = false;
        activity.loadingMessage = activity.getString(R.string.loading_apps_info);
        activity.showLoadingDialog(activity.loadingMessage, activity.loadingCancelable, activity.loadingCancelOnTouchOutside);
    }

    @Override
    public void onProgress(List<AppEntry> value) {

    }

    @Override
    public void onFinish() {
        activity.showingLoadingDialog = false;
        activity.removeWorkerFragment("br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.APP_DATA_LOADER");
        activity.dismissLoadingDialog();
        activity.updateAppsView();
    }
}
