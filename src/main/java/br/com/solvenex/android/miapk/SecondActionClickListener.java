package br.com.solvenex.android.miapk;

import android.view.View;

/**
 * Listener that starts deleting apps when clicked.
 *
 */
class SecondActionClickListener implements View.OnClickListener
{
    final SavedAppsActivity savedAppsActivity;

    SecondActionClickListener(SavedAppsActivity savedAppsActivity)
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
