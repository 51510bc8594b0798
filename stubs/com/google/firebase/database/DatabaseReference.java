// Stand-in for Firebase Realtime Database's DatabaseReference (not served here): a path into the JSON file
// named by the system property firebase.database, read afresh on each request.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String file = System.getProperty("firebase.database");
            if (file == null) throw new IOException("firebase.database is not set");
            Object node;
            try (Scanner scanner = new Scanner(new File(file), "UTF-8")) {
                node = new JSONObject(scanner.useDelimiter("\\A").next());
            }
            for (String key : path.split("/")) {
                if (key.isEmpty()) continue;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                // A path with no data reports onCancelled in this stub, whereas Firebase calls
                // onDataChange with a snapshot whose value is null.
                if (node == null) throw new IOException("No data at " + path);
            }
            DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            DatabaseError error = new DatabaseError(e.toString());
            main.post(() -> listener.onCancelled(error));
        }
    }

    /**
     * In Firebase, onDisconnect returns an OnDisconnect object for queuing writes; this stub
     * returns nothing and does nothing.
     */
    public void onDisconnect() {
    }
}
