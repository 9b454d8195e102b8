/*
 * Starts MainActivity after seeding one APK file per package name, then prints what the activity
 * lists and renders its screen to a PNG. The copies are made before startMain so the files already
 * exist when the activity starts.
 */
package br.com.solvenex.android.miapk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import unnamed.AppEntry;

/**
 * The README's start command: runs the app on the test device, whose packages get real APK files
 * (the app's own resource package), prints the listed apps and saves target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        for (String pkg : new String[]{"com.example.notes", "com.example.camera", "com.example.systemui"}) {
            // REPLACE_EXISTING lets the test run again over files left by an earlier run; without
            // it Files.copy throws FileAlreadyExistsException.
            Files.copy(new File("target/resources.ap_").toPath(),
                    new File(app.getFilesDir(), pkg + ".apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity activity = startMain();
        for (AppEntry entry : activity.appsAdapter.getApps()) {
            System.out.println("Listed: " + entry.getLabel() + " " + entry.getVersionName() + " "
                    + entry.getApkPath());
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
