package com.project.devvn.xmasphotoframe.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves or shares what a content view shows: the background with every bubble and sticker on it.
 */
public class Common {

    /**
     * Writes the view as a JPEG in the public Pictures folder and tells the user where it is.
     */
    public static void saveImageContentView(Context context, View contentView) {
        try {
            File file = writeContentView(contentView,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            Toast.makeText(context, "Image saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException ex) {
            Log.d("Error save img", ex.getMessage());
            Toast.makeText(context, "Could not save image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the view as a JPEG in the cache folder and offers it to other apps through a
     * FileProvider uri they are allowed to read.
     */
    public static void shareContentView(Activity activity, View contentView) {
        try {
            File file = writeContentView(contentView, activity.getCacheDir());
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Share image"));
        } catch (IOException ex) {
            Log.d("Error share img", ex.getMessage());
            Toast.makeText(activity, "Could not share image", Toast.LENGTH_SHORT).show();
        }
    }

    private static File writeContentView(View contentView, File folder) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(),
                Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(bitmap));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = new File(folder, "xmas_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return file;
    }
}
