/*
 * ServerActionMenu variant whose add creates TimerActionItem entries and whose listener receives
 * them as TimerActionItem, by wrapping it in a base listener that casts each selected item. The
 * cast holds only while every item enters through this class's add.
 */
package com.lanmetia.utilities;

import android.content.Context;

public class TimerActionMenu extends ServerActionMenu {
    public interface OnItemSelectedListener {
        void onItemSelected(TimerActionItem item);
    }

    public TimerActionMenu(Context context){
        super(context);
    }

    @Override
    public TimerActionItem add(int id, String title){
        TimerActionItem item = new TimerActionItem(id, title);
        items.add(item);
        return item;
    }

    /**
     * An overload rather than an override, since the parameter type differs; the inherited setter
     * still accepts a base listener.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener){
        super.setOnItemSelectedListener(new ServerActionMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ServerActionItem item) {
                listener.onItemSelected((TimerActionItem) item);
            }
        });
    }
}
