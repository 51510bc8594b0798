/*
 * Adapter for the social-links grid: three parallel lists give, for each position, an icon
 * resource, a key and a value, and getView fills a recycled or newly inflated grid_item_social
 * cell from them. The count comes from keys alone, so values and images must be at least as long
 * or getView throws IndexOutOfBoundsException. The lists are held by reference, so later changes
 * by the caller show once notifyDataSetChanged is called.
 */
package com.lanmetia.social;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetia.dec_201812031130.R;

import java.util.ArrayList;

/**
 * Social grid adapter: an icon per link, its key and value kept in hidden TextViews
 */
public class ImageAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> keys;
    private ArrayList<String> values;
    private ArrayList<Integer> images;

    public ImageAdapter(Activity activity, ArrayList<String> keys, ArrayList<String> values, ArrayList<Integer> images) {
        this.activity = activity;
        this.keys = keys;
        this.values = values;
        this.images = images;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        // The item at a position is its key string, not its value.
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_item_social, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.grid_item_image)).setImageResource(images.get(position));
        ((TextView) convertView.findViewById(R.id.grid_item_key)).setText(keys.get(position));
        ((TextView) convertView.findViewById(R.id.grid_item_value)).setText(values.get(position));
        return convertView;
    }
}
