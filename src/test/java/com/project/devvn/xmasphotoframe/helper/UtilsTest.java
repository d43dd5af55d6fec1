/*
 * Writes a 30×20 PNG into an activity's cache directory and checks that Utils, built on that
 * activity, maps a file Uri back to the same path and decodes it to a bitmap. It also checks that
 * both calls return null for a null Uri.
 */
package com.project.devvn.xmasphotoframe.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void pathAndBitmapOfAnImageUri() throws Exception {
        // A plain Activity is enough here, since Utils only needs it as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Utils utils = new Utils(activity);
        Uri uri = Uri.fromFile(file);
        // For a file-scheme Uri the expected path is exactly the File's own path string.
        assertEquals(file.getPath(), utils.getPath(uri));
        assertNotNull(utils.getBitmap(uri));
        assertNull(utils.getPath(null));
        assertNull(utils.getBitmap(null));
    }
}
