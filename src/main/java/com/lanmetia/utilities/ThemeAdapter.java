/*
 * List adapter for a theme picker: each row shows a ThemeAdapterHolder's color swatch and title,
 * and a radio button checked only at the selected position, which starts from the stored
 * "positionoftheme". Tapping a row moves the selection, saves the position and color name under
 * "positionofthemetemp" and "themecolortemp", and redraws every row. It never writes
 * "positionoftheme" itself.
 */
package com.lanmetia.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanmetia.dec_201812031130.R;

import java.util.ArrayList;

public class ThemeAdapter extends ArrayAdapter<ThemeAdapterHolder> {
    public GetThis gt;
    private int selected;

    public ThemeAdapter(Context context, ArrayList<ThemeAdapterHolder> lists){
        super(context, 0, lists);
        gt = new GetThis(context);
        selected = gt.getThisInt("positionoftheme");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ThemeAdapterHolder theme = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_theme_list, parent, false);
        }
        convertView.findViewById(R.id.themeColor).setBackgroundColor(ContextCompat.getColor(getContext(), theme.colorRes));
        ((TextView) convertView.findViewById(R.id.themeTitle)).setText(theme.title);
        ((RadioButton) convertView.findViewById(R.id.themeCheck)).setChecked(position == selected);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                gt.saveThisInt("positionofthemetemp", position);
                gt.saveThisString("themecolortemp", theme.colorName);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
