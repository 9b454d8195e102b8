/*
 * Broadcast receiver for package installs and removals that keeps the main activity's static
 * cachedApps list, its adapter and its selection in step. An added package is looked up by uid and
 * put into both lists, which are then sorted again. A removed package is deleted by uid from the
 * cached list and from the selection, and then the adapter is reset.
 */
package br.com.solvenex.android.miapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

import unnamed.AppActions;
import unnamed.AppEntry;

/**
 * Receiver that watches for installed and removed apps and updates lists accordingly.
 *
 * Represents a self-contained receiver that is associated with the main activity.
 *
 */
class PackageChangeReceiver extends BroadcastReceiver
{
    final MainActivity mainActivity;

    PackageChangeReceiver(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        {
            int uid = -1;

            AppEntry addedApp;

            try
            {
                // A missing EXTRA_UID gives -1, which is passed to loadAppByUid unchanged, and a
                // null result adds nothing.
                uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
                addedApp = AppActions.loadAppByUid(mainActivity.getApplicationContext(), uid, MainActivity.iconCache);
                if (addedApp != null)
                {
                    MainActivity.cachedApps.add(addedApp);
                    Collections.sort(MainActivity.cachedApps, mainActivity.appSorter);
                    // The app goes into both the cached list and the adapter's list, and each is
                    // sorted with the same appSorter so the two orders agree.
                    mainActivity.appsAdapter.getApps().add(addedApp);
                    mainActivity.appsAdapter.sort(mainActivity.appSorter);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
        {
            try
            {
                // uninstalledApps is the same object as cachedApps, so removeAppByUid changes the
                // cached list itself.
                List<AppEntry> uninstalledApps = MainActivity.cachedApps;
                int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
                AppActions.removeAppByUid(uid, uninstalledApps);
                AppActions.removeAppByUid(uid, mainActivity.selectedApps);
                mainActivity.appsAdapter.setApps(uninstalledApps);
            }
            catch (Exception ex) { }
        }
    }
}
