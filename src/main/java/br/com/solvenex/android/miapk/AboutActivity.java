/*
 * Shows the credits layout and sets its title to the app name, then " v", then the installed
 * versionName. A version "2.1" gives a title ending in " v2.1".
 */
package br.com.solvenex.android.miapk;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Credits screen, titled with the app name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView title = findViewById(R.id.about_title);
        try {
            // The version comes from this package's own PackageInfo, fetched with no extra flags.
            // getString resolves the name in the current locale.
            title.setText(getString(R.string.app_name) + " v"
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
