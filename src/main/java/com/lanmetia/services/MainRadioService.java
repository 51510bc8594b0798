/*
 * Runs a long-lived Android service that streams an internet radio station through ExoPlayer with
 * a Shoutcast data source. It keeps a foreground media notification whose buttons broadcast back
 * into the service, and it pulls station settings from a Firebase Realtime Database node every six
 * hours. Bound clients reach the instance through RadioBinder and call setupPlayer, exoPause,
 * exoStop and the status getters. The player listener and the audio-focus listener update the
 * shared isPlaying, isPaused and isStopped flags, which updateNotificationButtons reads to pick
 * its buttons. Player errors and stream ends go through reconnect, which rotates among the
 * numbered streams and moves to a backup stream after repeated attempts, while checkServer polls
 * each minute to switch back to stream1.
 */
package com.lanmetia.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanmetia.dec_201812031130.MainActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.dec_201812031130._Config;
import com.lanmetia.lastfm.LastFmCover;
import com.lanmetia.utilities.CheckConnection;
import com.lanmetia.utilities.GetThis;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import se.greenbird.exoplayershoutcast.Metadata;
import se.greenbird.exoplayershoutcast.ShoutcastDataSourceFactory;
import se.greenbird.exoplayershoutcast.ShoutcastMetadataListener;

/**
 * Implements ShoutcastMetadataListener so the data source built in setupPlayer can hand this
 * instance each in-stream title update through onMetadataReceived.
 */
public class MainRadioService extends Service implements ShoutcastMetadataListener {

    /**
     * Action strings carry the agent name from _Config as a suffix. NotificationReceiver is
     * registered for exactly these three, and the notification button PendingIntents send them.
     */
    public static final String STOP_ACTION = "STOP_ACTION_" + name();
    public static final String PLAY_ACTION = "PLAY_ACTION_" + name();
    public static final String PAUSE_ACTION = "PAUSE_ACTION_" + name();
    /**
     * The MODE_ values are used as bare broadcast action strings with no extras, so a receiver
     * elsewhere must register for the same literal text and then read state back through the
     * service getters.
     */
    public static final String MODE_STARTED = "STARTED";
    public static final String MODE_PLAYING = "PLAYING";
    public static final String MODE_CONNECTING = "CONNECTING";
    public static final String MODE_STOPPED = "STOPPED";
    public static final String MODE_PREPARED = "PREPARED";
    public static final String MODE_UPDATED_LOGO = "LOGO_UPDATED";
    public static final String MODE_PLAYER_CREATED = "CREATED";
    public static final String MODE_RECONNECT = "RECONNECTING";
    public static final String MODE_PAUSED = "PAUSED";
    public static final String MODE_ERROR = "ERROR";
    public static final String MODE_NORESPONSE = "NO_RESPONSE";
    public static final String MODE_COMPLETED = "COMPLETED";
    public static final String MODE_DESTROYED = "DESTROYED";
    public static final String MODE_METADATA_UPDATED = "METADATA_UPDATED";
    public static final String MODE_ALBUM_UPDATED = "ALBUM_UPDATED";
    public static final String MODE_NOINTERNET = "NO_INTERNET_CONNECTION";
    public static final String MODE_UPDATE_SERVER = "UPDATE_SERVER";
    public static final String MODE_BUFFERING_START = "BUFFERING_START";
    public static final String MODE_BUFFERING_END = "BUFFERING_END";
    public static final String MODE_DOWNLOADING_DATA = "DATA_DOWNLOAD";
    public static final String MODE_START_PREPARING = "START_PREPARING";
    public static final String MODE_DATA_UPDATED = "DATA_UPDATED";
    public static final String MODE_UPDATED_THEME = "THEME_UPDATED";
    public static final String MODE_DATABASE_REFRESHED = "MODE_DATABASE_REFRESHED";
    /**
     * Static so that clearAlbum and getAlbumCover work without a service instance.
     * LastFMCoverAsyncTask overwrites both fields after each lookup.
     */
    private static Bitmap albumCover = null;
    private static String album = "";
    private final static String TAG = "MainRadioService";
    NotificationCompat.Builder builder;
    NotificationManager mNotificationManager;
    /**
     * One OkHttp client is handed to every ShoutcastDataSourceFactory that setupPlayer builds, so
     * each reconnect reuses the same client instead of creating a new one.
     */
    private OkHttpClient factory = new OkHttpClient.Builder().build();
    private IBinder binder = new RadioBinder();
    private SimpleExoPlayer player;
    private MediaSource audioSource;
    private DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    private TrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private LoadControl loadControl;
    /**
     * Single display line built by onMetadataReceived and returned by getMetaData; exoStop empties
     * it.
     */
    private String metaData;
    private String bitrate;
    private TelephonyManager mgr;
    private AudioManager am;
    private PhoneStateListener phoneStateListener;
    private Timer playTimer;
    private Timer shutTimer;
    /**
     * Drives the six-hourly settings download started in onCreate; stopDatabaseTimer cancels it in
     * onDestroy.
     */
    private Timer databaseTimer;
    private TimerTask databaseTimerTask;
    private _Config conf;
    private GetThis gt;
    /**
     * Seconds of audible playback counted by startPlayTimer. It starts at -1, exoStop and
     * stopPlayTimer reset it to 0, and getPlayingTime treats anything below 1 as 00:00.
     */
    private int timeCount = -1;
    public String playingTime;
    public String shutTime;
    /**
     * Remaining shutdown seconds, set by startShutdownTimer and decremented once per second by its
     * task; shutTime holds the matching hh:mm:ss text.
     */
    public int stime = 0;
    /**
     * When a client sets this, updateNotificationButtons forwards it as extras to MainActivity and
     * takes the notification title from its name entry.
     */
    public Bundle openbundle;
    /**
     * Used as the foreground notification id and as the request code for the content and button
     * PendingIntents; onCreate picks it at random.
     */
    int reqcode;
    NotificationReceiver notificationReceiver = new NotificationReceiver();
    /**
     * Playback state flags, written by the player listener, the audio focus listener, exoStop and
     * exoPause. The service starts out stopped.
     */
    Boolean isPaused = false;
    Boolean isPlaying = false;
    Boolean isStopped = true;
    Boolean isBuffering = false;
    Boolean isReconnecting = false;
    /**
     * Handles focus changes for the request made in requestAudioFocusForAudio. Regaining focus
     * resumes a paused session, a permanent loss tears the player down through exoStop, a
     * transient loss pauses, and ducking is only logged, with no volume change made here.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i("AudioManager", "AUDIOFOCUS_GAIN");
                // Resumes whenever isPaused is set, which covers both a transient focus loss and a
                // pause made through exoPause. If nothing is playing, only the notification text
                // changes.
                if (isPaused) {
                    try {
                        player.setPlayWhenReady(true);
                        isPaused = false;
                        sendBroadcast(new Intent(MainRadioService.MODE_PLAYING));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else if (!isPlaying) {
                    updateNotificationStatus(null, "Player Ready - Press play button");
                }
                Log.d("CALL", "idle");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.e("AudioManager", "AUDIOFOCUS_LOSS");
                if (isPlaying) {
                    exoStop();
                    sendBroadcast(new Intent(MainRadioService.MODE_STOPPED));
                    updateNotificationStatus(null, "Stopped");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.e("AudioManager", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (isPlaying) {
                    try {
                        // isPaused is set before exoPause is called. exoPause still takes its
                        // pause branch because isPlaying is still true at this point.
                        isPaused = true;
                        exoPause();
                        sendBroadcast(new Intent(MainRadioService.MODE_PAUSED));
                        Log.d("PLAYER", "pause");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        Log.d("ERROR", "pause stop");
                    }
                }
                // This text is posted even when nothing was playing, so the notification reports
                // the focus loss either way.
                updateNotificationStatus(null, "Other App Playing...");
                Log.d("CALL", "ringing");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.e("AudioManager", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
        }
    };
    /**
     * newdataadded counts the children handled in the current snapshot. newdataloaded latches true
     * after the first complete download and is never reset.
     */
    int newdataadded = 0;
    int dataupdated = 0;
    boolean newdataloaded = false;
    /**
     * Makes MODE_DOWNLOADING_DATA go out only on the first connected database tick of this service
     * instance.
     */
    private boolean isfirstload = true;
    /**
     * Counts scheduled reconnect attempts. reconnect compares it with 6 to decide when to try
     * backup_stream, and resets it to 0 only when the backup is used.
     */
    public long reconnectCount=0;

    /**
     * Runs while the static action constants initialise, before any instance exists, so it builds
     * its own _Config instead of using the conf field.
     */
    private static String name() {
        return new _Config().getAGENT_NAME();
    }

    /**
     * Asks for permanent focus on the music stream. setupPlayer starts playback only when this
     * returns true; otherwise the player stays prepared but not playing.
     */
    private boolean requestAudioFocusForAudio(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(TAG, "Audio focus received");
            return true;
        } else {
            Log.d(TAG, "Audio focus NOT received");
            return false;
        }
    }

    /**
     * Must pass the same listener instance used in requestAudioFocusForAudio so the system can
     * match the earlier request.
     */
    void releaseAudioFocusForAudio(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Each start only broadcasts MODE_PLAYER_CREATED. START_STICKY asks the system to recreate the
     * service after it is killed, and onCreate then runs again with fresh fields.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent(MainRadioService.MODE_PLAYER_CREATED));
        return Service.START_STICKY;
    }

    /**
     * Returning true makes the system call onRebind when a client binds again, and onRebind calls
     * keepAlive(true).
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gt = new GetThis(getApplicationContext());
        conf = new _Config();
        // nextInt(9001) yields 0 to 9000, so the id falls in 1000 to 10000; for example, a draw of
        // 4321 gives 5321.
        reqcode = new Random().nextInt(9001) + 1000;
        // Must run before any updateNotification call because it creates the builder those methods
        // reuse. It also puts the service in the foreground at once.
        NotificationController();
        try {
            // From Android O the flagged overload is used, marking the receiver as exported so
            // that the broadcasts fired by the notification buttons reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(notificationReceiver, new IntentFilter(MainRadioService.PLAY_ACTION), RECEIVER_EXPORTED);
                registerReceiver(notificationReceiver, new IntentFilter(MainRadioService.STOP_ACTION), RECEIVER_EXPORTED);
                registerReceiver(notificationReceiver, new IntentFilter(MainRadioService.PAUSE_ACTION), RECEIVER_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, new IntentFilter(MainRadioService.PLAY_ACTION));
                registerReceiver(notificationReceiver, new IntentFilter(MainRadioService.STOP_ACTION));
                registerReceiver(notificationReceiver, new IntentFilter(MainRadioService.PAUSE_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both timers fire immediately, so the settings download and the first server check begin
        // during onCreate, on the timers' own background threads.
        startDatabaseTimer();
        Log.d(TAG, "onCreate");

        checkServer();
    }

    /**
     * The period is 360 × 60000 ms = 21,600,000 ms, which is six hours, with no initial delay. The
     * task runs on the Timer thread, not the main thread.
     */
    private void startDatabaseTimer() {
        Log.d(TAG, "DATABASE TIMER Started");
        databaseTimer = new Timer();
        databaseTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "DATABASE TIMER Ticking");
                initializeDatabase();
            }
        };
        databaseTimer.schedule(databaseTimerTask, 0, 360 * 60000);
    }

    /**
     * cancel stops future runs, and purge only drops cancelled tasks from the queue. Repeated
     * calls are harmless because Timer.cancel may be called more than once.
     */
    private void stopDatabaseTimer() {
        if (databaseTimer != null) {
            databaseTimer.purge();
            databaseTimer.cancel();
            Log.d(TAG, "DATABASE TIMER Stopped");
        }
    }

    /**
     * Reads the node radiolist/<project>/stations/<database> once per call and passes each child's
     * key and string value to gt.saveThisString. When connection reports offline, it still
     * broadcasts MODE_DATA_UPDATED so listeners get the completion signal, followed by
     * MODE_NOINTERNET.
     */
    private void initializeDatabase() {

        if (this.connection()) {

            newdataadded = 0;
            // Only the first connected tick announces a download; the six-hourly refreshes run
            // silently.
            if (isfirstload) {
                sendBroadcast(new Intent(MODE_DOWNLOADING_DATA));
                isfirstload = false;
            }
            // Kept in mDatabase so onDestroy can reach the reference.
            mDatabase = FirebaseDatabase.getInstance().getReference().child("radiolist").child(conf.getProject()).child("stations").child(conf.getDatabase());
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot areaSnapshot : snapshot.getChildren()) {
                        // Two keys are renamed on the way in: native_id is saved as rewarded_id
                        // and show_native as show_rewarded. Every other key keeps its own name,
                        // including the stream, name and backup_stream keys that other methods
                        // here read.
                        if (areaSnapshot.getKey().equals("native_id")) {
                            gt.saveThisString("rewarded_id", areaSnapshot.getValue().toString());
                        } else if (areaSnapshot.getKey().equals("show_native")) {
                            gt.saveThisString("show_rewarded", areaSnapshot.getValue().toString());
                        } else {
                            gt.saveThisString(areaSnapshot.getKey(), areaSnapshot.getValue().toString());
                        }
                        // themecolor triggers MODE_UPDATED_THEME right after it is saved, before
                        // the remaining children of the same snapshot are processed.
                        if (areaSnapshot.getKey().equals("themecolor")) {
                            sendBroadcast(new Intent(MODE_UPDATED_THEME));
                        }

                        // Counts children so MODE_DATA_UPDATED fires once the last one is saved;
                        // with 5 children it fires on the fifth. An empty node sends nothing, and
                        // because newdataloaded stays true, later refreshes save data without
                        // broadcasting.
                        newdataadded++;
                        if (newdataadded >= snapshot.getChildrenCount() && !newdataloaded) {
                            newdataloaded = true;
                            newdataadded = 0;
                            sendBroadcast(new Intent(MODE_DATA_UPDATED));
                            Log.d(TAG, "DATA DOWNLOADED");
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, "DATA NOT LOADED: " + databaseError.getMessage());
                    sendBroadcast(new Intent(MODE_DATA_UPDATED));
                }
            });
        } else {
            sendBroadcast(new Intent(MODE_DATA_UPDATED));
            sendBroadcast(new Intent(MODE_NOINTERNET));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player directly instead of through exoStop, so destroying the service sends
        // no MODE_STOPPED broadcast and posts no Stopped text.
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        if (mDatabase != null) {
            mDatabase.onDisconnect();
        }
        exitNotification();
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        stopDatabaseTimer();
        if (serverChecker != null) {
            serverChecker.cancel();
        }
    }

    /**
     * Turns each metadata block into the single metaData line. With both artist and song null, it
     * uses the show text, or LIVE! if that text is empty, or LIVE if it is null. With both artist
     * and song empty it uses LIVE!. If either equals Advert:, it uses COMMERCIAL BREAK! and clears
     * the cover. Otherwise it joins whatever is present.
     */
    @Override
    public void onMetadataReceived(Metadata metadata) {
        Log.d("MetaData ", "MetaData  Metadata Received");
        Log.d("MetaData ", "MetaData  Artist: " + metadata.getArtist());
        Log.d("MetaData ", "MetaData  Song: " + metadata.getSong());
        Log.d("MetaData ", "MetaData  Show: " + metadata.getShow());
        Log.d("MetaData ", "MetaData  Bitrate: " + metadata.getBitrate());
        Log.d("MetaData ", "MetaData  Genre: " + metadata.getGenre());
        Log.d("MetaData ", "MetaData  Channels: " + metadata.getChannels());
        Log.d("MetaData ", "MetaData  Station: " + metadata.getStation());
        Log.d("MetaData ", "MetaData  URL: " + metadata.getUrl());
        bitrate = metadata.getBitrate();
        if (metadata.getArtist() == null && metadata.getSong() == null) {
            if (metadata.getShow() != null) {
                if ("".equals(metadata.getShow()))
                    metaData = "LIVE!";
                else
                    metaData = metadata.getShow();
            } else
                metaData = "LIVE";
        } else {
            // Only exactly empty strings count here. With artist "" and song "Track", the
            // fallthrough below produces " - Track".
            if ("".equals(metadata.getArtist()) && "".equals(metadata.getSong()))
                metaData = "LIVE!";
            else if ("Advert:".equals(metadata.getArtist()) || "Advert:".equals(metadata.getSong())) {
                clearAlbum();
                metaData = "COMMERCIAL BREAK!";
            } else {
                // When one side is null, the other is used alone; artist null and song "Intro"
                // gives "Intro". When both are present, the result is "Artist - Song".
                metaData = metadata.getArtist() == null ? metadata.getSong() : metadata.getSong() == null ? metadata.getArtist() : metadata.getArtist() + " - " + metadata.getSong();
                // The cover lookup runs only when the enablealbum flag is true, and it defaults to
                // false.
                if (gt.getThisBoolean("enablealbum", false))
                    updateAlbum(metadata.getArtist(), metadata.getSong());
            }
        }

        // Listeners read the new text through getMetaData. The notification shows it with a
        // [Playing] prefix.
        sendBroadcast(new Intent(MODE_METADATA_UPDATED));
        updateNotificationStatus(getStationName(), "[Playing] " + metaData);
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getMetaData() {
        return metaData;
    }

    /**
     * Reports only whether a player object exists, so a paused or buffering player counts as on.
     * exoStop makes this false by nulling the field.
     */
    public boolean getRadioStatus() {
        return (player != null);
    }

    /**
     * An empty URL does nothing at all. Otherwise the URL is recorded as lastserver even when
     * offline, any existing player is torn down, and a new player is built and prepared. Playback
     * starts only if audio focus is granted. Exceptions are printed and swallowed, so they do not
     * reach callers such as reconnect or checkServer.
     */
    public void setupPlayer(String URLserver) {
        if (!"".equals(URLserver)) {
            try {
                gt.saveThisString("lastserver", URLserver);
                if (this.connection()) {
                    Log.d(TAG, "Setup Player URL = " + URLserver);
                    // exoStop also releases audio focus and writes previouslystop as true; the
                    // next line sets it back to false for the new session.
                    if (player != null) {
                        exoStop();
                    }
                    gt.saveThisBoolean("previouslystop", false, "Service - setupPlayer");
                    // The factory gets the shared OkHttp client, a user agent built from the agent
                    // name, a null third argument, and this service as the metadata listener.
                    ShoutcastDataSourceFactory shoutcastDataSourceFactory = new ShoutcastDataSourceFactory(
                            factory,
                            Util.getUserAgent(MainRadioService.this, conf.getAGENT_NAME()),
                            null,
                            this
                    );
                    // Null handler and listener mean load events are not reported here; failures
                    // reach the player listener's onPlayerError instead.
                    audioSource = new ExtractorMediaSource(Uri.parse(URLserver), shoutcastDataSourceFactory, new DefaultExtractorsFactory(), null, null);
                    bandwidthMeter = new DefaultBandwidthMeter();
                    trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                    loadControl = new DefaultLoadControl();
                    player = ExoPlayerFactory.newSimpleInstance(MainRadioService.this, trackSelector);

                    // Maps ExoPlayer states onto the service flags and MODE_ broadcasts.
                    // STATE_ENDED and onPlayerError both call reconnect, which is how a dropped
                    // stream gets retried.
                    player.addListener(new ExoPlayer.EventListener() {
                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                            Log.d(TAG, "EXOPLAYER onTracksChanged");
                        }

                        @Override
                        public void onLoadingChanged(boolean isLoading) {
                            Log.d(TAG, "EXOPLAYER onLoadingChanged");
                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            switch (playbackState) {
                                // IDLE clears every flag to the stopped state and announces
                                // MODE_STOPPED.
                                case ExoPlayer.STATE_IDLE:
                                    sendBroadcast(new Intent(MainRadioService.MODE_STOPPED));
                                    Log.d(TAG, "EXOPLAYER Idle");
                                    isBuffering = false;
                                    isStopped = true;
                                    isPlaying = false;
                                    isReconnecting = false;
                                    break;
                                // Buffering is announced as MODE_CONNECTING and counts as stopped
                                // rather than playing, so isPlaying stays false until READY.
                                case ExoPlayer.STATE_BUFFERING:
                                    Log.d(TAG, "EXOPLAYER Buffering...");
                                    sendBroadcast(new Intent(MODE_CONNECTING));
                                    isBuffering = true;
                                    isStopped = true;
                                    isPlaying = false;
                                    isReconnecting = false;
                                    updateNotificationStatus(null, "Loading...");
                                    break;
                                // READY splits on playWhenReady. True means audible playback.
                                // False means prepared but not playing, as when setupPlayer was
                                // refused audio focus.
                                case ExoPlayer.STATE_READY:
                                    Log.d(TAG, "EXOPLAYER DURATION" + player.getDuration());
                                    if (player.getPlayWhenReady()) {
                                        sendBroadcast(new Intent(MODE_PLAYING));
                                        // The play timer is created once and stopped only by
                                        // exoStop, so a pause and resume keep the same timer; its
                                        // task skips counting while playWhenReady is false.
                                        if (playTimer == null)
                                            startPlayTimer();

                                        isStopped = false;
                                        isPlaying = true;
                                        isReconnecting = false;
                                        isPaused = false;

                                        updateNotificationButtons();
                                        gt.resetCounter();
                                    } else {
                                        sendBroadcast(new Intent(MainRadioService.MODE_STOPPED));
                                        isStopped = true;
                                        isPlaying = false;
                                        isPaused = false;
                                        updateNotificationButtons();
                                    }
                                    isBuffering = false;
                                    Log.d(TAG, "EXOPLAYER Ready to play!");
                                    break;
                                // A stream that ends is handled exactly like a player error.
                                case ExoPlayer.STATE_ENDED:
                                    Log.d(TAG, "EXOPLAYER Ended");
                                    reconnect();
                                    break;
                            }
                        }

                        @Override
                        public void onRepeatModeChanged(int repeatMode) {
                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            Log.d(TAG, "EXOPLAYER ERROR" + error);
                            reconnect();
                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {
                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                            Log.d(TAG, "EXOPLAYER Parameters" + playbackParameters);
                        }

                        @Override
                        public void onSeekProcessed() {
                        }
                    });

                    // Passing resetPosition and resetState as true discards any earlier position
                    // and timeline, so each prepare starts clean.
                    player.prepare(audioSource, true, true);
                    // Without focus the player stays prepared with playWhenReady false, which the
                    // listener reports as MODE_STOPPED once it reaches READY.
                    if (requestAudioFocusForAudio(MainRadioService.this)) {
                        player.setPlayWhenReady(true);
                    }

                } else {
                    sendBroadcast(new Intent(MODE_NOINTERNET));
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Destroys the player instead of pausing it, so the next play must go through setupPlayer to
     * build a new one. previouslystop is written even when no player exists.
     */
    public void exoStop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
            sendBroadcast(new Intent(MainRadioService.MODE_STOPPED));
            stopPlayTimer();
            timeCount = 0;
            isStopped = true;
            isPlaying = false;
            isPaused = false;
            isReconnecting = false;
            metaData = "";
            updateNotificationButtons();
            updateNotificationStatus(null, "Stopped");
            releaseAudioFocusForAudio(MainRadioService.this);
        }

        try {
            gt.saveThisBoolean("previouslystop", true, "Service - exoStop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a toggle where isPlaying decides the direction: while playing it pauses, otherwise
     * it sets playWhenReady true. The RESUME button sends PAUSE_ACTION and lands in the second
     * branch. isPlaying becomes true again only when the listener sees READY.
     */
    public void exoPause() {
        if (player != null) {
            if (isPlaying) {
                player.setPlayWhenReady(false);
                isStopped = false;
                isPlaying = false;
                isPaused = true;
                isReconnecting = false;
                updateNotificationButtons();
                updateNotificationStatus(null, "Paused");
            } else {
                player.setPlayWhenReady(true);
                isStopped = false;
                isPaused = false;
                isReconnecting = false;
                updateNotificationStatus(getStationName(), "[Playing] " + metaData);
            }

        }
    }

    public boolean isPaused() {
        return isPaused;
    }

    public Boolean isPlaying() {
        return isPlaying;
    }

    public Boolean isStopped() {
        return isStopped;
    }

    public Boolean isBuffering() {
        return isBuffering;
    }

    public Boolean isReconnecting() {
        return isReconnecting;
    }

    /**
     * Builds the list from the keys stream1 through streamN, where N is getStreamCount, so index 0
     * holds stream1. A missing key adds an empty string, which keeps indexes aligned; for example,
     * a count of 3 gives three entries at indexes 0 to 2.
     */
    public ArrayList<String> getStreamArray() {
        ArrayList<String> arrayList = new ArrayList<>();
        int streamcount = gt.getStreamCount();
        Log.d(TAG, "Stream Count " + streamcount);
        for (int x = 1; x <= streamcount; x++) {
            arrayList.add(gt.getThisString("stream" + x, ""));
        }
        return arrayList;
    }

    /**
     * Picks the next server now but connects two seconds later on the main looper.
     * getRotateServer's result is used as a 1-based stream number, hence the -1. With a stream
     * count of 0 the list is empty and get throws here, before anything is posted.
     */
    public void reconnect() {
        int streamcount = gt.getStreamCount();
        String newserver = getStreamArray().get(gt.getRotateServer(streamcount) - 1);
        gt.saveThisString("lastserver", newserver);
        updateNotificationStatus(null, "Reconnecting...");
        Log.d(TAG, "CURRENT NEWSERVER " + newserver);
        // MODE_RECONNECT goes out only when autoplay is on, and autoplay defaults to true. The
        // attempt itself is scheduled either way.
        if (gt.getThisBoolean("autoplay", true))
            sendBroadcast(new Intent(MODE_RECONNECT));

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable tt = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("RECONNECT","COUNT:"+reconnectCount);
                    // The counter is incremented when an attempt is scheduled, so the seventh
                    // scheduled attempt sees 7, which is greater than 6, and uses backup_stream if
                    // one is set, then restarts the count at 0. Without a backup, the rotation
                    // continues and the count keeps growing.
                    if (reconnectCount>6) {
                        String backupserver = gt.getThisString("backup_stream", "");
                        if (!"".equals(backupserver)) {
                            setupPlayer(gt.getThisString("backup_stream", ""));
                            reconnectCount = 0;
                            // Setting this lets checkServer start probing stream1 so it can switch
                            // back.
                            backupStreamPlaying = true;
                        } else {
                            setupPlayer(newserver);
                            backupStreamPlaying = false;
                        }
                    } else {
                        setupPlayer(newserver);
                        backupStreamPlaying = false;
                    }
                } catch (Exception e) {
                    // Any exception during the delayed attempt ends playback and reports the stop.
                    e.printStackTrace();
                    exoStop();
                    sendBroadcast(new Intent(MainRadioService.MODE_STOPPED));
                    updateNotificationStatus(null, "Stopped");
                }
            }
        };
        handler.postDelayed(tt, 2000);
        reconnectCount++;
    }

    /**
     * Ticks every second on the Timer thread, counting only while playWhenReady is true, and
     * formats mm:ss or, from one hour on, hh:mm:ss. For example, 3725 gives h=1, m=2, s=5, which
     * is 01:02:05, and 125 gives 02:05. The first tick after exoStop makes the count 1.
     */
    public void startPlayTimer() {
        playTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {

                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        timeCount++;
                        int time = timeCount;
                        int s = time % 60;
                        int m = ((time / 60) % 60);
                        int h = ((time / 60) / 60);

                        if (h > 0) {
                            playingTime = String.format("%02d:%02d:%02d", h, m, s);
                        } else {
                            playingTime = String.format("%02d:%02d", m, s);
                        }
                    }
                }
            }
        };
        playTimer.schedule(tt, 0, 1000);
    }

    public void stopPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            timeCount = 0;
        }
    }

    /**
     * Returns 00:00 until at least one second has been counted, and clears playingTime in that
     * case.
     */
    public String getPlayingTime() {
        String time;
        if (timeCount > 0) {
            time = playingTime;
        } else {
            playingTime = "";
            time = "00:00";
        }
        return time;
    }

    /**
     * Counts stime down once per second starting immediately, so the first run already subtracts
     * one: startShutdownTimer(600) first shows 00:09:59. At zero it calls exoStop only if
     * playWhenReady is true, then cancels itself. A new call replaces any running countdown.
     */
    public void startShutdownTimer(int time) {
        stime = time;
        if (shutTimer != null) {
            shutTimer.cancel();
            shutTimer = null;
        }
        shutTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                stime--;
                int st = stime;
                int sh = st % 60;
                int mh = ((st / 60) % 60);
                int hh = ((st / 60) / 60);

                shutTime = String.format("%02d:%02d:%02d", hh, mh, sh);
                if (stime < 1) {
                    if (player != null) {
                        if (player.getPlayWhenReady()) {
                            exoStop();
                        }
                    }
                    // Cancelling the Timer from inside its own task is allowed; the current run
                    // finishes, and no further runs occur.
                    stopShutdownTimer();
                    Log.d(TAG, "STOP FROM TIMER");
                }
            }
        };
        shutTimer.schedule(tt, 0, 1000);
    }

    public void stopShutdownTimer() {
        if (shutTimer != null) {
            shutTimer.cancel();
            shutTimer = null;
        }
    }

    /**
     * Returns the literal TIMER when no countdown is active or it has reached zero, and otherwise
     * the last hh:mm:ss text the task wrote.
     */
    public String getShutdownTimer() {
        String time;
        if (stime < 1) {
            stopShutdownTimer();
            time = "TIMER";
        } else {
            if (shutTimer == null) {
                time = "TIMER";
            } else {
                time = shutTime;
            }
        }
        return time;
    }

    /**
     * The ignoreconnection flag defaults to true. While it is true this skips CheckConnection and
     * reports connected, so setupPlayer and initializeDatabase go ahead and leave failures to the
     * player or the database.
     */
    public boolean connection() {
        CheckConnection cc = new CheckConnection();
        boolean isconnected;
        if (gt.getThisBoolean("ignoreconnection", true)) {
            isconnected = true;
        } else {
            isconnected = cc.checkNow(getApplicationContext());
        }
        return isconnected;
    }

    /**
     * Only looks up the telephony and audio managers into mgr and am; no listener is registered
     * here.
     */
    public void startCallHandler() {
        mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Cancels this app's notifications, then re-posts the shared builder through startForeground
     * under reqcode. station is written last, so it is the content text that remains, and the
     * builder keeps that text for later rebuilds.
     */
    public void updateNotificationStatus(String songname, String station) {
        exitNotification();
        if (songname != null) {
            builder.setContentText(songname);
        }
        try {
            builder.setContentText(station);
            startForeground(reqcode, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears mActions first because the builder appends actions, and without the clear every
     * update would duplicate buttons. Playing shows STOP and PAUSE, paused shows STOP and RESUME,
     * and any other state shows STOP and PLAY; SHARE is always added last.
     */
    public void updateNotificationButtons() {

        exitNotification();

        if (builder != null) {
            builder.mActions.clear();
            Intent i = new Intent(getBaseContext(), MainActivity.class);
            String stationName = getStationName();
            // The bundle's name entry overrides the stored station name in the title.
            if (openbundle != null) {
                i.putExtras(openbundle);
                stationName = openbundle.getString("name").toString();
                builder.setContentTitle(stationName);
            } else
                builder.setContentTitle(stationName);

            builder.setContentIntent(PendingIntent.getActivity(getBaseContext(), reqcode, new Intent(i).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_IMMUTABLE));
            if (isPlaying) {
                Intent actionintent = new Intent();
                actionintent.setAction(MainRadioService.STOP_ACTION);
                // The button PendingIntents share reqcode, but they stay distinct because their
                // intents differ by action.
                PendingIntent pendingActionIntent = PendingIntent.getBroadcast(getBaseContext(), reqcode, actionintent, PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(R.drawable.ic_notification_media_stop, "STOP", pendingActionIntent);
                Intent intentpause = new Intent();
                intentpause.setAction(MainRadioService.PAUSE_ACTION);
                PendingIntent pending = PendingIntent.getBroadcast(getBaseContext(), reqcode, intentpause, PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(R.drawable.ic_notification_media_pause, "PAUSE", pending);
            } else if (isPaused) {

                Intent actionintent = new Intent();
                actionintent.setAction(MainRadioService.STOP_ACTION);
                PendingIntent pendingActionIntent = PendingIntent.getBroadcast(getBaseContext(), reqcode, actionintent, PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(R.drawable.ic_notification_media_stop, "STOP", pendingActionIntent);
                Intent intentpause = new Intent();
                intentpause.setAction(MainRadioService.PAUSE_ACTION);
                PendingIntent pending = PendingIntent.getBroadcast(getBaseContext(), reqcode, intentpause, PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(R.drawable.ic_notification_media_play, "RESUME", pending);

            } else {
                Intent actionintent = new Intent();
                actionintent.setAction(MainRadioService.STOP_ACTION);
                PendingIntent pendingActionIntent = PendingIntent.getBroadcast(getBaseContext(), reqcode, actionintent, PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(R.drawable.ic_notification_media_stop, "STOP", pendingActionIntent);
                Intent intentplay = new Intent();
                intentplay.setAction(MainRadioService.PLAY_ACTION);
                PendingIntent pending = PendingIntent.getBroadcast(getBaseContext(), reqcode, intentplay, PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(R.drawable.ic_notification_media_play, "PLAY", pending);
            }

            // The share text carries the package name and the URL-encoded station name, and it is
            // offered through a chooser.
            String sharelink = "https://www.radio-share.example/shareapp/?appname=" + getApplicationContext().getPackageName() + "&name=" + Uri.encode(getStationName());
            builder.addAction(R.drawable.ic_action_stat_share, "SHARE", PendingIntent.getActivity(getBaseContext(), 0, Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, sharelink), "SHARE " + getBaseContext().getResources().getString(R.string.app_name)), PendingIntent.FLAG_IMMUTABLE));
            builder.setOngoing(true);
            startForeground(reqcode, builder.build());

        }
    }

    private String getStationName() {
        return gt.getThisString("name", getResources().getString(R.string.app_name));
    }

    /**
     * Creates a low-importance channel named after the station with lights and sound turned off,
     * builds the base notification, and moves the service to the foreground. From Android 13
     * onward, the media-playback foreground service type is passed explicitly.
     */
    public void NotificationController() {
        String CHANNEL_ID = conf.getAGENT_NAME();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel adminChannel = new NotificationChannel(CHANNEL_ID, getStationName(), NotificationManager.IMPORTANCE_LOW);
            adminChannel.enableLights(false);
            adminChannel.setVibrationPattern(new long[]{0});
            adminChannel.enableVibration(true);
            adminChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(adminChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.station_logo);
        Intent i = new Intent(getBaseContext(), MainActivity.class);
        builder = new NotificationCompat.Builder(getBaseContext(), CHANNEL_ID)
                .setContentText("Player Ready - Press play button")
                .setContentTitle(getStationName())
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.notification_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0})
                .setContentIntent(PendingIntent.getActivity(getBaseContext(), reqcode, new Intent(i).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_IMMUTABLE));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            startForeground(reqcode, builder.build());
        else
            startForeground(reqcode, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    /**
     * cancelAll removes every notification this app has posted, not only the service's own;
     * callers then re-post through startForeground.
     */
    public void exitNotification() {
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();
    }

    /**
     * true re-issues startService for this class so the service stays started after clients
     * unbind, and false ends it with stopSelf.
     */
    public void keepAlive(boolean b) {
        if (b) {
            Intent stickyService = new Intent(getApplicationContext(), this.getClass());
            startService(stickyService);
        } else {
            stopSelf();
        }
    }

    /**
     * A local binder: clients in the same process cast the IBinder they receive and call
     * getService to reach the instance directly.
     */
    public class RadioBinder extends Binder {
        public MainRadioService getService() {
            return MainRadioService.this;
        }
    }

    @Override
    public void onRebind(Intent intent) {
        keepAlive(true);
    }

    /**
     * PLAY resumes lastserver, or stream1 when lastserver is empty. STOP and PAUSE map to exoStop
     * and exoPause.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MainRadioService.PLAY_ACTION.equals(action)) {
                if ("".equals(gt.getThisString("lastserver", "")))
                    setupPlayer(gt.getThisString("stream1", ""));
                else
                    setupPlayer(gt.getThisString("lastserver", gt.getThisString("stream1", "")));
            } else if (MainRadioService.STOP_ACTION.equals(action)) {
                exoStop();
            } else if (MainRadioService.PAUSE_ACTION.equals(action)) {
                exoPause();
            }
        }
    }

    //Update Album
    public static void clearAlbum() {
        // Called from onMetadataReceived on a commercial break, so no stale cover is shown during
        // adverts.
        album = "";
        albumCover = null;
    }

    /**
     * Starts a background lookup only when both artist and track are non-empty. A null value makes
     * equals throw inside the try, where the exception is only printed, so a title with a missing
     * half skips the lookup.
     */
    public void updateAlbum(String artist, String track) {
        try {
            String s[] = {artist, track};
            if (!artist.equals("") && !track.equals("")) {
                LastFMCoverAsyncTask lastFMCoverTask = new LastFMCoverAsyncTask();
                lastFMCoverTask.execute(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getAlbumCover() {
        return albumCover;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * doInBackground runs on a worker thread and turns any failure into null. onPostExecute runs
     * on the main thread, replaces the static cover, and takes the album name from
     * LastFmCover.album only when a bitmap came back. It broadcasts MODE_ALBUM_UPDATED in both
     * cases.
     */
    private class LastFMCoverAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        protected Bitmap doInBackground(String... info) {
            Bitmap bitmap;
            try {
                bitmap = LastFmCover.getCoverImageFromTrack(conf.getLAST_FM_API(), info[0], info[1]);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            albumCover = result;
            if (result != null) {
                album = LastFmCover.album;
            } else {
                album = "";
            }
            sendBroadcast(new Intent(MODE_ALBUM_UPDATED));
            System.out.println(album);
            System.out.println(albumCover);
        }
    }

    // While the backup stream plays, checks every minute whether the main stream is back
    public void checkServer() {
        Log.d("SERVER CHECKER:", "Started, checking every minute...");
        // The task runs on the Timer thread and does nothing unless backupStreamPlaying is set.
        serverChecker = new Timer();
        TimerTask playerTimer = new TimerTask() {
            @Override
            public void run() {
                Log.e("SERVER CHECKER:", "-"+backupStreamPlaying);
                if (backupStreamPlaying) {
                    String mainstream = gt.getThisString("stream1", "");
                    try {
                        URL url = new URL(mainstream);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.connect();
                        boolean isStreamRun = false;
                        // Header index 0 is the status line, whose key is null, so the scan starts
                        // at 1 and stops at the first index with no field. Any key containing
                        // icy-br marks the main stream as live.
                        for (int i = 1; urlConnection.getHeaderField(i) != null; i++) {
                            if (urlConnection.getHeaderFieldKey(i).contains("icy-br"))
                                isStreamRun = true;
                        }
                        urlConnection.disconnect();
                        Log.e("SERVER CHECKER:", "Checking : " + mainstream+" - "+(isStreamRun?"active":"offline"));

                        if (isStreamRun) {

                            // Posts setupPlayer to the main looper instead of running it on the
                            // Timer thread. The flag is cleared right away, so the next tick stops
                            // probing.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    setupPlayer(mainstream);
                                }
                            });
                            backupStreamPlaying = false;
                            Log.d("SERVER CHECKER: ","Stopped. Restoring main streaming");
                        }
                    } catch (IOException e) {
                        // A failed probe is printed, and the next tick a minute later tries again.
                        e.printStackTrace();
                    }
                }else{
                    Log.d("SERVER CHECKER: ","Do nothing");
                }

            }
        };
        // The period is TimeUnit.MINUTES.toMillis(1), which is 60,000 ms, and the first run
        // happens immediately.
        serverChecker.schedule(playerTimer, 0, TimeUnit.MINUTES.toMillis(1));
    }

    /**
     * Set by reconnect when backup_stream is chosen, and cleared by reconnect on any other attempt
     * or by checkServer after the main stream returns.
     */
    public boolean backupStreamPlaying=false;
    private Timer serverChecker;

}
