/*
 * Comparator handed to AppListAdapter.sort. compare picks a key by field, then negates the result
 * for DESC. The setters change the instance in place, so a sorter reused between sorts keeps its
 * last settings.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders app entries by label (ignoring case), APK size or APK modification time, ascending or
 * descending. Defaults to LABEL, ASC.
 */
public class AppSorter implements Comparator<AppEntry> {

    public enum Field {
        LABEL,
        APK_SIZE,
        APK_LAST_MODIFIED
    }

    public enum Order {
        ASC,
        DESC
    }

    private Field field = Field.LABEL;
    private Order order = Order.ASC;

    public void setField(Field field) {
        this.field = field;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public int compare(AppEntry a, AppEntry b) {
        int result;

        switch (field) {
            case APK_SIZE:
                // Long.compareTo returns -1, 0 or 1, so no subtraction can overflow. Sizes 10 and
                // 20 give -1 under ASC and 1 under DESC.
                result = Long.valueOf(a.getApkSize()).compareTo(b.getApkSize());
                break;
            case APK_LAST_MODIFIED:
                result = Long.valueOf(a.getLastModified()).compareTo(b.getLastModified());
                break;
            default:
                result = a.getLabel().compareToIgnoreCase(b.getLabel());
                break;
        }

        return order == Order.ASC ? result : -result;
    }
}
