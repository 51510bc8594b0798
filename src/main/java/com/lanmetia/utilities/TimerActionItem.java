/*
 * ServerActionItem subtype adding nothing, so TimerActionMenu listeners get a distinct type.
 */
package com.lanmetia.utilities;

public class TimerActionItem extends ServerActionItem {
    public TimerActionItem(int id, String title){
        super(id, title);
    }
}
