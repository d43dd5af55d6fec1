/*
 * Supplies the rows of a font list, each row showing the font's name drawn in that font. Rows are
 * recycled through a ViewHolder kept in the view tag, and each bind loads the Typeface from the
 * asset at the font's path.
 */
package com.project.devvn.xmasphotoframe.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.project.devvn.xmasphotoframe.object.Font;

import dev4wife.project.xmas.imageframe.R;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends BaseAdapter {

    private List<Font> listFont = new ArrayList<>();
    private Context mContext;

    private LayoutInflater inflater;

    public FontAdapter(Context ctx, List<Font> listFont) {
        this.mContext = ctx;
        // The caller's list is kept by reference and replaces the empty default list.
        this.listFont =  listFont;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return listFont.size();
    }

    @Override
    public Object getItem(int position) {

        return listFont.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_font_item, null);

            holder = new ViewHolder();

            holder.txtFontName = convertView.findViewById(R.id.txtFontName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Font item = listFont.get(position);
        // Name and typeface are set inside the same try. If the Typeface cannot be created,
        // neither is applied to this row and only the font name is logged.
        try {
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), item.getPath());

            holder.txtFontName.setText(item.getName());
            holder.txtFontName.setTypeface(typeface);
        }catch (Exception ex) {
            Log.d("Error", item.getName());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView txtFontName;
    }
}
