/*
 * Forwards a click to MainActivity.startBackup, so any view or snackbar action given this listener
 * can start or retry a backup.
 */
package br.com.solvenex.android.miapk;

import android.view.View;

/**
 * Click handler that starts a backup in MainActivity.
 */
class BackupRetryListener implements View.OnClickListener {

    final MainActivity activity;

    BackupRetryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startBackup();
    }
}
