// Local replacement for the Firebase Realtime Database client: reads a JSON file from the folder
// named by the system property firebase.dir.
package com.google.firebase.database;

/** Entry point; the "server" is <firebase.dir>/database.json. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Returns a reference to the database root. */
    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
