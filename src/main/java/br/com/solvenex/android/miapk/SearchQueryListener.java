package br.com.solvenex.android.miapk;

import android.support.v7.widget.SearchView;

import unnamed.Analytics;

/**
 * Listener that watches for changes in the search query to update the displayed list of apps.
 *
 */
class SearchQueryListener implements SearchView.OnQueryTextListener
{
    final MainActivity mainActivity;

    SearchQueryListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onQueryTextChange(String query)
    {
        // Always filters from the full cached list, not the current view, then scrolls back to the
        // top.
        mainActivity.appsAdapter.filter(MainActivity.cachedApps, query);
        mainActivity.appsList.scrollToPosition(0);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Filtering already happens on every change, so submitting only logs the event.
        Analytics.trackSearchSubmitted(mainActivity.getApplicationContext());

        return true;
    }
}
