package br.com.solvenex.android.miapk;

import unnamed.AppListAdapter;

/**
 * Listener that watches for changes in the selection state of the apps list.
 *
 * Represents a self-contained listener that shows the floating action button while any app is selected and hides it
 * otherwise.
 *
 */
class SelectionStateListener implements AppListAdapter.SelectionListener
{
    final MainActivity mainActivity;

    SelectionStateListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSelectionChanged()
    {
        // The button is shown only while at least one app is selected; an empty selection hides
        // it.
        if (mainActivity.appsAdapter.getSelectedApps().size() > 0)
        {
            mainActivity.fab.show();
        }
        else
        {
            mainActivity.fab.hide();
        }
    }
}
