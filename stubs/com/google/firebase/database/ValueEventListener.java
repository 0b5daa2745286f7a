// Local replacement for the Firebase Realtime Database listener interface.
package com.google.firebase.database;

/** Receives the data at a reference, or the reason it could not be read. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
