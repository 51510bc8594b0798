/*
 * Shows a station's social links and contact options as a GridView of icons built from GetThis
 * string settings. Three index-aligned lists (keys, values, socialImage) feed ImageAdapter.
 * updateContents adds, updates or removes one entry per setting, then calls updateList to bind the
 * adapter and the click listener. A tap dispatches on the key text in the tapped cell to open an
 * app deep link, a URL, or the mail, request or chat screen. The receiver is registered in
 * onResume and unregistered in onPause, and it rebuilds the grid when DATA_UPDATED arrives.
 */
package com.lanmetia.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanmetia.chat.Chat;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.dec_201812031130._Config;
import com.lanmetia.social.ImageAdapter;
import com.lanmetia.social.Request;
import com.lanmetia.social.SendMail;
import com.lanmetia.utilities.GetThis;

import java.util.ArrayList;

/**
 * This is the Social media links tab fragment
 */
public class TabSocial extends Fragment {
    /**
     * Log tag used in the receiver's messages.
     */
    private String TAG = "TabSocial";
    // Grid contents: keys, values and icons
    private _Config config;
    /**
     * keys, values and socialImage are parallel: entry i of each describes one grid cell, so every
     * add or remove must touch all three at the same index, or labels, links and icons fall out of
     * step.
     */
    ArrayList<String> keys;
    ArrayList<String> values;
    ArrayList<Integer> socialImage;
    public GetThis gt;
    public Context context;
    public GridView gridView;
    public ImageAdapter imgAdapter;
    /**
     * Created on the first onResume and kept afterwards, so the same instance is unregistered in
     * onPause and registered again on each resume.
     */
    RadioUpdateReceiver radioUpdateReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_social, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Application context kept in a field; GetThis below is also built on it.
        context = getActivity().getApplicationContext();
        keys = new ArrayList<>();
        values = new ArrayList<>();
        socialImage = new ArrayList<>();
        gt = new GetThis(getActivity().getApplicationContext());
        config = new _Config();
        gridView = (GridView) getActivity().findViewById(R.id.playerSocial);
        // The adapter receives the list instances while they are still empty; updateContents fills
        // those same instances in place on the next line.
        imgAdapter = new ImageAdapter(getActivity(), keys, values, socialImage);
        updateContents();
        Log.d("TABSOCIAL", "TabSocial Activity Created");
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("Rotate", "Rotate - TabSocial");
    }
    // GridView Setup
    public void updateList(){
        // GridView Set Adapter
        gridView.setAdapter(imgAdapter);
        // Each call rebinds the adapter and replaces the item click listener, so updateContents
        // can be run again after new data arrives.
        imgAdapter.notifyDataSetChanged();

        // onClickItem Event
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> g, View convertView, final int pos, long id) {
                // The action is chosen from the text in the tapped cell's grid_item_key view, and
                // links are read from its grid_item_value view, so the switch depends on what
                // ImageAdapter puts in those views; a key with no case does nothing.
                TextView keyTV = (TextView) convertView.findViewById(R.id.grid_item_key);
                String key = keyTV.getText().toString();
                switch(key){
                    case "facebook":
                        try {
                            int versionNumber = getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                            String idClean = gt.getThisString("facebookid", "");
                            if(!"".equals(idClean)){
                                if(versionNumber >= 3002850){
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href="+((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                                } else {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+gt.getThisString("facebookid", ""))));
                                }

                                Log.d("HAVEID", ""+versionNumber);
                            } else {
                                // With no facebookid stored, the cell's URL is opened as a plain
                                // VIEW intent.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                                Log.d("NOID", ""+versionNumber);
                            }
                        } catch(Exception e) {
                            // Reached when the app is missing or when starting the deep link
                            // throws, for example when nothing handles the fb scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                        }
                        break;
                    case "twitter":
                        try {
                            // Only checks that the Twitter app is installed: the returned info is
                            // discarded, and a missing app throws into the catch, which opens the
                            // cell's URL.
                            getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.twitter.android", 0 );
                            String idClean = gt.getThisString("twitterid", "");
                            // With a twitterid stored, the app's user page is opened by that id;
                            // without one, the cell URL is used.
                            if(!"".equals(idClean)){
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + gt.getThisString("twitterid", ""))));
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                            }
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                        }
                        break;
                    case "youtube":
                        try {
                            // YouTube, Instagram and website cells all open the stored URL with a
                            // VIEW intent, and if starting it throws, a toast is shown instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                        } catch(Exception e){
                            showToast("Unknown Error. Contact Owner");
                        }
                        break;
                    case "instagram":
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                        } catch(Exception e){
                            showToast("Unknown Error. Contact Owner");
                        }
                        break;
                    case "website":
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) convertView.findViewById(R.id.grid_item_value)).getText().toString())));
                        } catch(Exception e){
                            showToast("Unknown Error. Contact Owner");
                        }
                        break;
                    case "contact_email":
                        // Contact and request entries open the in-app mail screens, passing the
                        // station name and the matching address as extras.
                        Intent contact = new Intent(getActivity(), SendMail.class);
                        contact.putExtra("station_name", gt.getThisString("name", ""));
                        contact.putExtra("contact_email", gt.getThisString("contact_email", ""));
                        getActivity().startActivity(contact);
                        break;
                    case "request_email":
                        Intent request = new Intent(getActivity(), Request.class);
                        request.putExtra("station_name", gt.getThisString("name", ""));
                        request.putExtra("request_email", gt.getThisString("request_email", ""));
                        getActivity().startActivity(request);
                        break;
                    case "chat_enable":
                        // Chat takes no extras; its key only has to be present in the grid.
                        Intent chat = new Intent(getActivity(), Chat.class);
                        getActivity().startActivity(chat);
                        showToast("Chat");
                        break;
                }
            }
        });
    }

    // Create A SimpleToast
    public void showToast(String text){
        // getActivity() must be non-null here, so the fragment has to still be attached when this
        // is called.
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Syncs the three lists with the current settings, one block per entry. A non-empty setting
     * updates the value in place if the key is already listed, or else appends key, value and
     * icon; an empty one removes the entry from all three lists. Appending sets the grid order on
     * the first fill: facebook, twitter, instagram, youtube, contact_email, request_email,
     * chat_enable, website. Later additions go to the end, so if only twitter and website were set
     * and facebook arrives afterwards, the keys become twitter, website, facebook.
     */
    private void updateContents(){
        String checkFacebook = gt.getThisString("facebook", "");
        int indexFacebook = keys.indexOf("facebook");
        if(!"".equals(checkFacebook)){
            if(indexFacebook != -1){
                values.set(indexFacebook, checkFacebook);
            } else {
                keys.add("facebook");
                values.add(checkFacebook);
                socialImage.add(R.drawable.btn_facebook);
            }
        } else {
            if(indexFacebook != -1){
                // The index is a primitive int, so remove(int) removes by position in all three
                // lists, including the Integer list socialImage, where remove(Object) would
                // instead search for a matching drawable id.
                keys.remove(indexFacebook);
                values.remove(indexFacebook);
                socialImage.remove(indexFacebook);
            }
        }
        String checkTwitter = gt.getThisString("twitter", "");
        int indexTwitter = keys.indexOf("twitter");
        if(!"".equals(checkTwitter)){
            if(indexTwitter != -1){
                values.set(indexTwitter, checkTwitter);
            } else {
                keys.add("twitter");
                values.add(checkTwitter);
                socialImage.add(R.drawable.btn_twitter);
            }
        } else {
            if(indexTwitter != -1){
                keys.remove(indexTwitter);
                values.remove(indexTwitter);
                socialImage.remove(indexTwitter);
            }
        }
        String checkInstagram = gt.getThisString("instagram", "");
        int indexInstagram = keys.indexOf("instagram");
        if(!"".equals(checkInstagram)){
            if(indexInstagram != -1){
                values.set(indexInstagram, checkInstagram);
            } else {
                keys.add("instagram");
                values.add(checkInstagram);
                socialImage.add(R.drawable.btn_instagram);
            }
        } else {
            if(indexInstagram != -1){
                keys.remove(indexInstagram);
                values.remove(indexInstagram);
                socialImage.remove(indexInstagram);
            }
        }
        String checkYoutube = gt.getThisString("youtube", "");
        int indexYoutube = keys.indexOf("youtube");
        if(!"".equals(checkYoutube)){
            if(indexYoutube != -1){
                values.set(indexYoutube, checkYoutube);
            } else {
                keys.add("youtube");
                values.add(checkYoutube);
                socialImage.add(R.drawable.btn_youtube);
            }
        } else {
            if(indexYoutube != -1){
                keys.remove(indexYoutube);
                values.remove(indexYoutube);
                socialImage.remove(indexYoutube);
            }
        }
        String checkEmail = gt.getThisString("contact_email", "");
        int indexEmail = keys.indexOf("contact_email");
        if(!"".equals(checkEmail)){
            // The contact entry needs both a non-empty address and contact_enable exactly "true";
            // any other value, including empty, removes it.
            if("true".equals(gt.getThisString("contact_enable", ""))){
                if(indexEmail != -1){
                    values.set(indexEmail, checkEmail);
                } else {
                    keys.add("contact_email");
                    values.add(checkEmail);
                    socialImage.add(R.drawable.btn_sendmail);
                }
            } else {
                if(indexEmail != -1){
                    keys.remove(indexEmail);
                    values.remove(indexEmail);
                    socialImage.remove(indexEmail);
                }
            }
        } else {
            if(indexEmail != -1){
                keys.remove(indexEmail);
                values.remove(indexEmail);
                socialImage.remove(indexEmail);
            }
        }
        String checkRequest = gt.getThisString("request_email", "");
        int indexRequest = keys.indexOf("request_email");
        if(!"".equals(checkRequest)){
            // Same rule as for contact: a non-empty request address plus request_enable exactly
            // "true".
            if("true".equals(gt.getThisString("request_enable", ""))){
                if(indexRequest != -1){
                    values.set(indexRequest, checkRequest);
                } else {
                    keys.add("request_email");
                    values.add(checkRequest);
                    socialImage.add(R.drawable.btn_request);
                }
            } else {
                if(indexRequest != -1){
                    keys.remove(indexRequest);
                    values.remove(indexRequest);
                    socialImage.remove(indexRequest);
                }
            }
        } else {
            if(indexRequest != -1){
                keys.remove(indexRequest);
                values.remove(indexRequest);
                socialImage.remove(indexRequest);
            }
        }
        String checkChat = gt.getThisString("chat_enable", "");
        int indexChat = keys.indexOf("chat_enable");
        // Chat is shown unless the setting is exactly "false", so an empty or missing setting
        // still adds the entry, with that raw value stored.
        if(!"false".equals(gt.getThisString("chat_enable", ""))){
            if(indexChat != -1){
                values.set(indexChat, checkChat);
            } else {
                keys.add("chat_enable");
                values.add(checkChat);
                socialImage.add(R.drawable.btn_chat);
            }
        } else {
            if(indexChat != -1){
                keys.remove(indexChat);
                values.remove(indexChat);
                socialImage.remove(indexChat);
            }
        }
        String checkWebsite = gt.getThisString("website", "");
        int indexWebsite = keys.indexOf("website");
        // This block runs after all the others, so on a first fill with every entry present the
        // website is the last cell.
        if(!"".equals(checkWebsite)){
            if(indexWebsite != -1){
                values.set(indexWebsite, checkWebsite);
            } else {
                keys.add("website");
                values.add(checkWebsite);
                socialImage.add(R.drawable.btn_website);
            }
        } else {
            if(indexWebsite != -1){
                keys.remove(indexWebsite);
                values.remove(indexWebsite);
                socialImage.remove(indexWebsite);
            }
        }
        // Rebinds after every sync so the grid reflects added, changed or removed entries.
        this.updateList();
    }
    @Override
    public void onPause(){
        super.onPause();
        // unregisterReceiver drops both filters at once, and the field stays non-null so onResume
        // can register the same instance again.
        if(radioUpdateReceiver != null){
            getActivity().unregisterReceiver(radioUpdateReceiver);
        }
    }
    @Override
    // Register Intents
    public void onResume(){
        // IF Intent Receiver Is Null
        if(radioUpdateReceiver == null){
            radioUpdateReceiver = new RadioUpdateReceiver();
        }
        // If Build Is Greater or Equal Oreo ( API 26 )
        // This Just Register The Send Broadcast In Activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Registration runs on every resume, not only when the receiver is first created,
            // because onPause removed it; only this branch passes the flags argument.
            getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_DOWNLOAD"), Context.RECEIVER_EXPORTED);
            getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_UPDATED"), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_DOWNLOAD"));
            getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("DATA_UPDATED"));
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // BroadcastReceiver to update download data to layout
    private class RadioUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DATA_DOWNLOAD only logs, while DATA_UPDATED rebuilds the lists from the settings and
            // rebinds the grid.
            if (intent.getAction().equals("DATA_DOWNLOAD")) {
                Log.d(TAG, TAG + " Downloading Data");
            } else if (intent.getAction().equals("DATA_UPDATED")) {
                Log.d(TAG, TAG + " Data Updated");
                updateContents();
            }
        }
    }
}
