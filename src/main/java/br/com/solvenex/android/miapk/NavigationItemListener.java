package br.com.solvenex.android.miapk;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;

import unnamed.Analytics;
import unnamed.SharingMethodDialog;
import unnamed.SortOptionsDialog;

/**
 * Listener that watches for clicks on items in the navigation view menu.
 *
 * Represents a self-contained listener that watches for clicks on items in the navigation view menu and takes
 * the appropriate action based on which item was clicked.
 *
 */
class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener
{
    final MainActivity mainActivity;

    NavigationItemListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        if (id == R.id.action_settings_menu_saved_apps)
        {
            SavedAppsActivity.start(mainActivity);
        }
        else if (id == R.id.action_settings_menu_show_system_apps)
        {
            Analytics.trackSystemAppsToggle(mainActivity.getApplicationContext());
            // The flag is flipped first, and the menu item, the adapter filter and the stored
            // setting are then updated from the new value. The adapter is given the full cached
            // list, so the new filter applies to every app and not just the ones on screen.
            mainActivity.showSystemApps = !mainActivity.showSystemApps;
            menuItem.setChecked(mainActivity.showSystemApps);
            menuItem.setCheckable(mainActivity.showSystemApps);
            mainActivity.appsAdapter.setShowSystemApps(mainActivity.showSystemApps);
            mainActivity.appsAdapter.setApps(MainActivity.cachedApps);
            // Scrolls back to the top because the list has just been rebuilt.
            mainActivity.appsList.scrollToPosition(0);
            mainActivity.saveSystemAppsSetting();
        }
        else if (id == R.id.action_settings_menu_sort_options)
        {
            Analytics.trackSortOptions(mainActivity.getApplicationContext());
            mainActivity.showDialogFragment(new SortOptionsDialog());
        }
        else if (id == R.id.action_settings_menu_share_options)
        {
            Analytics.trackShareOptions(mainActivity.getApplicationContext());
            mainActivity.showDialogFragment(new SharingMethodDialog());
        }
        else if (id == R.id.action_settings_menu_rate_google_play)
        {
            try
            {
                Analytics.trackRateApp(mainActivity.getApplicationContext());
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=br.com.solvenex.android.miapk")));
            }
            catch (android.content.ActivityNotFoundException anfe)
            {
                Snackbar.make(mainActivity.appsList,
                              R.string.error_no_google_play_component,
                              Snackbar.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.action_settings_menu_more_apps)
        {
            try
            {
                Analytics.trackMoreApps(mainActivity.getApplicationContext());
                // This follows the same pattern as the rating entry: the search URI targets the
                // publisher's listing, and a missing handler ends in the same snackbar.
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://search?q=pub:Example Publisher")));
            }
            catch (android.content.ActivityNotFoundException anfe)
            {
                Snackbar.make(mainActivity.appsList,
                              R.string.error_no_google_play_component,
                              Snackbar.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.action_settings_menu_privacy_policy)
        {
            // The privacy policy page opens in whatever app handles a web ACTION_VIEW intent, and
            // no analytics event is logged for it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://miapk.example/index.php?SMExt=SMPages&SMPagesId=d489c4797fb3e00eb5d302e709f394ea"));
            mainActivity.startActivity(intent);
        }
        else if (id == R.id.action_settings_menu_credits)
        {
            mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), AboutActivity.class));
        }
        else if (id == R.id.action_translate_app)
        {
            mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(), TranslateThisAppActivity.class));
        }

        mainActivity.drawerLayout.closeDrawers();

        // Returning true for every id tells NavigationView to show the tapped item as selected.
        return true;
    }
}
