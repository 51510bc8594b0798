/*
 * Popup list menu: callers add items, set a header title and a listener, then call show, which
 * inflates action_menu, fills its ListView with one icon-and-title row per item and opens it as a
 * dropdown below the anchor. Tapping a row dismisses the popup and passes that item to the
 * listener, which must be set before show because the click handler calls it directly.
 */
package com.lanmetia.utilities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmetia.dec_201812031130.R;

import java.util.ArrayList;

public class ServerActionMenu {
    public Context context;
    private String title;
    /**
     * Protected so TimerActionMenu's add can append its own item type to the same list.
     */
    protected ArrayList<ServerActionItem> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(ServerActionItem item);
    }

    public ServerActionMenu(Context context){
        this.context = context;
    }

    public void setHeaderTitle(String title){
        this.title = title;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    public ServerActionItem add(int id, String title){
        ServerActionItem item = new ServerActionItem(id, title);
        items.add(item);
        return item;
    }

    public void show(View anchor){
        // Inflated without a parent, so the popup's size comes from the WRAP_CONTENT values given
        // to PopupWindow below.
        View view = LayoutInflater.from(context).inflate(R.layout.action_menu, null);
        ((TextView) view.findViewById(R.id.actionMenuTitle)).setText(title);
        ListView list = (ListView) view.findViewById(R.id.actionMenuList);
        // The final true makes the popup focusable, so it receives the back key.
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Resource 0 is never used because getView inflates its own row; ArrayAdapter keeps this
        // same items list rather than a copy.
        list.setAdapter(new ArrayAdapter<ServerActionItem>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.action_menu_item, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.actionItemIcon)).setImageDrawable(getItem(position).icon);
                ((TextView) convertView.findViewById(R.id.actionItemTitle)).setText(getItem(position).title);
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position indexes items directly, which works because the adapter shows that very
                // list in its order.
                popup.dismiss();
                listener.onItemSelected(items.get(position));
            }
        });
        // a background lets API 21-22 dismiss on outside touch and back
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.showAsDropDown(anchor);
    }
}
