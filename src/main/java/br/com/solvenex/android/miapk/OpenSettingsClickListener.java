/*
 * Click listener that passes its activity and that activity's own package name to
 * AppActions.openAppSettings. That method starts the system app-details screen for this app.
 */
package br.com.solvenex.android.miapk;

import android.app.Activity;
import android.view.View;

import unnamed.AppActions;

/**
 * Snackbar action that opens this app's details page in the system settings, where the user can
 * grant the permission the app was denied.
 */
class OpenSettingsClickListener implements View.OnClickListener {

    final Activity activity;

    OpenSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppActions.openAppSettings(activity, activity.getPackageName());
    }
}
