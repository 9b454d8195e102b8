/*
 * Forwards a click to SavedAppsActivity.startLoadApps. It keeps only the activity given to its
 * constructor, in a final field, so one instance can be reused as a retry action.
 */
package br.com.solvenex.android.miapk;

import android.view.View;

/**
 * Listener that starts loading the saved apps when clicked.
 *
 */
class LoadAppsRetryListener implements View.OnClickListener
{
    final SavedAppsActivity savedAppsActivity;

    LoadAppsRetryListener(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Only starts the load; the task's callbacks report progress and the result.
        savedAppsActivity.startLoadApps();
    }
}
