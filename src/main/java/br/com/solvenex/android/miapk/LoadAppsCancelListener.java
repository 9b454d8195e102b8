package br.com.solvenex.android.miapk;

import android.content.DialogInterface;

/**
 * Cancel listener for the saved apps screen that ignores cancellations.
 *
 */
class LoadAppsCancelListener implements DialogInterface.OnCancelListener
{
    final SavedAppsActivity savedAppsActivity;

    LoadAppsCancelListener(SavedAppsActivity savedAppsActivity)
    {
        this.savedAppsActivity = savedAppsActivity;
    }

    /**
     * Cancelling triggers nothing here; the running load is left alone.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {

    }
}
