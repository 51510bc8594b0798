/*
 * Fetches a track's album cover from the Last.fm web API in two requests: track.getInfo returns
 * JSON giving the album title and image URLs, then the chosen image is downloaded and decoded into
 * a Bitmap. The album title is left in the static field album, shared by all callers. Network and
 * JSON failures propagate as exceptions, while a reply without an album or without any image URL
 * gives null.
 */
package com.lanmetia.lastfm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class LastFmCover {
    private static String TAG = "LastFmCover";
    public static String album;
    public static String API_URL = "https://ws.audioscrobbler.com/2.0/";

    public static Bitmap getCoverImageFromTrack(String apiKey, String artist, String track) throws IOException, JSONException {
        InputStream in = open(API_URL + "?method=track.getInfo&api_key=" + URLEncoder.encode(apiKey, "UTF-8")
                + "&artist=" + URLEncoder.encode(artist, "UTF-8") + "&track=" + URLEncoder.encode(track, "UTF-8") + "&format=json");
        JSONObject trackJson;
        try {
            // The \A delimiter makes Scanner return the whole response as one token; an empty body
            // makes next() throw NoSuchElementException.
            trackJson = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject("track");
        } finally {
            in.close();
        }
        JSONObject albumJson = trackJson == null ? null : trackJson.optJSONObject("album");
        if (albumJson == null) return null;
        album = albumJson.optString("title");
        JSONArray images = albumJson.optJSONArray("image");
        String image = "";
        // Keeps the last non-empty URL in the array; with entries small, medium and large where
        // large is empty, medium's URL wins.
        for (int i = 0; images != null && i < images.length(); i++) {
            String url = images.getJSONObject(i).optString("#text");
            if (!"".equals(url)) image = url;
        }
        Log.d(TAG, "album: " + album + " image: " + image);
        if ("".equals(image)) return null;
        in = open(image);
        try {
            // BitmapFactory.decodeStream returns null when the downloaded bytes are not a
            // decodable image.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10 seconds, raising an IOException the caller
        // receives.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn.getInputStream();
    }
}
