/*
 * Wraps an Activity so its content resolver can turn image URIs into file paths or bitmaps, and so
 * asset images can be loaded scaled to half the screen width. Every instance method depends on the
 * Activity passed to the constructor. The static getAllFont needs no Activity and builds a fixed
 * list of fonts.
 */
package com.project.devvn.xmasphotoframe.helper;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.project.devvn.xmasphotoframe.object.Font;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    private Activity context;

    public Utils(Activity context) {
        this.context = context;
    }

    /**
     * Returns null for a null uri or a cursor with no row; falls back to the uri's own path when
     * the resolver gives no cursor.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                // Throws IllegalArgumentException if the provider has no DATA column. moveToFirst
                // handles the empty-cursor case, and the cursor is closed whether or not a row
                // exists.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst())
                    path = cursor.getString(column_index);
                cursor.close();
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    public Bitmap getBitmap(Uri uri) {
        Bitmap bm = null;
        if (uri == null) {
            return null;
        }
        // Read failures are only printed, so callers get null back and must check for it.
        try {
            bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    public Bitmap decodeBubble(String asset, boolean isSticker) {
        Bitmap result = null;
        // Catching Exception here also covers runtime errors, such as a null bitmap reaching
        // createScaledBitmap when decodeStream cannot decode the asset.
        try {
            result = decodeBitmapFromAsset(asset, isSticker);
        } catch (Exception ex) {
            Log.d("Error read img", ex.getMessage());
        }

        return result;
    }

    private Bitmap decodeBitmapFromAsset(String assetsPath, boolean isSticker) {
        Bitmap result = null;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Target size: stickers are square at half the screen width, and bubbles are three
            // quarters as tall using integer division. For example, widthPixels 1080 gives 540x540
            // or 540x405.
            int mwidth = (dm.widthPixels / 2);
            int mheight = 0;
            if (isSticker) {
                mheight = mwidth;
            } else {
                mheight = mwidth - mwidth / 4;
            }
            InputStream istr = context.getAssets().open(assetsPath);

            result = BitmapFactory.decodeStream(istr);
            istr.close();
            // The decoded image is stretched to the target size, ignoring its own aspect ratio.
            result = Bitmap.createScaledBitmap(result, mwidth, mheight, true);
        } catch (IOException e) {
            Log.d("Error read img", e.getMessage());
        }

        return result;
    }

    public static List<Font> getAllFont() {
        List<Font> result = new ArrayList<>();
        // Entries are numbered 1 to 33; for example, i = 3 gives "Font Example 3" with the path
        // "fonts/font (3).ttf".
        for (int i = 1; i <= 33; i++) {
            String strName = "Font Example " + String.valueOf(i);
            String strPath = "fonts/font (" + String.valueOf(i) +").ttf";

            Font font = new Font(strName, strPath);
            result.add(font);
        }
        return result;
    }
}
