package com.lanmetia;

import com.sun.net.httpserver.HttpServer;

import com.lanmetia.utilities.GetThis;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test data and servers on 127.0.0.1: station files, an ICY stream, a recorder of posted bodies. */
public class Local {
    /** Writes an active station's file holding the given keys and values, under the path the app reads. */
    public static String station(String... keyValues) throws Exception {
        // status_active is put first so that a caller's pair can override it, as the
        // inactive-station test does.
        JSONObject station = new JSONObject().put("status_active", "true");
        // Arguments are key, value pairs. An odd count throws, and a repeated key keeps its last
        // value.
        for (int i = 0; i < keyValues.length; i += 2) station.put(keyValues[i], keyValues[i + 1]);
        JSONObject root = new JSONObject().put("radiolist", new JSONObject().put("lanmetia",
                new JSONObject().put("stations", new JSONObject().put("dec_201812031130", station))));
        File f = File.createTempFile("station", ".json");
        // The file goes only when the JVM exits, not at the end of each test.
        f.deleteOnExit();
        Files.write(f.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** As station(), the data also kept from an earlier launch, as autoplay needs it when the service connects. */
    public static String kept(String... keyValues) throws Exception {
        GetThis gt = new GetThis(RuntimeEnvironment.getApplication());
        // Each pair is saved as a string, in the same preferences the app reads.
        for (int i = 0; i < keyValues.length; i += 2) gt.saveThisString(keyValues[i], keyValues[i + 1]);
        return station(keyValues);
    }

    public final HttpServer server;
    public final List<String> posts = new CopyOnWriteArrayList<>();
    /** Paths of ICY streams that the client closed before their end. */
    public final List<String> closed = new CopyOnWriteArrayList<>();

    public Local() throws IOException {
        // Port 0 takes any free port; url() reads back the one given.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers every request to path with the body, recording POSTed bodies in posts. */
    public Local page(String path, String contentType, byte[] body) {
        server.createContext(path, exchange -> {
            // Every request is recorded, so each GET adds an empty string to posts.
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return this;
    }

    /** An ICY stream at path: 16 audio bytes then a metadata block holding title, blocks times, then the end. */
    public Local icy(String path, String title, String bitrate, int blocks) {
        server.createContext(path, exchange -> {
            // Metadata follows every 16 audio bytes: a length byte in 16-byte units, then the
            // zero-padded block. "StreamTitle='One - Song';" is 25 bytes, so the block is 32 bytes
            // and the length byte is 2.
            exchange.getResponseHeaders().add("icy-metaint", "16");
            exchange.getResponseHeaders().add("icy-br", bitrate);
            exchange.getResponseHeaders().add("icy-name", "Local");
            // Length 0 sends a chunked body with no set end.
            exchange.sendResponseHeaders(200, 0);
            byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
            byte[] block = new byte[(meta.length + 15) / 16 * 16];
            System.arraycopy(meta, 0, block, 0, meta.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < blocks; i++) {
                    out.write(new byte[16]);
                    // write(int) keeps only the low 8 bits, so metadata above 255 × 16 bytes would
                    // give a wrong length.
                    out.write(block.length / 16);
                    out.write(block);
                    out.flush();
                    // At 100 ms a block, 300 blocks last about 30 seconds.
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // A write fails once the client hangs up, and that lands here. An interrupt is
                // recorded here too.
                closed.add(path);
            }
            exchange.close();
        });
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
