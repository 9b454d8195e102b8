/*
 * Main screen that shows a list of AppEntry objects and runs share and backup work on them. On the
 * first launch in a process it adds a headless AppDataLoaderFragment; the list it returns is kept
 * in the static cachedApps and reused when the activity is recreated. The share and backup
 * buttons, the context menu and the permission results all lead to startBackup or
 * startCompressAndShare. Each adds a worker fragment under a fixed tag, and the worker gets its
 * callbacks from getLoaderCallbacks and its apps from getAppsToProcess. A granted permission only
 * sets a pending flag, and onResume then starts the work. The loading dialog's settings live in
 * fields and the instance bundle, so onPause can drop the dialog and onResume can show it again.
 */
package br.com.solvenex.android.miapk;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppDataLoaderFragment;
import unnamed.AppEntry;
import unnamed.AppListAdapter;
import unnamed.AppActions;
import unnamed.AppSorter;
import unnamed.AppSorter.Field;
import unnamed.AppSorter.Order;
import unnamed.Analytics;
import unnamed.BackupFragment;
import unnamed.BaseTask.ResultCallback;
import unnamed.CompressFragment;
import unnamed.LoaderRequest;
import unnamed.SharingMethodDialog;
import unnamed.SharingMethodDialog.SharingMethodListener.SharingMethod;
import unnamed.SortOptionsDialog;
import unnamed.SortOptionsDialog.SortOptionsListener.SortField;
import unnamed.SortOptionsDialog.SortOptionsListener.SortOrder;
import unnamed.UrlParams;

public class MainActivity extends UpdateCheckActivity implements LoaderRequest.CallbackProvider,
        AppDataLoaderFragment.DialogListener, BackupFragment.DialogListener, CompressFragment.DialogListener,
        SortOptionsDialog.SortOptionsListener, SharingMethodDialog.SharingMethodListener,
        View.OnClickListener {

    /**
     * Static, so every instance of this activity shares it and it outlives recreation.
     * getIconCache creates it on first use, and the adapter and getDrawableCache both receive this
     * same map.
     */
    public static HashMap<String, Drawable> iconCache;

    /**
     * Null means no list has been loaded: onCreate then hides the FAB and adds the loader
     * fragment. A non-null list is handed straight to the adapter on recreation. onBackPressed
     * sets it back to null once the activity is left.
     */
    static List<AppEntry> cachedApps;

    /**
     * Set from the pressed view's tag in onCreateContextMenu and read by onContextItemSelected. It
     * is not cleared after the menu closes.
     */
    private AppEntry contextApp;

    /**
     * Apps chosen for the current share or backup.
     */
    List<AppEntry> selectedApps;

    private ActionBarDrawerToggle drawerToggle;
    private MenuItem searchItem;
    private SearchView.OnQueryTextListener queryListener;
    private NavigationView.OnNavigationItemSelectedListener navigationListener;
    private AppListAdapter.SelectionListener adapterListener;
    private ProgressDialog loadingDialog;
    private DialogInterface.OnCancelListener cancelListener;
    private ResultCallback<List<AppEntry>> appDataLoaderCallbacks;
    /**
     * Each callback is created on first request by its getter and then reused for the life of this
     * instance.
     */
    private ResultCallback<String> backupLoaderCallbacks, compressLoaderCallbacks;
    private BroadcastReceiver packageReceiver;
    private SharedPreferences prefs;
    /**
     * Set only when onRequestPermissionsResult sees a grant, and acted on in onResume. startBackup
     * and startCompressAndShare reset their flag first, so each grant starts the work at most
     * once.
     */
    private boolean backupPending, sharePending;

    /**
     * Configured from stored preferences in initPreferences and changed in memory by
     * onSortOptionsSelected.
     */
    AppSorter appSorter;

    /**
     * Assigned in setupViews, which onCreate calls before setupToolbar, because the drawer toggle
     * is built on this layout.
     */
    DrawerLayout drawerLayout;

    /**
     * Apps list view.
     */
    RecyclerView appsList;

    /**
     * Apps list adapters.
     */
    AppListAdapter appsAdapter;

    /**
     * Share selected apps floating action button.
     */
    FloatingActionButton fab;

    /**
     * Should show the system packages.
     */
    boolean showSystemApps;

    /**
     * Should show the loading dialog.
     */
    boolean showingLoadingDialog;

    /**
     * Whether the loading dialog can be canceled.
     */
    boolean loadingCancelable;

    /**
     * Whether the loading dialog is canceled when touched outside.
     */
    boolean loadingCancelOnTouchOutside;

    /**
     * Loading message.
     */
    String loadingMessage;

    /**
     * Indicate the shared selected app should open the share apps
     * after the permission is granted.
     */
    private boolean openShareFromFab;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate. Both sides must use the same key, or
     * that value is lost on recreation.
     */
    private final String keyShowingLoadingDialog =
            "br.com.solvenex.android.miapk.SAVED_INSTANCE_SHOWING_LOADING_DIALOG";
    private final String keyLoadingMessage =
            "br.com.solvenex.android.miapk.SAVED_INSTANCE_LOADING_MESSAGE";
    private final String keyLoadingCancelable =
            "br.com.solvenex.android.miapk.SAVED_INSTANCE_LOADING_CANCELABLE";
    private final String keyLoadingCancelOnTouchOutside =
            "br.com.solvenex.android.miapk.SAVED_INSTANCE_LOADING_CANCEL_ON_TOUCH_OUTSIDE";
    private final String keyOpenShareAppsFromFab =
            "br.com.solvenex.android.miapk.SAVED_INSTANCE_OPEN_SHARE_APPS_FROM_FAB";
    /**
     * Tags under which the worker fragments are looked up. Each start method checks its tag first,
     * so no second worker is added while one of the right type exists.
     */
    private final String tagBackupWorker = "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.BACKUP";
    private final String tagAppDataLoader =
            "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.APP_DATA_LOADER";
    private final String tagCompressWorker =
            "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.COMPRESS_AS_ZIP_OR_BACKUP";
    private final String wcleanerPackage = "br.com.solvenex.android.wcleaner";
    private final String duplicatedFilesFinderPackage = "br.com.solvenex.duplicatedfilesfinder";
    /**
     * onRequestPermissionsResult switches on these two codes and also on a literal 0, which it
     * treats as the FAB's share request.
     */
    private final int requestBackupPermission = 1;
    private final int requestSharePermission = 2;
    /**
     * Dialog action codes, which onDialogAction and onDialogAltAction compare against.
     */
    final int actionBackup = 1;
    private final int actionShare = 2;
    final int actionCompress = 3;
    private final int actionWhatsAppPrompt = 4;
    private final int actionDuplicatesPrompt = 5;

    /**
     * Create the list objects and apply the saved settings.
     */
    private void initPreferences() {
        // Create objects
        selectedApps = new ArrayList<>();
        // The adapter is built here, before setupViews attaches it to the list. It receives the
        // shared icon cache, and setHost gives it this activity.
        appSorter = new AppSorter();
        appsAdapter = new AppListAdapter(getApplicationContext(), getIconCache());
        appsAdapter.setHost(this);

        // Use saved values
        String sortBy = prefs.getString("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY",
                "br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME");
        String order = prefs.getString("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE",
                "br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC");
        showSystemApps = prefs.getBoolean(
                "br.com.solvenex.android.miapk.PREFERENCE_SHOW_SYSTEM_PACKAGES", false);
        appsAdapter.setShowSystemApps(showSystemApps);
        // Sort by
        if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME".equals(sortBy)) {
            appSorter.setField(Field.LABEL);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.SIZE".equals(sortBy)) {
            appSorter.setField(Field.APK_SIZE);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.MODIFIED".equals(sortBy)) {
            appSorter.setField(Field.APK_LAST_MODIFIED);
        }
        // Sort order
        if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC".equals(order)) {
            appSorter.setOrder(Order.ASC);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.DESC".equals(order)) {
            appSorter.setOrder(Order.DESC);
        }
    }

    /**
     * Initialize listeners.
     */
    private void initListeners() {
        // These must exist before setupViews and onCreateOptionsMenu attach them. Each listener
        // keeps this activity to call back into.
        queryListener = new SearchQueryListener(this);
        navigationListener = new NavigationItemListener(this);
        adapterListener = new SelectionStateListener(this);
    }

    /**
     * Hide the loading dialog.
     */
    final void dismissLoadingDialog() {
        // A second call finds null and does nothing. Clearing the field lets the next
        // showLoadingDialog create a new dialog instead of being skipped.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private String getAppVersion() {
        String version;

        // Any Throwable from the lookup falls back to "-", so the drawer header then reads the app
        // name followed by " v-".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Throwable t) {
            t.printStackTrace();
            version = "-";
        }

        return version;
    }

    /**
     * Create the icon cache if necessary and return it.
     *
     * @return The {@link HashMap}
     */
    private HashMap<String, Drawable> getIconCache() {
        // Created only once per process, because the field is static. Later instances reuse the
        // same map and the icons already in it.
        if (iconCache == null) {
            iconCache = new HashMap<>();
        }

        return iconCache;
    }

    /**
     * Create the OnCancelListener if necessary and return it.
     *
     * @return The {@link DialogInterface.OnCancelListener}
     */
    private DialogInterface.OnCancelListener getCancelListener() {
        // One listener instance is reused by every loading dialog this activity shows.
        if (cancelListener == null) {
            cancelListener = new MainCancelListener(this);
        }

        return cancelListener;
    }

    private void registerPackageReceiver() {
        // Register package added and removed broadcast receiver
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI. An IntentFilter with no data scheme does
        // not match intents that have data, so without this line the receiver would get neither
        // action.
        packageFilter.addDataScheme("package");
        // getPackageReceiver returns one cached instance, which is the same object onDestroy
        // passes to unregisterReceiver.
        registerReceiver(getPackageReceiver(), packageFilter);
    }

    /**
     * Save the show system app option.
     */
    final void saveSystemAppsSetting() {
        // apply writes in the background. It is called from onPause, so the drawer toggle's value
        // survives leaving the screen.
        prefs.edit().putBoolean(
                "br.com.solvenex.android.miapk.PREFERENCE_SHOW_SYSTEM_PACKAGES", showSystemApps)
                .apply();
    }

    private void setupToolbar() {
        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        // Both accessibility strings given to the toggle are R.string.app_name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void setupViews() {
        // Navigation view
        NavigationView leftDrawer = findViewById(R.id.left_drawer);
        if (leftDrawer != null) {
            leftDrawer.setNavigationItemSelectedListener(navigationListener);
            // Setup the header title
            View header = leftDrawer.getHeaderView(0);
            if (header != null) {
                TextView textView = header.findViewById(android.R.id.text1);
                if (textView != null) {
                    String version = getAppVersion();
                    // Header title
                    textView.setText(TextUtils.concat(getString(R.string.app_name), " v", version));
                    // Content description
                    textView.setContentDescription(
                            getString(R.string.content_description_nav_view_header_version,
                                    version.replace(".", " ")));
                }
            }
            // Init the checkable navigation view items
            Menu menu = leftDrawer.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_settings_menu_show_system_apps);
                if (item != null) {
                    // Both the checked state and the checkable state follow the value loaded in
                    // initPreferences.
                    item.setChecked(showSystemApps);
                    item.setCheckable(showSystemApps);
                }
            }
        }
        // Layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Setup apps list
        appsList = findViewById(R.id.apps_list);
        if (appsList != null) {
            appsList.setLayoutManager(layoutManager);
            // appsAdapter comes from initPreferences and adapterListener comes from initListeners,
            // so both of those must run before this method.
            appsList.setAdapter(appsAdapter);
            appsAdapter.setSelectionListener(adapterListener);
        }
        // Select all button
        ImageView selectAll = findViewById(R.id.image_view_select_all);
        if (selectAll != null) {
            selectAll.setOnClickListener(this);
        }
        // Share selected apps floating action button
        fab = findViewById(R.id.fab_share_selected);
        if (fab != null) {
            fab.setOnClickListener(this);
        }
        // Backup selected apps option
        ImageView backupSelected = findViewById(R.id.image_view_backup_selected);
        if (backupSelected != null) {
            backupSelected.setOnClickListener(this);
        }
        // Open settings button
        ImageView settings = findViewById(R.id.image_view_button_settings);
        if (settings != null) {
            settings.setOnClickListener(this);
        }
        // Drawer layout
        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        }
    }

    /**
     * Select all apps.
     */
    private void selectAll() {
        // An empty list is left alone, so toggling never runs on an empty adapter.
        if (appsAdapter.getApps().size() > 0) {
            appsAdapter.toggleSelectAll();
        }
    }

    private void showDuplicatesFinderPrompt() {
        // This check only runs after a list has been loaded. Without one it returns and writes no
        // preference.
        if (cachedApps == null) {
            return;
        }

        boolean appFound = false;
        for (AppEntry app : cachedApps) {
            if (app == null) {
                continue;
            }

            // Package names are compared without regard to case, and null entries in the cached
            // list are skipped.
            if (duplicatedFilesFinderPackage.equalsIgnoreCase(app.getPackageName())) {
                appFound = true;
                break;
            }
        }

        if (!appFound) {
            // Dialog frequency, default 1 week
            long defaultDffTimeToRemember = 1000 * 60 * 60 * 24 * 7;
            boolean dffTimeSaved = prefs.contains("SAVED_DUPLICATED_FILES_FINDER_TIME");
            long now = System.currentTimeMillis();
            // On the first check nothing is saved, so savedTime defaults to now. The difference is
            // then 0, which is not greater than the interval, so the else branch stores now. The
            // first prompt therefore comes one full interval after that.
            long savedTime = prefs.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME", now);
            long dffTimeToRemember = prefs.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER",
                    defaultDffTimeToRemember);
            // Show the prompt while the app isn't installed, each time the saved interval has
            // passed; the interval grows by a week per prompt, up to four weeks
            if (now - savedTime > dffTimeToRemember) {
                // Four weeks is 2,419,200,000 ms, above the int maximum of 2,147,483,647. The L
                // makes the multiplication run in long; without it the product would wrap to a
                // negative value.
                long maxTime = 1000L * 60 * 60 * 24 * 7 * 4;
                // Trace: the interval goes from 1 week to 2, then 3, then 4 weeks. At 4 weeks
                // (2,419,200,000) the less-than test fails, so the interval stays at 4 weeks.
                if (dffTimeToRemember < maxTime) {
                    dffTimeToRemember += defaultDffTimeToRemember;
                }
                // The new time and interval are stored before the dialog opens, so the next wait
                // is counted from this prompt.
                prefs.edit()
                        .putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", now)
                        .putLong(
                                "SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER", dffTimeToRemember)
                        .apply();

                showPromptDialog(actionDuplicatesPrompt, null,
                        getString(R.string.dff_message), true);
            } else if (!dffTimeSaved) {
                prefs.edit().putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", now).apply();
            }
        }
    }

    /**
     * Run the startup prompts once the apps list is loaded.
     */
    final void updateAppsView() {
        // This is the only step it takes; the prompt chain below decides which prompt, if any, to
        // show.
        showWhatsAppPrompt();
    }

    /**
     * Show the WhatsApp Cleaner prompt if WhatsApp is installed and the cleaner isn't.
     */
    final void showWhatsAppPrompt() {
        // Once the flag is stored, or while no list is loaded, this prompt is skipped and the
        // duplicates check runs instead.
        if (cachedApps == null
                || prefs.getBoolean("SAVED_WHATS_APP_CLEANER_SHOWED", false)) {
            showDuplicatesFinderPrompt();
            return;
        }

        boolean whatsAppFound = false, wacFound = false;
        // The loop stops as soon as both package names have been seen, in either order. When they
        // are not both present it scans the whole list.
        for (AppEntry app : cachedApps) {
            if (app == null) {
                continue;
            }

            // WhatsApp
            if ("com.whatsapp".equalsIgnoreCase(app.getPackageName())) {
                if (wacFound) {
                    whatsAppFound = true;
                    break;
                } else {
                    whatsAppFound = true;
                }
                // WACleaner
            } else if (wcleanerPackage.equalsIgnoreCase(app.getPackageName())) {
                if (whatsAppFound) {
                    wacFound = true;
                    break;
                } else {
                    wacFound = true;
                }
            }
        }

        // The flag is saved before the dialog opens, so this prompt appears at most once for the
        // stored preferences. When it does appear, the duplicates prompt is not checked on this
        // call.
        if (whatsAppFound && !wacFound) {
            prefs.edit().putBoolean("SAVED_WHATS_APP_CLEANER_SHOWED", true).apply();
            prepareForPrompt();
            showPromptDialog(actionWhatsAppPrompt,
                    getString(R.string.whatsapp_cleaner_title),
                    getString(R.string.whatsapp_cleaner_message), true);
        } else {
            showDuplicatesFinderPrompt();
        }
    }

    /**
     * Open a prompt with options to share the app.
     *
     * @param app The {@link AppEntry}.
     */
    private void shareApp(AppEntry app) {
        // The selection becomes just this app. getAppsToProcess prefers a non-empty selectedApps
        // over the adapter's selection, so a worker started from here processes only this app.
        selectedApps.clear();
        selectedApps.add(app);

        shareSelectedApps(selectedApps);
    }

    /**
     * Show a {@link ProgressDialog} if necessary.
     *
     * @param message               The message to show.
     * @param cancelable            If should be possible to cancel dismiss by pressing the back
     *                              button.
     * @param canceledOnTouchOutside Indicate whether the loading dialog should be canceled when
     *                              touched outside the window.
     */
    void showLoadingDialog(String message, boolean cancelable,
                                   boolean canceledOnTouchOutside) {
        // While a dialog exists, further calls are ignored, including any new message or cancel
        // settings they pass.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, message, true);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setOnCancelListener(getCancelListener());
        }
    }

    /**
     * Open the prompt to share the apps.
     *
     * @param appsEntries The {@link AppEntry}s.
     */
    void shareAppsAsApk(List<AppEntry> appsEntries) {
        // showInterstitialAd is inherited from UpdateCheckActivity and is called after every
        // direct share.
        AppActions.shareApks(this, appsEntries);
        showInterstitialAd(true);
    }

    /**
     * Initialize the share selected apps process.
     *
     * @param appsEntries The {@link AppEntry}s.
     */
    private void shareSelectedApps(List<AppEntry> appsEntries) {
        // Trace: with no stored preferences, zip is false and sharingMethod is the DEVICE_APK
        // default, so the compress worker runs. Only a stored method other than BOTH or
        // DEVICE_APK, with zip false, shares directly. On the compress path appsEntries is not
        // used, because the worker asks getAppsToProcess.
        boolean zip = prefs.getBoolean(
                "br.com.solvenex.android.miapk.PREFERENCE_SHARING_CHANGE_FILE_EXTENSION", false);
        String sharingMethod = prefs.getString(
                "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD",
                "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK");
        // Compress or share both
        if (zip || "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.BOTH"
                .equals(sharingMethod)
                || "br.com.solvenex.android.miapk.PREFERENCE_SHARING_METHOD.DEVICE_APK"
                .equals(sharingMethod)) {
            startCompressAndShare();
        } else {
            shareAppsAsApk(appsEntries);
            // No worker runs to clear a context-menu app, so later work takes the selection again.
            selectedApps.clear();
        }
    }

    protected void notifyCompressFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tagCompressWorker);

        // instanceof is already false for null, so the null test adds nothing. A fragment of any
        // other type under the tag is ignored.
        if (f != null && f instanceof CompressFragment) {
            CompressFragment compressFragment = (CompressFragment) f;
            compressFragment.cancelWork();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_share_selected) {
            Analytics.logShareSelected(this);
            // With nothing selected, only the snackbar is shown and no permission is requested.
            if (appsAdapter.getSelectedApps().size() > 0) {
                // If have no permission to share apps
                if (requestPermissionsIfNeeded(true)) {
                    openShareFromFab = true;
                } else {
                    // Direct path: the permission is already held, so sharing starts immediately
                    // with the adapter's selection.
                    shareSelectedApps(appsAdapter.getSelectedApps());
                }
            } else {
                Snackbar.make(appsList, R.string.saved_apps_delete_apps_not_selected,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.image_view_select_all) {
            Analytics.logSelectAll(this);
            selectAll();
        } else if (view.getId() == R.id.image_view_backup_selected) {
            Analytics.logBackupSelected(this);
            if (appsAdapter.getSelectedApps().size() > 0) {
                // startBackup checks the permission itself and requests it when missing.
                startBackup();
            } else {
                Snackbar.make(appsList, R.string.saved_apps_delete_apps_not_selected,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.image_view_button_settings &&
                !drawerLayout.isDrawerVisible(Gravity.START)) {
            Analytics.logSettingsButton(this);
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's indicator in step with the new configuration; drawerToggle is created
        // in onCreate, so it exists here.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // contextApp is the app saved when this menu was built, in onCreateContextMenu.
        AppEntry app = contextApp;

        if (app != null) {
            handled = true;

            switch (item.getItemId()) {
                case R.id.context_menu_backup:
                    Analytics.logContextBackup(this);
                    // As in shareApp, the selection becomes just this app, so the backup worker
                    // processes only it through getAppsToProcess.
                    selectedApps.clear();
                    selectedApps.add(app);
                    startBackup();
                    break;
                case R.id.context_menu_settings:
                    Analytics.logContextSettings(this);
                    AppActions.openAppSettings(this, app);
                    break;
                case R.id.context_menu_launch_app:
                    Analytics.logContextLaunch(this);
                    AppActions.launchApp(this, app);
                    break;
                case R.id.context_menu_share:
                    Analytics.logContextShare(this);
                    shareApp(app);
                    break;
                case R.id.context_menu_uninstall:
                    Analytics.logContextUninstall(this);
                    AppActions.uninstall(this, app);
                    break;
                case R.id.context_menu_google_play:
                    Analytics.logContextGooglePlay(this);
                    AppActions.openGooglePlay(this, app);
                    break;
                default:
                    // Ids not listed here, and any item picked while no app is saved, go to the
                    // superclass.
                    handled = false;
                    break;
            }
        }

        return handled || super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Load the saved preferences
        initPreferences();
        // Init the listeners
        initListeners();
        // Setup views
        setupViews();
        // Setup the toolbar
        setupToolbar();
        checkForUpdates();
        // Register package change broadcast receiver
        registerPackageReceiver();

        // Restored after all the setup calls. The loading fields are only used by onResume, which
        // runs later.
        if (savedInstanceState != null) {
            showingLoadingDialog = savedInstanceState.getBoolean(keyShowingLoadingDialog, false);
            loadingCancelable = savedInstanceState.getBoolean(keyLoadingCancelable, false);
            loadingCancelOnTouchOutside = savedInstanceState.getBoolean(keyLoadingCancelOnTouchOutside, false);
            loadingMessage = savedInstanceState.getString(keyLoadingMessage);
            openShareFromFab = savedInstanceState.getBoolean(keyOpenShareAppsFromFab, false);
        }

        // The FAB stays hidden until a list exists and at least one app is selected.
        if (cachedApps == null) {
            fab.hide();
            loadAppData();
        } else {
            appsAdapter.setApps(cachedApps);
            if (appsAdapter.getSelectedApps().size() == 0) {
                fab.hide();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.context_menu, menu);
        // Save the app
        contextApp = (AppEntry) v.getTag();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Saved the searchable item for later use
        searchItem = menu.findItem(R.id.action_search);
        // Config the search view
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The search view is taken from the item's action view and is given the listener from
        // initListeners.
        searchView.setQueryHint(getString(R.string.action_search));
        searchView.setOnQueryTextListener(queryListener);
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchActionExpandListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The static cache outlives this instance. Clearing each drawable's callback stops the
        // drawables from referring back to views of this destroyed screen.
        for (Map.Entry<String, Drawable> entry : getIconCache().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setCallback(null);
            }
        }

        for (AppEntry app : appsAdapter.getApps()) {
            if (app.getIcon() != null) {
                app.getIcon().setCallback(null);
            }
        }

        // This unregisters the same cached receiver that onCreate registered.
        unregisterReceiver(getPackageReceiver());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed here, but showingLoadingDialog is left as it is, so onResume can
        // show it again.
        saveSystemAppsSetting();
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Computed once, before the switch, and used by both the backup case and the share case.
        boolean hasToShowRationale = shouldShowPermissionRationale();

        switch (requestCode) {
            case requestBackupPermission:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    backupPending = true;
                } else if (hasToShowRationale) {
                    Snackbar.make(appsList, R.string.backup_apps_failed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.try_again, new BackupRetryListener(this)).show();
                } else {
                    // Show settings prompt
                    Snackbar.make(appsList, R.string.need_write_to_external_permission,
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.open_settings, new OpenSettingsClickListener(this)).show();
                }
                break;
            // Trace of a denied FAB request: code 0 fails its grant test, openShareFromFab becomes
            // false, and control falls into the requestSharePermission case. Its grant test fails
            // too, so the user gets either the retry snackbar or the settings snackbar.
            case 0:
                // The FAB's request: a grant lets onResume share; a denial ends it (falls through).
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                openShareFromFab = false;
            case requestSharePermission:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePending = true;
                } else if (hasToShowRationale) {
                    Snackbar.make(appsList, R.string.share_apps_failed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.try_again, new ShareRetryListener(this)).show();
                } else {
                    // Show settings prompt
                    Snackbar.make(appsList, R.string.need_write_to_external_permission,
                            Snackbar.LENGTH_LONG)
                            .setAction(R.string.open_settings, new OpenSettingsClickListener(this)).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings back a dialog dropped in onPause or lost on recreation, using the saved message
        // and cancel settings.
        if (showingLoadingDialog) {
            showLoadingDialog(loadingMessage, loadingCancelable, loadingCancelOnTouchOutside);
        }

        // Pending work runs in this order: backup first, then the compress worker, then the FAB
        // share.
        if (backupPending) {
            startBackup();
        }

        if (sharePending) {
            startCompressAndShare();
        }

        if (openShareFromFab) {
            // Cleared before sharing, so a later pause and resume does not share the same
            // selection again.
            openShareFromFab = false;
            shareSelectedApps(appsAdapter.getSelectedApps());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(keyShowingLoadingDialog, showingLoadingDialog);
        outState.putBoolean(keyLoadingCancelable, loadingCancelable);
        outState.putBoolean(keyLoadingCancelOnTouchOutside, loadingCancelOnTouchOutside);
        outState.putString(keyLoadingMessage, loadingMessage);
        // Keeping this flag lets a FAB share that is waiting for permission survive a recreation.
        outState.putBoolean(keyOpenShareAppsFromFab, openShareFromFab);
    }

    @Override
    public boolean onSearchRequested() {
        if (searchItem != null) {
            MenuItemCompat.expandActionView(searchItem);
        }
        return super.onSearchRequested();
    }

    /**
     * Add the app data loader worker fragment if it isn't added yet.
     */
    protected void loadAppData() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tagAppDataLoader);

        // A new loader is added only when no AppDataLoaderFragment is registered under the tag.
        if (f == null || !(f instanceof AppDataLoaderFragment)) {
            AppDataLoaderFragment loaderFragment = new AppDataLoaderFragment();
            getSupportFragmentManager().beginTransaction().add(loaderFragment,
                    tagAppDataLoader).commit();
        }
    }

    protected void startBackup() {
        // Cleared before the permission check, so a pending backup is tried only once per grant.
        backupPending = false;
        if (hasWritePermission()) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tagBackupWorker);

            if (f == null || !(f instanceof BackupFragment)) {
                BackupFragment backupfragment = new BackupFragment();
                getSupportFragmentManager().beginTransaction().add(backupfragment,
                        tagBackupWorker).commit();
            }
        } else {
            // requestWritePermission is inherited from UpdateCheckActivity and receives
            // actionBackup here.
            requestWritePermission(actionBackup);
        }
    }

    protected void startCompressAndShare() {
        // Cleared first, for the same reason as backupPending.
        sharePending = false;
        if (hasWritePermission()) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tagCompressWorker);

            if (f == null || !(f instanceof CompressFragment)) {
                CompressFragment compressFragment = new CompressFragment();
                getSupportFragmentManager().beginTransaction().add(compressFragment,
                        tagCompressWorker).commitAllowingStateLoss();
            }
        } else {
            requestWritePermission(actionShare);
        }
    }

    protected void notifyBackupFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tagBackupWorker);

        if (f != null && f instanceof BackupFragment) {
            BackupFragment backupFragment = (BackupFragment) f;
            backupFragment.cancelWork();
        }
    }

    public ResultCallback<List<AppEntry>> getAppDataLoaderCallbacks() {
        if (appDataLoaderCallbacks == null) {
            appDataLoaderCallbacks = new AppDataLoaderCallback(this);
        }

        return appDataLoaderCallbacks;
    }

    public ResultCallback<String> getBackupLoaderCallbacks() {
        if (backupLoaderCallbacks == null) {
            backupLoaderCallbacks = new BackupAppsCallback(this);
        }

        return backupLoaderCallbacks;
    }

    public ResultCallback<String> getCompressLoaderCallbacks() {
        if (compressLoaderCallbacks == null) {
            compressLoaderCallbacks = new ShareAppsCallback(this);
        }

        return compressLoaderCallbacks;
    }

    public BroadcastReceiver getPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new PackageChangeReceiver(this);
        }

        return packageReceiver;
    }

    @Override
    public ResultCallback getLoaderCallbacks(LoaderRequest request) {
        // Any other request type gets null.
        ResultCallback callbacks = null;

        if (request instanceof AppDataLoaderFragment) {
            callbacks = getAppDataLoaderCallbacks();
        } else if (request instanceof BackupFragment) {
            callbacks = getBackupLoaderCallbacks();
        } else if (request instanceof CompressFragment) {
            callbacks = getCompressLoaderCallbacks();
        }

        return callbacks;
    }

    /**
     * For actionBackup and actionCompress, this answer keeps the work running and reopens the
     * loading dialog with its last settings.
     */
    @Override
    public void onDialogAltAction(int action, boolean dontShowAgain, Bundle args) {
        // Unless the work ended while the stop dialog was open.
        if ((action == actionBackup || action == actionCompress) && showingLoadingDialog) {
            showLoadingDialog(loadingMessage, loadingCancelable, loadingCancelOnTouchOutside);
        } else if (action == actionWhatsAppPrompt) {
            Analytics.logWhatsAppCleanerDismissed(getApplicationContext());
        }
    }

    @Override
    public void onDialogAction(int action, boolean dontShowAgain, Bundle args) {
        // actionBackup and actionCompress cancel the running backup or compress worker.
        if (action == actionBackup) {
            // Cancels the worker found under its tag. If no BackupFragment is there, nothing
            // happens.
            notifyBackupFragment();
        } else if (action == actionCompress) {
            notifyCompressFragment();
        } else if (action == actionWhatsAppPrompt) {
            try {
                // Analytics
                Analytics.logWhatsAppCleanerAccepted(getApplicationContext());
                // Open the Google Play page
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + wcleanerPackage +
                                "&utm_source=shareapps&utm_medium=dialog&utm_content=startup_dialog&utm_campaign=Stickers" +
                                UrlParams.getCampaignParams(this)));
                startActivity(goToMarket);
            } catch (ActivityNotFoundException anfe) {
                // The exception is thrown when no installed activity can handle the market: URI;
                // the user then gets a snackbar.
                Snackbar.make(appsList, R.string.error_no_google_play_component,
                        Snackbar.LENGTH_LONG).show();
            }
        } else if (action == actionShare) {
            // Answering the share prompt runs the permission request again.
            requestPermissionsIfNeeded(true);
        } else if (action == actionDuplicatesPrompt) {
            try {
                // Open the Google Play page
                Intent intent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + duplicatedFilesFinderPackage +
                                        "&utm_source=shareapps&utm_medium=dialog&utm_content=startup_dialog&utm_campaign=shareapps" +
                                        UrlParams.getCampaignParams(this)));
                startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                Snackbar.make(appsList, R.string.error_no_google_play_component,
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSharingMethodSelected(SharingMethod sharingMethod) {

    }

    @Override
    public void onSortOptionsSelected(SortField sortBy, SortOrder order) {
        switch (sortBy) {
            case MODIFIED:
                appSorter.setField(Field.APK_LAST_MODIFIED);
                break;
            case NAME:
                appSorter.setField(Field.LABEL);
                break;
            case SIZE:
                appSorter.setField(Field.APK_SIZE);
                break;
        }

        switch (order) {
            case ASC:
                appSorter.setOrder(Order.ASC);
                break;
            case DESC:
                appSorter.setOrder(Order.DESC);
                break;
        }

        // Only the sorter in memory is changed. The preferences read by initPreferences are not
        // written here. The cached list is sorted too, as search and recreation show it.
        if (cachedApps != null) {
            Collections.sort(cachedApps, appSorter);
        }
        appsAdapter.sort(appSorter);
    }

    @Override
    public HashMap<String, Drawable> getDrawableCache() {
        return getIconCache();
    }

    @Override
    public boolean isQuietMode() {
        return false;
    }

    @Override
    public List<AppEntry> getAppsToProcess() {
        List<AppEntry> apps = null;
        // Trace: after shareApp, selectedApps holds one app and is returned even if the adapter
        // has other apps selected. When selectedApps is empty, the adapter's selection is used
        // instead.
        if (selectedApps != null && selectedApps.size() > 0) {
            apps = selectedApps;
        } else if (appsAdapter != null) {
            apps = appsAdapter.getSelectedApps();
        }

        return apps;
    }

    @Override
    public boolean useAppNameAndVersionNaming() {
        // The preference is read on every call, so a change applies from the next worker that
        // asks.
        return prefs
                .getBoolean("br.com.solvenex.android.miapk.PREFERENCE_SHARING_NAMING_APP_NAME_AND_VERSION",
                        false);
    }

    @Override
    public boolean changeFileExtension() {
        return prefs
                .getBoolean("br.com.solvenex.android.miapk.PREFERENCE_SHARING_CHANGE_FILE_EXTENSION",
                        false);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it and leaves the activity and cachedApps as
        // they are.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
            // The list is dropped after leaving, so the next onCreate in this process loads it
            // again.
            cachedApps = null;
        }
    }
}
