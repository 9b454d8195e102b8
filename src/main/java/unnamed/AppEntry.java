/*
 * Holds fixed data for one app or APK, plus two mutable extras: the selection flag and the icon.
 * The Parcel constructor and writeToParcel must keep the same field order, because a parcel
 * carries no names. selected travels with the entry but icon does not. An unparcelled entry
 * therefore has a null icon, and AppListAdapter.iconFor falls back to its cache.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app or saved APK shown in a list. Two entries are equal when they point at the same APK
 * file. The icon is not parcelled.
 */
public class AppEntry implements Parcelable {

    /**
     * Required by Parcelable so the framework can rebuild entries and arrays from a parcel.
     */
    public static final Creator<AppEntry> CREATOR = new Creator<AppEntry>() {
        @Override
        public AppEntry createFromParcel(Parcel in) {
            return new AppEntry(in);
        }

        @Override
        public AppEntry[] newArray(int size) {
            return new AppEntry[size];
        }
    };

    private final String packageName;
    private final String label;
    private final String versionName;
    private final int versionCode;
    private final String apkPath;
    private final long apkSize;
    private final long lastModified;
    private final int uid;
    private final boolean system;
    /**
     * The public constructor leaves it false; taps and select-all in the list change it.
     */
    private boolean selected;
    /**
     * transient has no effect on parcelling; the icon is left out only because writeToParcel never
     * writes it.
     */
    private transient Drawable icon;

    public AppEntry(String packageName, String label, String versionName, int versionCode,
                    String apkPath, long apkSize, long lastModified, int uid, boolean system) {
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.apkPath = apkPath;
        this.apkSize = apkSize;
        this.lastModified = lastModified;
        this.uid = uid;
        this.system = system;
    }

    private AppEntry(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(),
                in.readLong(), in.readLong(), in.readInt(), in.readInt() != 0);
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(apkPath);
        dest.writeLong(apkSize);
        dest.writeLong(lastModified);
        dest.writeInt(uid);
        dest.writeInt(system ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkPath() {
        return apkPath;
    }

    public long getApkSize() {
        return apkSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getUid() {
        return uid;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        // Package name and version are ignored. Two entries for the same package but different
        // files differ, and an installed app never equals its saved copy.
        return o instanceof AppEntry && apkPath.equals(((AppEntry) o).apkPath);
    }

    @Override
    public int hashCode() {
        // Derived from apkPath alone, matching equals. Selection and icon can change without
        // moving an entry within a hash set.
        return apkPath.hashCode();
    }
}
