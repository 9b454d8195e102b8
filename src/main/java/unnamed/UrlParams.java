/*
 * Builds the utm_term suffix from the app's own version name, for store links that already carry a
 * query string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Campaign parameters appended to store links.
 */
public final class UrlParams {

    /**
     * "&utm_term=" and this app's URL-encoded version name; empty if the version can't be read.
     */
    public static String getCampaignParams(Context context) {
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Example: version "1.2 beta" gives "&utm_term=1.2+beta", because URLEncoder turns a
            // space into '+'.
            return "&utm_term=" + URLEncoder.encode(version, "UTF-8");
        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
