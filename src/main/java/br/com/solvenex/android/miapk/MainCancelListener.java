package br.com.solvenex.android.miapk;

import android.content.DialogInterface;

/**
 * Listener that watches for loading operation cancellations.
 *
 * Represents a self-contained listener that dismisses the loading dialog and shows a dialog telling whether sharing
 * or backing up was cancelled.
 *
 */
class MainCancelListener implements DialogInterface.OnCancelListener
{
    final MainActivity mainActivity;

    MainCancelListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        // The loading dialog is closed before any result dialog is shown.
        mainActivity.dismissLoadingDialog();
        // Any message other than the share one, including null, falls to the backup branch.
        if (mainActivity.getString(R.string.share_apps_info).equals(mainActivity.loadingMessage))
        {
            mainActivity.showResultDialog(mainActivity.actionCompress,
                                          mainActivity.getString(R.string.share_apps_cancel_dialog_title),
                                          mainActivity.getString(R.string.share_apps_cancel_dialog_message));
        }
        else
        {
            mainActivity.showResultDialog(mainActivity.actionBackup,
                                          mainActivity.getString(R.string.backup_apps_cancel_dialog_title),
                                          mainActivity.getString(R.string.backup_apps_cancel_dialog_message));
        }
    }
}
