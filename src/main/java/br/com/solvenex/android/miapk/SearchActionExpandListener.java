/*
 * Logs an analytics event when the search action view expands or collapses. Both handlers return
 * true, so the menu item is allowed to expand and collapse.
 */
package br.com.solvenex.android.miapk;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import unnamed.Analytics;

/**
 * Listener that watches for changes in the search widget visibility and logs events.
 *
 */
class SearchActionExpandListener implements MenuItemCompat.OnActionExpandListener
{
    final MainActivity mainActivity;

    SearchActionExpandListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override

    public boolean onMenuItemActionCollapse(MenuItem menuItem)
    {
        Analytics.trackSearchCollapsed(mainActivity.getApplicationContext());

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem)
    {
        // Only an event is logged here, and the filtering itself happens in the query listener.
        Analytics.trackSearchExpanded(mainActivity.getApplicationContext());

        return true;
    }
}
