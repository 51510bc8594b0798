// Stand-in for ExoPlayer 2.9's MediaSource (not served here): what the player opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * ExoPlayer's MediaSource has neither method; both exist only in this stub.
 */
public interface MediaSource {
    Uri getUri();

    DataSource createDataSource();
}
