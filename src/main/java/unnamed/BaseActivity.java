/*
 * Gives the app's activities shared behaviour: yes/no and OK dialogs whose answers come back as
 * action codes, checks and requests for the external-storage write permission, removal of worker
 * fragments by tag, a flag that tracks whether the activity is resumed, and banner and
 * interstitial ads built from the application's ad request. Subclasses supply the interstitial
 * unit id and the minimum gap between interstitials. That gap is enforced through a timestamp kept
 * in the default shared preferences, so it holds across activities and app restarts.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import br.com.solvenex.android.miapk.R;

/**
 * Base of the app's screens: prompt dialogs answered through onDialogAction and
 * onDialogAltAction, the write permission, worker fragment removal, a foreground flag and ads.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only the last dialog from showPromptDialog is kept here, so prepareForPrompt can dismiss it;
     * OK-only dialogs from showResultDialog aren't stored.
     */
    private AlertDialog promptDialog;
    /**
     * Set in onResume and cleared in onPause.
     */
    private boolean inForeground;

    public abstract String getInterstitialAdUnitId();

    /**
     * Shortest time in ms between two interstitial ads.
     */
    protected abstract long getInterstitialInterval();

    /**
     * Called with the action of a dialog whose positive button was pressed.
     */
    public void onDialogAction(int action, boolean dontShowAgain, Bundle args) {
    }

    /**
     * Called with the action of a dialog whose other button was pressed, or that was cancelled.
     */
    public void onDialogAltAction(int action, boolean dontShowAgain, Bundle args) {
    }

    /**
     * Dialog whose positive button has the given text; its answers go to onDialogAction and
     * onDialogAltAction.
     */
    private AlertDialog.Builder buildDialog(int action, String title, String message, int positiveText) {
        // One listener serves both the positive button and cancellation, so a cancel reaches
        // onDialogAltAction with the same action code as the buttons.
        DialogButtonListener listener = new DialogButtonListener(action);
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setOnCancelListener(listener);
    }

    /**
     * Yes/no dialog; title may be null.
     */
    public void showPromptDialog(int action, String title, String message, boolean cancelable) {
        // Replaces the stored reference, so an earlier prompt still on screen can no longer be
        // dismissed through prepareForPrompt. The negative button gets its own listener with the
        // same action, and any non-positive press goes to onDialogAltAction.
        promptDialog = buildDialog(action, title, message, android.R.string.yes)
                .setNegativeButton(android.R.string.no, new DialogButtonListener(action))
                .setCancelable(cancelable)
                .show();
    }

    /**
     * Dismisses the last prompt dialog if it is still showing.
     */
    public void prepareForPrompt() {
        if (promptDialog != null) {
            promptDialog.dismiss();
        }
    }

    /**
     * Defaults to the yes/no form, which can be cancelled.
     */
    public void showResultDialog(int action, String title, String message) {
        showResultDialog(action, title, message, true);
    }

    /**
     * A prompt dialog, or without the alt button a dialog with only an OK button.
     */
    public void showResultDialog(int action, String title, String message, boolean withAltButton) {
        if (withAltButton) {
            showPromptDialog(action, title, message, true);
        } else {
            // Not kept in promptDialog; with no negative button, only OK or a cancel can answer
            // it.
            buildDialog(action, title, message, android.R.string.ok).show();
        }
    }

    public void showConfirmationDialog(int action, String title, String message) {
        showPromptDialog(action, title, message, true);
    }

    /**
     * The fragment's class name serves as its tag, so two dialogs of one class share a tag.
     */
    public void showDialogFragment(DialogFragment fragment) {
        fragment.show(getSupportFragmentManager(), fragment.getClass().getName());
    }

    public void removeWorkerFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is found by the tag it was added with. commitAllowingStateLoss lets the
        // removal go ahead even after the activity's state was saved. The transaction is only
        // queued until cleanupWorker or the main loop executes it.
        manager.beginTransaction().remove(manager.findFragmentByTag(tag)).commitAllowingStateLoss();
    }

    /**
     * Runs the pending fragment transactions, such as a worker removal.
     */
    public void cleanupWorker() {
        getSupportFragmentManager().executePendingTransactions();
    }

    public boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestWritePermission(int requestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Returns true when the write permission is missing, asking for it (code 0) when request is set.
     */
    public boolean requestPermissionsIfNeeded(boolean request) {
        boolean missing = !hasWritePermission();
        if (missing && request) {
            // The permission result comes back to onRequestPermissionsResult with request code 0.
            requestWritePermission(0);
        }
        return missing;
    }

    public boolean shouldShowPermissionRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isInForeground() {
        return inForeground;
    }

    /**
     * Loads the banner of a layout that has one.
     */
    public void setupAdView() {
        AdView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            adView.loadAd(((BaseApplication) getApplication()).buildAdRequest());
        }
    }

    /**
     * Shows an interstitial ad unless one was shown less than getInterstitialInterval() ago.
     *
     * @return Whether an ad was shown.
     */
    public boolean showInterstitialAd(boolean legalAgeForAd) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long now = System.currentTimeMillis();
        // Example with a 60000 ms interval: a last ad at 1000 and now at 61000 give a difference
        // of 60000, which isn't above the interval, so no ad is shown; at 61001 one is. With no
        // stored time, the default 0 makes the difference the whole clock value, so the first call
        // shows an ad.
        if (now - prefs.getLong("PREFERENCE_LAST_INTERSTITIAL_AD", 0) <= getInterstitialInterval()) {
            return false;
        }
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getInterstitialAdUnitId());
        ad.loadAd(((BaseApplication) getApplication()).buildAdRequest());
        ad.show();
        // The time is saved after show(), so a following call within the interval is refused.
        prefs.edit().putLong("PREFERENCE_LAST_INTERSTITIAL_AD", now).apply();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code run from inside it already sees the activity as
        // not in the foreground.
        inForeground = false;
        super.onPause();
    }

    /**
     * Answers a dialog: the positive button runs onDialogAction, the other button or a cancel
     * onDialogAltAction.
     */
    private class DialogButtonListener implements DialogInterface.OnClickListener,
            DialogInterface.OnCancelListener {

        private final int action;

        DialogButtonListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // From these dialogs, dontShowAgain is always false and args is always null.
                onDialogAction(action, false, null);
            } else {
                onDialogAltAction(action, false, null);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            onDialogAltAction(action, false, null);
        }
    }
}
