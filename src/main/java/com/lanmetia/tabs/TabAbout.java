/*
 * Fragment for the About tab showing the station name, description and any non-empty mobile and
 * landline numbers, all read through GetThis. Views are looked up from the host activity in
 * onActivityCreated, which runs before onResume, so updateContents can use them. Contents refresh
 * on each onResume and again whenever a "DATA_UPDATED" broadcast arrives while the fragment is
 * resumed. The receiver is registered in onResume and unregistered in onPause, so those two calls
 * must stay paired.
 */
package com.lanmetia.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmetia.dec_201812031130.R;
import com.lanmetia.utilities.CallTextAdapter;
import com.lanmetia.utilities.CallTextAdapterNumbers;
import com.lanmetia.utilities.GetThis;

import java.util.ArrayList;

/**
 * About tab fragment showing the station's name, description and phone numbers
 */
public class TabAbout extends Fragment {
    private static String TAG = "TabAbout";
    private GetThis gt;
    private TextView stationName, aboutContent;
    private ListView aboutNumbers;
    /**
     * Created on the first onResume and reused in later resume cycles.
     */
    private RadioUpdateReceiver radioUpdateReceiver; // Intent Receiver
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_about, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        gt = new GetThis(getActivity());
        stationName = (TextView) getActivity().findViewById(R.id.aboutStationName);
        aboutContent = (TextView) getActivity().findViewById(R.id.aboutContent);
        aboutNumbers = (ListView) getActivity().findViewById(R.id.aboutNumbers);
    }
    private void updateContents(){
        stationName.setText(gt.getThisString("name", ""));
        aboutContent.setText(gt.getThisString("about", ""));
        ArrayList<CallTextAdapterNumbers> numbers = new ArrayList<>();
        // Only numbers with a stored value get a row, mobile before landline; with just a landline
        // stored, the list has one row.
        for (String type : new String[]{"mobile", "landline"}) {
            String phone = gt.getThisString(type, "");
            if (!"".equals(phone)) {
                numbers.add(new CallTextAdapterNumbers(type, phone));
            }
        }
        // A new adapter replaces the old one on each refresh, so the list always matches the
        // current data.
        aboutNumbers.setAdapter(new CallTextAdapter(getActivity(), numbers, ""));
    }
    @Override
    public void onPause(){
        super.onPause();
        // Unregisters what onResume registered, so no broadcast reaches the fragment while it is
        // paused.
        if(radioUpdateReceiver != null){
            getActivity().unregisterReceiver(radioUpdateReceiver);
        }
    }
    @Override
    // Register Intents
    public void onResume(){
        super.onResume();
        if(radioUpdateReceiver == null){
            radioUpdateReceiver = new RadioUpdateReceiver();
        }
        // The overload taking flags exists from API 26; RECEIVER_EXPORTED also lets broadcasts
        // from other apps reach this receiver.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_UPDATED"), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_UPDATED"));
        }
        // Refreshes at once, so data changed while paused, when broadcasts were not received, is
        // still shown.
        updateContents();
    }
    // BroadcastReceiver to show the downloaded station data
    private class RadioUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, TAG + " Data Updated");
            // A receiver registered this way runs onReceive on the main thread, so the views can
            // be updated directly.
            updateContents();
        }
    }
}
