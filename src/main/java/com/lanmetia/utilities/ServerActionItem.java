/*
 * Entry of ServerActionMenu: a fixed id read through getItemId, a title and an optional icon shown
 * in its row.
 */
package com.lanmetia.utilities;

import android.graphics.drawable.Drawable;

public class ServerActionItem {
    private int id;
    public String title;
    public Drawable icon;

    public ServerActionItem(int id, String title){
        this.id = id;
        this.title = title;
    }

    public int getItemId(){
        return id;
    }

    public void setIcon(Drawable icon){
        this.icon = icon;
    }
}
