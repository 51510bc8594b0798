// Stand-in for ExoPlayer 2.9's ExoPlaybackException (not served here).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    /**
     * Public here; ExoPlayer creates these only through its static factory methods.
     */
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
