// Stand-in for ExoPlayer 2.9's BandwidthMeter (not served here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
