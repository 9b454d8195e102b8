/*
 * Forwards a click to SavedAppsActivity.startClearTempFolder. It holds only the activity passed to
 * its constructor, so one instance can serve as a retry action again and again.
 */
package br.com.solvenex.android.miapk;

import android.view.View;

/**
 * Listener that starts clearing the temporary folder when clicked.
 *
 */
class ClearTempRetryListener implements View.OnClickListener
{
    final SavedAppsActivity savedAppsActivity;

    ClearTempRetryListener(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    @Override
    public void onClick(View view)
    {
        // Only starts the clear; progress, outcome and cleanup come from the task's callbacks.
        savedAppsActivity.startClearTempFolder();
    }
}
