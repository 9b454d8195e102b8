/*
 * Backs a RecyclerView of app rows. setApps and filter rebuild the shown list from the caller's
 * full list, applying the system-app switch and the label query. sort reorders that shown list in
 * place. bind fills each row: it tags the row, fetches the icon through iconFor and the shared
 * cache, and tap handling tells the SelectionListener. setShowSystemApps, setHost and
 * setSelectionListener only store values. The switch applies at the next filter, and the host only
 * to rows created afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import br.com.solvenex.android.miapk.R;

/**
 * Shows app entries as selectable rows. System apps are left out unless setShowSystemApps(true).
 * Tapping a row toggles its selection; a long press opens the host's context menu, and the row's
 * tag is its entry.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * Used only for PackageManager lookups in loadIcon.
     */
    private final Context context;
    /**
     * Shared with the loaders: icons they cached are reused here, and icons loaded here are
     * visible to them.
     */
    private final HashMap<String, Drawable> iconCache;
    /**
     * Holds the shown entries only. filter replaces the whole list, so a list obtained earlier
     * from getApps goes stale.
     */
    private List<AppEntry> apps = new ArrayList<>();
    /**
     * When null, rows are created without a context menu.
     */
    private Activity host;
    private boolean showSystemApps;
    private SelectionListener selectionListener;

    public AppListAdapter(Context context, HashMap<String, Drawable> iconCache) {
        this.context = context;
        this.iconCache = iconCache;
    }

    public void setHost(Activity host) {
        this.host = host;
    }

    public void setShowSystemApps(boolean showSystemApps) {
        this.showSystemApps = showSystemApps;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The shown list itself; callers may add to it and then call sort.
     */
    public List<AppEntry> getApps() {
        return apps;
    }

    /**
     * Only shown entries count; an entry that was selected and then hidden by a filter is left
     * out.
     */
    public List<AppEntry> getSelectedApps() {
        List<AppEntry> selected = new ArrayList<>();
        for (AppEntry app : apps) {
            if (app.isSelected()) {
                selected.add(app);
            }
        }
        return selected;
    }

    public void setApps(List<AppEntry> apps) {
        // An empty query is contained in every label, so only the system-app rule decides what is
        // shown.
        filter(apps, "");
    }

    public void sort(AppSorter sorter) {
        // The order lasts only until the next filter, which rebuilds the list in the order of its
        // input.
        Collections.sort(apps, sorter);
        notifyDataSetChanged();
    }

    /**
     * Shows the entries of all (null: none) whose label contains query, ignoring case. The shown
     * list is a new list, so all is never changed.
     */
    public void filter(List<AppEntry> all, String query) {
        // Both sides are lowercased with the default locale, so the query "MER" matches the label
        // "Camera".
        String needle = query.toLowerCase(Locale.getDefault());
        List<AppEntry> shown = new ArrayList<>();

        if (all != null) {
            for (AppEntry app : all) {
                if ((showSystemApps || !app.isSystem())
                        && app.getLabel().toLowerCase(Locale.getDefault()).contains(needle)) {
                    shown.add(app);
                }
            }
        }

        apps = shown;
        notifyDataSetChanged();
    }

    /**
     * Selects every shown entry, or clears them all when all are already selected.
     */
    public void toggleSelectAll() {
        // An empty list leaves allSelected true, so no entry changes, but the listener is still
        // told. With three entries, two of them selected, allSelected ends false and all three
        // become selected.
        boolean allSelected = true;
        for (AppEntry app : apps) {
            allSelected &= app.isSelected();
        }

        for (AppEntry app : apps) {
            app.setSelected(!allSelected);
        }

        notifyDataSetChanged();
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * The entry's own icon, else the cached one, else the icon loaded now and cached.
     */
    private Drawable iconFor(AppEntry app) {
        // The cache is consulted only when the entry carries no icon, as with an unparcelled
        // entry.
        Drawable icon = app.getIcon();

        if (icon == null) {
            icon = iconCache.get(app.getPackageName());
        }

        if (icon == null) {
            icon = loadIcon(app);
            iconCache.put(app.getPackageName(), icon);
        }

        return icon;
    }

    /**
     * An installed app's icon, else the default icon. Saved APKs get theirs from SavedAppsLoader.
     */
    private Drawable loadIcon(AppEntry app) {
        PackageManager pm = context.getPackageManager();

        try {
            return pm.getApplicationIcon(app.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_item, parent, false);

        if (host != null) {
            // Rows are recycled, so each view is registered once, when it is created.
            host.registerForContextMenu(row);
        }

        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Told whenever a tap or select-all changes the selection.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * One row; a tap toggles the selection of the entry it shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;
        private final TextView details;
        private final CheckBox selected;

        ViewHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.app_icon);
            name = row.findViewById(R.id.app_name);
            details = row.findViewById(R.id.app_details);
            selected = row.findViewById(R.id.app_selected);
            // The box only shows the state; taps go to the row.
            selected.setClickable(false);
            selected.setFocusable(false);
            row.setOnClickListener(this);
        }

        void bind(AppEntry app) {
            // onClick and the host's context menu read this tag to find the entry.
            itemView.setTag(app);
            icon.setImageDrawable(iconFor(app));
            name.setText(app.getLabel());
            // The details line is the version name, then " - ", then the formatted APK size.
            details.setText(app.getVersionName() + " - "
                    + CacheDirs.formatSize(app.getApkSize(), false));
            selected.setChecked(app.isSelected());
        }

        @Override
        public void onClick(View row) {
            AppEntry app = (AppEntry) row.getTag();
            app.setSelected(!app.isSelected());
            // Only this row is rebound, not the whole list.
            bind(app);
            notifySelectionChanged();
        }
    }
}
