// Stand-in for exoplayer-shoutcast's ShoutcastDataSourceFactory (not served here): fetches an ICY stream
// with OkHttp, hands on only the audio bytes and reports each in-stream title.
package se.greenbird.exoplayershoutcast;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShoutcastDataSourceFactory implements DataSource.Factory {
    private final OkHttpClient client;
    private final String userAgent;
    private final ShoutcastMetadataListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The transferListener argument is ignored in this stub, whereas the library hands it on to
     * the data sources it creates.
     */
    public ShoutcastDataSourceFactory(OkHttpClient client, String userAgent, TransferListener transferListener,
            ShoutcastMetadataListener listener) {
        this.client = client;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private volatile Call call;

            @Override
            public InputStream open(Uri uri) throws IOException {
                Call c = client.newCall(new Request.Builder().url(uri.toString())
                        .header("Icy-MetaData", "1").header("User-Agent", userAgent).build());
                call = c;
                Response response = c.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                String header = response.header("icy-metaint");
                int interval = header == null ? 0 : Integer.parseInt(header.trim());
                InputStream body = response.body().byteStream();
                return interval > 0 ? new IcyStream(body, interval, response, c) : body;
            }

            @Override
            public void close() {
                Call c = call;
                if (c != null) c.cancel();
            }
        };
    }

    private final class IcyStream extends FilterInputStream {
        private final int interval;
        private final Response response;
        private final Call call;
        private int left;

        IcyStream(InputStream in, int interval, Response response, Call call) {
            super(in);
            this.interval = left = interval;
            this.response = response;
            this.call = call;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left == 0) {
                int size = in.read();
                if (size < 0) return -1;
                byte[] meta = new byte[size * 16];
                for (int n = 0, r; n < meta.length; n += r) {
                    if ((r = in.read(meta, n, meta.length - n)) < 0) return -1;
                }
                if (size > 0) parse(new String(meta, StandardCharsets.UTF_8).trim());
                left = interval;
            }
            int n = in.read(b, off, Math.min(len, left));
            if (n > 0) left -= n;
            return n;
        }

        private void parse(String meta) {
            String title = null;
            int start = meta.indexOf("StreamTitle='");
            if (start >= 0) {
                start += 13;
                int end = meta.indexOf("';", start);
                title = meta.substring(start, end >= 0 ? end : Math.max(start, meta.lastIndexOf('\'')));
            }
            int dash = title == null ? -1 : title.indexOf(" - ");
            Metadata metadata = new Metadata(dash < 0 ? null : title.substring(0, dash),
                    dash < 0 ? null : title.substring(dash + 3), dash < 0 ? title : null,
                    response.header("icy-br"), response.header("icy-genre"), response.header("icy-name"),
                    response.header("icy-url"));
            main.post(() -> {
                if (!call.isCanceled()) listener.onMetadataReceived(metadata);
            });
        }
    }
}
