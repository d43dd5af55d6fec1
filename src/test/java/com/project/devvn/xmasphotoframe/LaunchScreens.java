/*
 * Resolves every launcher activity declared in the app's own package, drives each through
 * Robolectric's full start-up with an intent like the one a home screen sends, then draws its
 * decor view into an ARGB bitmap and saves it as a PNG. One test covers every entry, so each
 * activity must start and lay out without error.
 */
package com.project.devvn.xmasphotoframe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertFalse;

/**
 * The start command (README): starts each launcher entry of the manifest as Android does and
 * writes a screenshot of its window to target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreens {

    @Test
    public void startEachLauncherEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's manifest, so launcher entries of other
        // installed packages are never started.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        // An empty result fails the test, so a manifest without a launcher entry cannot pass
        // silently.
        assertFalse(entries.isEmpty());
        for (ResolveInfo entry : entries) {
            String name = entry.activityInfo.name;
            // setup() runs create, start, resume and visible, so the decor view is laid out with a
            // real size before it is drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    new Intent(launcher).setClassName(app, name)).setup().get();
            View window = activity.getWindow().getDecorView();
            // The size comes from the laid-out decor view, and createBitmap throws if either side
            // is zero.
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screen));
            // Files are named by simple class name, so two entries with the same simple name in
            // different packages overwrite one file, and a missing target directory makes the
            // stream constructor throw.
            File file = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + name + ", screenshot " + file.getAbsolutePath());
        }
    }
}
