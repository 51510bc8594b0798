/*
 * Shows a list of phone numbers, one row per entry, each with a call button and, only for entries
 * whose type is "mobile", an SMS button. getView fills or reuses a row view, then wires the row's
 * buttons to its entry. Both buttons hand off to another app through an Intent started from the
 * stored context, so that context must be able to start activities. Nothing is shared between rows
 * except the adapter's fields, which are reassigned on every row.
 */
package com.lanmetia.utilities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetia.dec_201812031130.R;

import java.util.ArrayList;
import java.util.List;

public class CallTextAdapter extends ArrayAdapter<CallTextAdapterNumbers> {
    public Context context;
    private PopupWindow mPopupWindow;
    /**
     * The items list is handed straight to ArrayAdapter, and the resource id 0 is never used
     * because getView inflates its own layout.
     */
    public CallTextAdapter(Context context, ArrayList<CallTextAdapterNumbers> lists, String str){
        super(context,0, lists);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // The row's model; its phone and type fields decide the text and which buttons are
            // active.
            final CallTextAdapterNumbers numbers = getItem(position);
            // Recycled rows are reused as they are, so every view property set below must be set
            // on every call, or a row keeps state from the entry it showed before.
            if(convertView == null){
                // attachToRoot is false because the list adds the returned view to the parent
                // itself.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calltext_list, parent, false);
            }

            TextView dialog_calltext_action_phoneNumber = (TextView)convertView.findViewById(R.id.dialog_calltext_action_phoneNumber);
            ImageView dialog_calltext_actionCall = (ImageView)convertView.findViewById(R.id.dialog_calltext_actionCall);
            ImageView dialog_calltext_actionSMS = (ImageView)convertView.findViewById(R.id.dialog_calltext_actionSMS);

            // initialize a pop up window type
            mPopupWindow = new PopupWindow(context);
            // close the popup window on touch outside
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // Writing the constant first means a null type simply counts as not mobile instead of
            // throwing.
            if("mobile".equals(numbers.type)) {
                dialog_calltext_actionSMS.setVisibility(View.VISIBLE);
                dialog_calltext_actionSMS.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            // The number is URI-encoded so characters such as '+' or '#' survive
                            // in the smsto: URI, and it is also passed as the "address" extra.
                            sendIntent.setData(Uri.parse("smsto:" + Uri.encode(numbers.phone)));
                            sendIntent.putExtra("address", numbers.phone);
                            sendIntent.putExtra("sms_body", "");
                            PackageManager pm = context.getPackageManager();
                            List<ResolveInfo> activities = pm.queryIntentActivities(sendIntent, 0);
                            // prefer an SMS app among the matching activities
                            for (int i = 0; i < activities.size(); i++) {
                                ResolveInfo info = activities.get(i);
                                String packageName = info.activityInfo.packageName;
                                if(packageName.contains("sms")) {
                                    sendIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                                }
                            }
                            context.startActivity(sendIntent);
                        }
                        catch(Exception e){
                            Log.e("SMS", numbers.phone, e);
                            Toast.makeText(context, "Unable to send SMS", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // A recycled row that last showed a mobile entry would otherwise keep its visible
                // SMS button.
                dialog_calltext_actionSMS.setVisibility(View.GONE);
            }
            dialog_calltext_actionCall.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                    // placed without the user confirming.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.phone));
                    context.startActivity(callIntent);
                    Log.d("CALL", numbers.phone);
                }
            });

            // Set on every call because a recycled view still holds the previous row's number.
            dialog_calltext_action_phoneNumber.setText(numbers.phone);
            return convertView;
    }
}
