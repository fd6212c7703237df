// Stand-in for the Firebase Realtime Database (a server, not served here): a path in the
// in-memory store; listeners hear on the main thread what is stored at and under it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/-" + UUID.randomUUID());
    }

    public void setValue(Object value) {
        database.values.put(path, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = database.values.get(path);
        if (value == null) {
            Map<String, Object> children = new HashMap<>();
            for (Map.Entry<String, Object> entry : database.values.entrySet()) {
                if (entry.getKey().startsWith(path + "/")) {
                    children.put(entry.getKey().substring(path.length() + 1), entry.getValue());
                }
            }
            value = children.isEmpty() ? null : children;
        }
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
