/*
 * Forwards a click to MainActivity.startCompressAndShare, so a snackbar action can retry
 * compressing and sharing through the activity it was built with.
 */
package br.com.solvenex.android.miapk;

import android.view.View;

/**
 * Click handler that starts compress-and-share in MainActivity.
 */
class ShareRetryListener implements View.OnClickListener {

    final MainActivity activity;

    ShareRetryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startCompressAndShare();
    }
}
