/*
 * Lists saved APK entries and lets the user select and delete them, reload the list, or clear a
 * temporary folder. Each long job runs in a headless worker fragment added under a fixed tag, and
 * getLoaderCallbacks gives each task type its lazily built callback. Every start method checks
 * write permission first; if it is missing, it requests it with a per-job code, and
 * onRequestPermissionsResult either restarts the job or sets a pending flag that onResume
 * consumes. The list lives in the static savedApps so it outlives recreation, and loading-dialog
 * state is kept in fields and the saved bundle.
 */
package br.com.solvenex.android.miapk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppDataLoaderTask;
import unnamed.AppEntry;
import unnamed.AppListAdapter;
import unnamed.AppSorter;
import unnamed.Analytics;
import unnamed.BaseTask;
import unnamed.CacheDirs;
import unnamed.ClearTempFolderTask;
import unnamed.DeleteAppsTask;
import unnamed.LoaderRequest;
import unnamed.SavedAppsDeleter;
import unnamed.SavedAppsLoader;

public class SavedAppsActivity extends UpdateCheckActivity implements LoaderRequest.CallbackProvider, DeleteAppsTask.Host, AppDataLoaderTask.Host, View.OnClickListener {

    /**
     * Keys for the values written in onSaveInstanceState and read back in onCreate; if a key
     * changes on one side only, the restore falls back to its defaults (false, 0 or null).
     */
    private final String selectedAppsStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_SELECTED_APPS_PACKAGES";
    private final String shareFolderSizeStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_SHARE_APP_FOLDER_SIZE";
    private final String tempFolderSizeStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_TEMP_FOLDER_SIZE";
    private final String loadingDialogShowingStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_SHOWING_LOADING_DIALOG";
    private final String loadingMessageStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_LOADING_MESSAGE";
    private final String loadingCancelableStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_LOADING_CANCELABLE";
    private final String loadingCancelOnTouchOutsideStateKey = "br.com.solvenex.android.miapk.SAVED_INSTANCE_LOADING_CANCEL_ON_TOUCH_OUTSIDE";

    /**
     * Fragment tags for the worker tasks; the start methods look these up so a task of that kind
     * is not added a second time while one is still attached.
     */
    private final String clearTempFolderTag = "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.CLEAR_TEMP_FOLDER";
    private final String deleteAppsTag = "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.DELETE_APPS";
    private final String dataLoaderTag = "br.com.solvenex.android.core.FRAGMENT_TAG_WORKER.DATA_LOADER";

    /**
     * Permission request codes passed to requestWritePermission and matched in
     * onRequestPermissionsResult; they must stay final with constant values because they serve as
     * switch case labels.
     */
    private final int clearTempRequestCode = 1;
    private final int deleteAppsRequestCode = 2;
    private final int loadAppsRequestCode = 3;

    /**
     * Compared only in onDialogAction, separately from the permission request codes, so equal
     * numbers do not clash.
     */
    private final int deleteAppsDialogId = 1;
    private final int clearTempDialogId = 2;

    AppListAdapter appsAdapter;
    /**
     * Set when write permission is granted while the activity is not in the foreground; onResume
     * then starts the matching job, and each start method clears its own flag.
     */
    boolean pendingClearTempFolder;
    boolean pendingDeleteApps;
    boolean pendingLoadApps;
    AppSorter sortConfig;
    /**
     * Sizes shown by updateSizeView and kept across recreation through the saved bundle;
     * shareFolderSize is lowered by the file length when one entry is deleted from the context
     * menu. When both are zero, the empty view replaces the list.
     */
    long shareFolderSize;
    long tempFolderSize;
    private ProgressDialog loadingDialog;
    /**
     * Loading-dialog state kept apart from the dialog itself: onPause closes the dialog but leaves
     * these fields, so onResume can show it again with the same message and cancel options.
     */
    boolean loadingDialogShowing;
    boolean loadingCancelable;
    boolean loadingCancelOnTouchOutside;
    String loadingMessage;
    /**
     * Static so the loaded list survives activity recreation; null means nothing is loaded yet,
     * which makes onCreate start a load, and start() sets it back to null to force one.
     */
    static List<AppEntry> savedApps;
    RecyclerView appsList;
    private TextView emptyView=null;
    private TextView sizeView=null;
    /**
     * Entry whose row opened the context menu, taken from the row view's tag in
     * onCreateContextMenu.
     */
    private AppEntry selectedApp;

    /**
     * The listener and callbacks are created on first request and then reused, so every caller
     * gets the same instance.
     */
    private DialogInterface.OnCancelListener cancelListener=null;
    private BaseTask.ResultCallback<SavedAppsLoader.Result> dataLoaderCallback=null;
    private BaseTask.ResultCallback<SavedAppsDeleter.Result> deleteAppsCallback=null;
    private BaseTask.ResultCallback<Boolean> clearTempFolderCallback=null;

    /**
     * Builds the sorter and the list adapter, then maps the two stored preference strings to a
     * sort field and an order. A missing preference reads as name, ascending; an unrecognised
     * string leaves that part of the sorter unchanged. Must run before bindViews, which attaches
     * this adapter to the list.
     */
    private void loadSortPreferences() {
        sortConfig = new AppSorter();
        appsAdapter = new AppListAdapter(getApplicationContext(), getIconCache());
        appsAdapter.setHost(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String orderType = preferences.getString("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY",
                "br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME");
        String sortType = preferences.getString("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE",
                "br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC");

        if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.NAME".equals(orderType)) {
            sortConfig.setField(AppSorter.Field.LABEL);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.SIZE".equals(orderType)) {
            sortConfig.setField(AppSorter.Field.APK_SIZE);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_BY.MODIFIED".equals(orderType)) {
            sortConfig.setField(AppSorter.Field.APK_LAST_MODIFIED);
        }

        if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.ASC".equals(sortType)) {
            sortConfig.setOrder(AppSorter.Order.ASC);
        } else if ("br.com.solvenex.android.miapk.PREFERENCE_SORT_TYPE.DESC".equals(sortType)) {
            sortConfig.setOrder(AppSorter.Order.DESC);
        }
    }

    private void initState() {}

    /**
     * Clears the reference after dismissing, so showLoadingDialog builds a fresh dialog next time
     * and a second call here does nothing.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Icon drawables are kept in a static map on MainActivity, created on first use, so both
     * activities share one cache.
     */
    private HashMap<String, Drawable> getIconCache() {
        if (MainActivity.iconCache == null) {
            MainActivity.iconCache = new HashMap<>();
        }
        return MainActivity.iconCache;
    }

    private DialogInterface.OnCancelListener getCancelListener() {
        if (cancelListener == null) {
            cancelListener = new LoadAppsCancelListener(this);
        }
        return cancelListener;
    }

    /**
     * Needs bindViews to have run, since it touches the three views directly. Example:
     * shareFolderSize 0 with tempFolderSize 4096 still counts as non-empty, so the list and size
     * text are shown; only 0 and 0 switches to the empty view.
     */
    final void updateSizeView() {
        if (shareFolderSize == 0 && tempFolderSize == 0) {
            emptyView.setVisibility(View.VISIBLE);
            appsList.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            appsList.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(getString(R.string.saved_apps_size,
                    CacheDirs.formatSize(shareFolderSize, false),
                    CacheDirs.formatSize(tempFolderSize, false)));
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Routes all four buttons to onClick and looks up the empty, size and list views that
     * updateSizeView later toggles.
     */
    private void bindViews() {
        final ImageButton selectAll = findViewById(R.id.image_view_select_all);
        selectAll.setOnClickListener(this);

        final ImageButton deleteSelected = findViewById(R.id.image_button_delete_selected);
        deleteSelected.setOnClickListener(this);

        final ImageButton refresh = findViewById(R.id.image_button_refresh);
        refresh.setOnClickListener(this);

        final ImageButton clearTemporaryDir = findViewById(R.id.image_button_clear_temporary_folder);
        clearTemporaryDir.setOnClickListener(this);

        emptyView = findViewById(android.R.id.text1);
        sizeView = findViewById(android.R.id.text2);
        appsList = findViewById(R.id.apps_list);
        appsList.setLayoutManager(new LinearLayoutManager(this));
        appsList.setAdapter(appsAdapter);
    }

    /**
     * Toggles select-all on the adapter, and does nothing when the list holds no entries.
     */
    private void clearSelection() {
        if (appsAdapter.getApps().size() > 0) {
            appsAdapter.toggleSelectAll();
        }
    }

    /**
     * Dropping the static list before launching makes the new activity's onCreate load the entries
     * again instead of reusing the last result.
     */
    public static void start(Context context) {
        savedApps = null;
        context.startActivity(new Intent(context.getApplicationContext(), SavedAppsActivity.class));
    }

    /**
     * Builds an indeterminate dialog only when none is open; while one exists, the message and
     * cancel options passed in are ignored. Cancelling the dialog goes to the shared cancel
     * listener.
     */
    void showLoadingDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, message, true);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            loadingDialog.setOnCancelListener(getCancelListener());
        }
    }

    public BaseTask.ResultCallback<Boolean> getClearTempFolderCallback() {
        if (clearTempFolderCallback == null) {
            clearTempFolderCallback = new ClearTempFolderCallback(this);
        }
        return clearTempFolderCallback;
    }

    public BaseTask.ResultCallback<SavedAppsDeleter.Result> getDeleteAppsCallback() {
        if (deleteAppsCallback == null) {
            deleteAppsCallback = new DeleteAppsCallback(this);
        }
        return deleteAppsCallback;
    }

    /**
     * Maps a running task to its callback by its runtime type; any other task type gets null.
     */
    @Override
    public BaseTask.ResultCallback getLoaderCallbacks(LoaderRequest taskRequest) {
        if (taskRequest instanceof DeleteAppsTask) {
            return getDeleteAppsCallback();
        } else if (taskRequest instanceof ClearTempFolderTask) {
            return getClearTempFolderCallback();
        } else if (taskRequest instanceof AppDataLoaderTask) {
            return getDataLoaderCallback();
        }
        return null;
    }

    @Override
    public void onDialogAltAction(int requestCode, boolean neverAskAgain, Bundle bundle) {}

    /**
     * These are dialog ids, not permission codes: confirming the delete or clear dialog starts
     * that job, and the start method then does the permission check itself.
     */
    @Override
    public void onDialogAction(int requestCode, boolean granted, Bundle bundle) {
        if (requestCode == deleteAppsDialogId) {
            startDeleteApps();
        } else if (requestCode == clearTempDialogId) {
            startClearTempFolder();
        }
    }

    @Override
    public HashMap<String, Drawable> getDrawableCache() {
        return getIconCache();
    }

    @Override
    public boolean isInstalledAppsList() {
        return false;
    }

    @Override
    public List<AppEntry> getSelectedApps() {
        return appsAdapter.getSelectedApps();
    }

    /**
     * Delete asks for confirmation only when something is selected; otherwise a snackbar is shown,
     * anchored to the list when the adapter holds entries and to the empty view when it does not.
     * Clearing the temporary folder always asks first, and refresh starts a load at once.
     */
    @Override
    public void onClick(View v) {
        if(R.id.image_view_select_all == v.getId()){
            Analytics.logSelectAll(this);
            clearSelection();
        }
        else if(R.id.image_button_delete_selected == v.getId()){
            if(getSelectedApps().size() > 0) {
                showConfirmationDialog(deleteAppsDialogId, getString(R.string.saved_apps_delete_confirmation_title),
                        getString(R.string.saved_apps_delete_confirmation_message));
            }
            else {
                if(appsAdapter.getApps().size() > 0){
                    Snackbar.make(appsList, R.string.saved_apps_delete_apps_not_selected, Snackbar.LENGTH_SHORT).show();
                }
                else{
                    Snackbar.make(emptyView, R.string.saved_apps_delete_apps_not_selected, Snackbar.LENGTH_SHORT).show();
                }
            }
        }
        else if(R.id.image_button_refresh == v.getId()){
            startLoadApps();
        }
        else if(R.id.image_button_clear_temporary_folder == v.getId()){
            showConfirmationDialog(clearTempDialogId, getString(R.string.saved_apps_clearing_temporary_confirmation_title),
                    getString(R.string.saved_apps_clearing_temporary_confirmation_message));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = false;
        if (selectedApp != null && item.getItemId() == R.id.context_menu_saved_apps_delete) {
            consumed = true;
            // The length is read and subtracted before deleting, because File.length() returns 0
            // once the file is gone. Example: with shareFolderSize 10000 and a 4000-byte file, the
            // total becomes 6000 before the size view is redrawn.
            File deleteFile = new File(selectedApp.getApkPath());
            shareFolderSize -= deleteFile.length();
            deleteFile.delete();
            updateSizeView();
            // The entry is also removed from the static list, so a recreated activity does not
            // show it again, and the adapter is given the shortened list.
            if (savedApps.contains(selectedApp)) {
                savedApps.remove(selectedApp);
                appsAdapter.setApps(savedApps);
                appsAdapter.notifyItemRangeChanged(0, savedApps.size());
            }
        }
        return consumed || super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadSortPreferences creates the adapter that bindViews attaches, and the
        // restored sizes must be in place before updateSizeView runs below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_apps);

        loadSortPreferences();
        initState();
        bindViews();
        setupToolbar();
        setupAdView();

        if (savedInstanceState != null) {
            savedInstanceState.getParcelableArrayList(selectedAppsStateKey);
            loadingDialogShowing = savedInstanceState.getBoolean(loadingDialogShowingStateKey, false);
            loadingCancelable = savedInstanceState.getBoolean(loadingCancelableStateKey, false);
            loadingCancelOnTouchOutside = savedInstanceState.getBoolean(loadingCancelOnTouchOutsideStateKey, false);
            loadingMessage = savedInstanceState.getString(loadingMessageStateKey);
            shareFolderSize = savedInstanceState.getLong(shareFolderSizeStateKey);
            tempFolderSize = savedInstanceState.getLong(tempFolderSizeStateKey);
        }
        // A null static list means nothing is loaded yet, so a load starts; otherwise the kept
        // list is shown without reading storage again.
        if(savedApps == null) {
            startLoadApps();
        }
        else {
            appsAdapter.setApps(savedApps);
            updateSizeView();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.context_menu_saved_apps, menu);
        // Each row view carries its AppEntry as its tag; the entry is kept so
        // onContextItemSelected knows which file to delete.
        selectedApp = (AppEntry) v.getTag();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.saved_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Icons sit in a static cache that outlives this activity, so their drawable callbacks are
        // cleared to drop the references back to this activity's views.
        for (Map.Entry<String, Drawable> entry : getIconCache().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setCallback(null);
            }
        }
        for(AppEntry entry : appsAdapter.getApps()){
            if(entry.getIcon() != null){
                entry.getIcon().setCallback(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            consumed = true;
            finish();
        }
        return consumed || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Only the dialog window is closed; loadingDialogShowing is left unchanged so onResume
        // shows the dialog again.
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // All three request codes follow one pattern. If permission is granted in the foreground,
        // the job starts now; if it is granted in the background, the job's pending flag is set
        // for onResume. A denial offers a retry when a rationale should be shown, or an
        // open-settings action otherwise. An empty result array counts as a denial, and unknown
        // codes go to the parent class.
        boolean shouldShowRequestPermissionRationale = shouldShowPermissionRationale();
        switch (requestCode){
            case clearTempRequestCode:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(isInForeground()){
                        startClearTempFolder();
                    }
                    else {
                        pendingClearTempFolder = true;
                    }
                }
                else{
                    if(shouldShowRequestPermissionRationale){
                        Snackbar.make(appsList, R.string.saved_apps_clearing_temporary_folder_failed,
                                Snackbar.LENGTH_LONG).setAction(R.string.try_again,
                                new ClearTempRetryListener(this)).show();
                    }
                    else {
                        Snackbar.make(appsList, R.string.need_write_to_external_permission,
                                Snackbar.LENGTH_LONG).setAction(R.string.open_settings,
                                new OpenSettingsClickListener(this)).show();
                    }
                }
                break;
            case deleteAppsRequestCode:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(isInForeground()){
                        startDeleteApps();
                    }
                    else {
                        pendingDeleteApps = true;
                    }
                }
                else{
                    if(shouldShowRequestPermissionRationale){
                        Snackbar.make(appsList, R.string.saved_apps_deleting_apps_failed,
                                Snackbar.LENGTH_LONG).setAction(R.string.try_again,
                                new DeleteAppsRetryListener(this)).show();
                    }
                    else {
                        Snackbar.make(appsList, R.string.need_write_to_external_permission,
                                Snackbar.LENGTH_LONG).setAction(R.string.open_settings,
                                new OpenSettingsClickListener(this)).show();
                    }
                }
                break;
            case loadAppsRequestCode:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if(isInForeground()){
                        startLoadApps();
                    }
                    else {
                        pendingLoadApps = true;
                    }
                }
                else{
                    if(shouldShowRequestPermissionRationale){
                        Snackbar.make(appsList, R.string.need_write_to_external_permission,
                                Snackbar.LENGTH_LONG).setAction(R.string.try_again,
                                new LoadAppsRetryListener(this)).show();
                    }
                    else {
                        Snackbar.make(appsList, R.string.need_write_to_external_permission,
                                Snackbar.LENGTH_LONG).setAction(R.string.open_settings,
                                new OpenSettingsClickListener(this)).show();
                    }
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
        // Reopens a loading dialog closed by onPause, then runs any job whose permission arrived
        // while the activity was in the background.
        if (loadingDialogShowing) {
            showLoadingDialog(loadingMessage, loadingCancelable, loadingCancelOnTouchOutside);
        }
        if(pendingDeleteApps){
            startDeleteApps();
        }

        if(pendingClearTempFolder){
            startClearTempFolder();
        }

        if(pendingLoadApps){
            startLoadApps();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected entries are copied into a new ArrayList because putParcelableArrayList
        // takes only that type.
        outState.putParcelableArrayList(selectedAppsStateKey,
                new ArrayList<>(appsAdapter.getSelectedApps()));
        outState.putBoolean(loadingDialogShowingStateKey, loadingDialogShowing);
        outState.putBoolean(loadingCancelableStateKey, loadingCancelable);
        outState.putBoolean(loadingCancelOnTouchOutsideStateKey, loadingCancelOnTouchOutside);
        outState.putString(loadingMessageStateKey, loadingMessage);
        outState.putLong(shareFolderSizeStateKey, shareFolderSize);
        outState.putLong(tempFolderSizeStateKey, tempFolderSize);
    }

    protected void startClearTempFolder(){
        // The pending flag is cleared first so onResume will not start the job again. If a
        // fragment of the right type is already attached under the tag, nothing is added and that
        // task keeps running. Without write permission, the request result comes back through
        // onRequestPermissionsResult with clearTempRequestCode.
        pendingClearTempFolder = false;
        if(hasWritePermission()){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(clearTempFolderTag);
            if (!(fragment instanceof ClearTempFolderTask)) {
                fragment = new ClearTempFolderTask();
                getSupportFragmentManager().beginTransaction().add(fragment, clearTempFolderTag).commit();
            }
        }
        else{
            requestWritePermission(clearTempRequestCode);
        }
    }

    /**
     * Same steps as startClearTempFolder, for the delete task and deleteAppsRequestCode.
     */
    protected void startDeleteApps(){
        pendingDeleteApps = false;
        if(hasWritePermission()){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(deleteAppsTag);
            if (!(fragment instanceof DeleteAppsTask)) {
                fragment = new DeleteAppsTask();
                getSupportFragmentManager().beginTransaction().add(fragment, deleteAppsTag).commit();
            }
        }
        else{
            requestWritePermission(deleteAppsRequestCode);
        }
    }

    /**
     * Same steps again, for the loading task; refresh, onCreate, onResume and the permission
     * result all start a load through here.
     */
    protected void startLoadApps(){
        pendingLoadApps = false;
        if(hasWritePermission()){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(dataLoaderTag);
            if (!(fragment instanceof AppDataLoaderTask)) {
                fragment = new AppDataLoaderTask();
                getSupportFragmentManager().beginTransaction().add(fragment, dataLoaderTag).commit();
            }
        }
        else{
            requestWritePermission(loadAppsRequestCode);
        }
    }

    public BaseTask.ResultCallback<SavedAppsLoader.Result> getDataLoaderCallback() {
        if (dataLoaderCallback == null) {
            dataLoaderCallback = new LoadAppsCallback(this);
        }
        return dataLoaderCallback;
    }
}
