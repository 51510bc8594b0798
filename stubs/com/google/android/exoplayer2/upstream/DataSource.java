// Stand-in for ExoPlayer 2.9's DataSource (not served here): opens a Uri as a stream; close() may come from another thread.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    /**
     * Takes a Uri and returns a stream; ExoPlayer's open takes a DataSpec and returns a length.
     */
    InputStream open(Uri uri) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
