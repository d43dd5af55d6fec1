/*
 * Supplies the rows of a grid that shows bubble images read from the app's assets. It holds the
 * caller's list of FrameImage items. Each bind decodes the asset at the item's path and scales it
 * to a third of the screen width and half that in height, reusing row views through a ViewHolder
 * kept in the view tag.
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

public class BubbleAdapter extends BaseAdapter {

    private List<FrameImage> listBubble = new ArrayList<>();

    private LayoutInflater inflater;
    private Activity _activity;

    public BubbleAdapter(Activity activity, List<FrameImage> listBubble) {
        this._activity = activity;
        // The caller's list is kept by reference and replaces the empty default; getCount and
        // getView read it directly.
        this.listBubble =  listBubble;
        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return listBubble.size();
    }

    @Override
    public Object getItem(int position) {

        return listBubble.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. The holder stored in its tag
        // spares findViewById on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_grid_bubble, null);

            holder = new ViewHolder();

            holder.mImageView = convertView.findViewById(R.id.imgBubble);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FrameImage item = listBubble.get(position);

        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        try {
            InputStream ims = _activity.getAssets().open(item.getPath());

            DisplayMetrics displaymetrics = new DisplayMetrics();
            _activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // For a 1080-pixel-wide screen, width = 360 and height = 360 - 180 = 180, so each
            // bubble is scaled to 360x180.
            int width = displaymetrics.widthPixels / 3;
            int height = width - width / 2;

            Bitmap mBitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            // Passing false scales without bilinear filtering.
            holder.mImageView.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, width, height, false));
        } catch (IOException ex) {
            Log.d("Error read img", ex.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
    }
}
