/*
 * Shows the album cover held by MainRadioService in an ImageView, or the bundled station logo when
 * there is none. The ImageView is looked up in the host activity during onActivityCreated, so that
 * step must come before updateAlbum or the receiver can draw anything. onResume registers one
 * RadioUpdateReceiver for three broadcast actions and redraws the image. Later broadcasts redraw
 * it again, and the receiver stays registered until onDestroy.
 */
package com.lanmetia.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lanmetia.dec_201812031130.R;
import com.lanmetia.dec_201812031130._Config;
import com.lanmetia.services.MainRadioService;
import com.lanmetia.utilities.GetThis;
import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;

/**
 * Home tab fragment showing the station logo or the current album cover
 */

public class TabHome extends Fragment {
    /**
     * Log tag; the receiver also puts it at the start of each of its messages.
     */
    private static String TAG = "TabHome";
    private _Config config;
    private GetThis gt;
    private FirebaseStorage storage;
    private ImageView stationlogo;
    /**
     * Created on the first onResume and never reset, so its filters are registered once per
     * fragment instance, even across pause and resume.
     */
    private RadioUpdateReceiver radioUpdateReceiver; // Intent Receiver
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_home, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        config = new _Config();
        gt = new GetThis(getActivity());
        storage = FirebaseStorage.getInstance();
        // Station Logo or Album Cover
        stationlogo = (ImageView) getActivity().findViewById(R.id.stationLogos);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    // Register Intents
    public void onResume(){
        // IF Intent Receiver Is Null
        if(radioUpdateReceiver == null){
            radioUpdateReceiver = new RadioUpdateReceiver();
            // If Build Is Greater or Equal Oreo ( API 26 )
            // This Just Register The Send Broadcast In Activity.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // Each call adds one action's filter to the same receiver instance, and the flags
                // argument is passed only in this branch.
                getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("LOGO_UPDATED"), Context.RECEIVER_EXPORTED);
                getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("STOPPED"), Context.RECEIVER_EXPORTED);
                getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("ALBUM_UPDATED"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("LOGO_UPDATED"));
                getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("STOPPED"));
                getActivity().registerReceiver(radioUpdateReceiver, new IntentFilter("ALBUM_UPDATED"));
            }
        }
        // Redraws on every resume, which also gives the first image after the fragment is created.
        updateAlbum();
        super.onResume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    // Display the default station logo
    private void updateStationLogo(String uploadFile){
        stationlogo.setImageDrawable(getResources().getDrawable(R.drawable.station_logo));
    }
    // Update Album Art
    public void updateAlbum(){
        Bitmap bitmap = MainRadioService.getAlbumCover();
        // A null cover falls back to the logo through updateStationLogo.
        if(bitmap != null){
            try {
                // The bitmap is re-encoded to JPEG bytes and handed to Glide, which decodes them
                // as a bitmap and scales it with fitCenter; any exception on the way puts the logo
                // drawable back instead.
                Glide.with(getActivity()).load(bitmapToByte(bitmap)).asBitmap().fitCenter().into(stationlogo);
            } catch (Exception e){
                e.printStackTrace();
                stationlogo.setImageDrawable(getResources().getDrawable(R.drawable.station_logo));

            }
        } else {
            updateStationLogo(gt.getThisString("image", ""));
        }
    }
    // Convert Bitmap to JPEG bytes
    private byte[] bitmapToByte(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, but JPEG has no alpha channel, so any
        // transparency in the cover is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregisterReceiver call removes every filter registered for this receiver, so the
        // three registrations need no separate undo.
        if(radioUpdateReceiver != null){
            getActivity().unregisterReceiver(radioUpdateReceiver);
        }
    }
    // BroadcastReceiver to update the logo or album cover
    private class RadioUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOGO_UPDATED")) {
                updateStationLogo(gt.getThisString("image", ""));
                Log.d(TAG, TAG + " Data Updated");
            } else if (intent.getAction().equals("STOPPED")) {
                updateStationLogo(gt.getThisString("image", ""));
                // Clearing the service's cached cover keeps a later updateAlbum, such as the one
                // on the next resume, from bringing the old cover back.
                MainRadioService.clearAlbum();
                Log.d(TAG, TAG + " MetaData Updated");
            } else if (intent.getAction().equals("ALBUM_UPDATED")) {
                updateAlbum();
                Log.d(TAG, TAG + " MetaData Updated");
            }
        }
    }
}
