// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (not served here): reads the stream on a worker thread and reports its states; no sound device.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean playWhenReady;
    private volatile int state = STATE_IDLE;
    private volatile Thread loader;
    private volatile DataSource dataSource;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        stop();
        DataSource source = mediaSource.createDataSource();
        Uri uri = mediaSource.getUri();
        Thread thread = new Thread(() -> load(source, uri), "SimpleExoPlayer");
        dataSource = source;
        loader = thread;
        state = STATE_BUFFERING;
        post(thread, this::notifyState);
        thread.start();
    }

    private void load(DataSource source, Uri uri) {
        Thread self = Thread.currentThread();
        // Bytes are read and discarded; unlike the library's player, nothing is decoded or played
        // here.
        try (InputStream in = source.open(uri)) {
            byte[] buffer = new byte[8192];
            boolean ready = false;
            while (loader == self && in.read(buffer) != -1) {
                if (!ready) {
                    ready = true;
                    // READY comes after the first read, whereas the library waits until enough
                    // media is buffered to play.
                    post(self, () -> setState(STATE_READY));
                }
            }
            post(self, () -> setState(STATE_ENDED));
        } catch (Exception e) {
            post(self, () -> {
                state = STATE_IDLE;
                for (EventListener listener : listeners) listener.onPlayerError(new ExoPlaybackException(e));
            });
        }
    }

    private void post(Thread thread, Runnable event) {
        main.post(() -> {
            if (loader == thread) event.run();
        });
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (loader != null) notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getDuration() {
        return -9223372036854775807L;
    }

    public void stop() {
        loader = null;
        state = STATE_IDLE;
        DataSource source = dataSource;
        if (source != null) source.close();
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
