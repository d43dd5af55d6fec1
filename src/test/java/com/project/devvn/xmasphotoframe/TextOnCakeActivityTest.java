/*
 * Runs the shared editor-screen checks from EditorScreenTest against TextOnCakeActivity, and adds
 * tests of its save flow. Those tests use the inherited activity, mainFrame, pick, idle and click.
 * A save without the storage permission must only request it. A grant in the result callback
 * writes the composed frame into the public Pictures directory and names the file in a toast,
 * while a refusal writes nothing.
 */
package com.project.devvn.xmasphotoframe;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.project.devvn.xmasphotoframe.helper.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import dev4wife.project.xmas.imageframe.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextOnCakeActivityTest extends EditorScreenTest {

    /**
     * Passed back as the permissions of the simulated result and later granted outright to the
     * shadow application.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected Class<? extends Activity> screen() {
        return TextOnCakeActivity.class;
    }

    @Override
    protected int stickerCount() {
        return 48;
    }

    /**
     * listFiles returns null when the directory does not exist, so this yields an empty array and
     * a count of zero before any save.
     */
    private static File[] pictures() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveAsksForPermissionThenWritesTheComposedFrame() {
        // A sticker is added first so the saved image has content whose pixels can be checked.
        pick(R.id.btnSticker, "Add sticker", 48, 0);
        idle();
        click(R.id.btnSave);
        // The permission is not yet held, so this save only records a request with the app's
        // request code and writes no file.
        assertEquals(AppConst.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, pictures().length);

        // The file is written inside this callback; if nothing were saved, pictures()[0] would
        // throw.
        activity.onRequestPermissionsResult(AppConst.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = pictures()[0];
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getAbsolutePath()));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // Equal widths show the saved image is the frame at its on-screen size.
        assertEquals(mainFrame.getWidth(), image.getWidth());
        // the red sticker in the middle, over the light background
        assertTrue(Color.green(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)) < 100);
        assertTrue(Color.green(image.getPixel(2, 2)) > 200);

        // Advances the main looper clock by one second and runs any tasks that fall due before the
        // second save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the permission now held, the next save writes directly without a new request,
        // giving a second file.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        click(R.id.btnSave);
        assertEquals(2, pictures().length);
    }

    @Test
    public void refusedPermissionSavesNothing() {
        click(R.id.btnSave);
        activity.onRequestPermissionsResult(AppConst.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You must grant permission to save image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pictures().length);
    }
}
