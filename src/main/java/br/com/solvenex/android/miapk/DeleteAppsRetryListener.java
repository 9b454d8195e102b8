/*
 * Forwards a click to SavedAppsActivity.startDeleteApps. It keeps only the activity given to its
 * constructor, in a final field, so one instance can be reused as a retry action.
 */
package br.com.solvenex.android.miapk;

import android.view.View;

/**
 * Listener that starts deleting apps when clicked.
 *
 */
class DeleteAppsRetryListener implements View.OnClickListener
{
    final SavedAppsActivity savedAppsActivity;

    DeleteAppsRetryListener(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Only starts the delete; the task's callbacks report the outcome and clean up.
        savedAppsActivity.startDeleteApps();
    }
}
