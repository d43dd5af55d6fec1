/*
 * Supplies the rows of a grid of frame images read from the app's assets. It holds the caller's
 * list of FrameImage items. On each bind it decodes the asset at the item's path and scales it to
 * a portrait tile one third of the screen wide and one and a half times as tall, reusing row views
 * through a ViewHolder in the view tag.
 */
package com.project.devvn.xmasphotoframe.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.project.devvn.xmasphotoframe.object.FrameImage;

import dev4wife.project.xmas.imageframe.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GridFrameAdapter extends BaseAdapter {

    private List<FrameImage> listFrame = new ArrayList<>();

    private LayoutInflater inflater;
    private Activity _activity;

    public GridFrameAdapter(Activity activity, List<FrameImage> listFrame) {
        this._activity = activity;
        // The list is kept by reference; getCount and getView read it directly.
        this.listFrame =  listFrame;
        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return listFrame.size();
    }

    @Override
    public Object getItem(int position) {

        return listFrame.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; its holder is stored in the tag
        // so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_grid, null);

            holder = new ViewHolder();

            holder.mImageView = convertView.findViewById(R.id.imgItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FrameImage item = listFrame.get(position);

        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        try {
            InputStream ims = _activity.getAssets().open(item.getPath());

            DisplayMetrics displaymetrics = new DisplayMetrics();
            // Screen metrics are read again on every bind, so the tile size follows the current
            // display width.
            _activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels / 3;
            // For a 1080-pixel-wide screen, width = 360 and height = 360 + 180 = 540, a 2:3 tile.
            int height = width + width / 2;

            Bitmap mBitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            // Passing true scales with bilinear filtering, unlike the bubble grid.
            holder.mImageView.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, width, height, true));
        } catch (IOException ex) {
            Log.d("Error read img", ex.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
    }
}
