// Local replacement for the Firebase Realtime Database reference: reads
// <firebase.dir>/database.json instead of calling a server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The database root. */
public class DatabaseReference {
    /** Listeners added and not removed; a pending callback goes only to these. */
    private static final Set<ValueEventListener> LISTENERS = Collections.synchronizedSet(new HashSet<ValueEventListener>());

    DatabaseReference() {
    }

    /**
     * Reads the file now and posts one callback on the main thread, unless the listener is removed
     * first: onDataChange with the root, or onCancelled when the file is missing or not JSON. Later
     * changes to the file are not watched.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        DataSnapshot read = null;
        DatabaseError failure = null;
        try {
            String dir = System.getProperty("firebase.dir");
            if (dir == null) {
                throw new IOException("system property firebase.dir is not set");
            }
            byte[] bytes = Files.readAllBytes(new File(dir, "database.json").toPath());
            String text = new String(bytes, StandardCharsets.UTF_8);
            read = new DataSnapshot(new JSONTokener(text).nextValue());
        } catch (Exception e) {
            Log.e("DatabaseReference", "cannot read database: " + e);
            failure = DatabaseError.fromException(e);
        }
        final DataSnapshot snapshot = read;
        final DatabaseError error = failure;
        LISTENERS.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!LISTENERS.contains(listener)) {
                    return;
                }
                if (error == null) {
                    listener.onDataChange(snapshot);
                } else {
                    listener.onCancelled(error);
                }
            }
        });
        return listener;
    }

    /** Stops the listener's callbacks, including one not yet delivered. */
    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener);
    }
}
