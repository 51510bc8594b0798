// Stand-in for ExoPlayer 2.9's TrackGroupArray (not served here).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
