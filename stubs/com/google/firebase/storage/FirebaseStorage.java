// Local replacement for the Firebase Storage client: bucket "b" is the folder <firebase.dir>/b,
// named by the system property firebase.dir.
package com.google.firebase.storage;

/** Entry point for storage references. */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Parses "gs://bucket/path"; any other scheme is rejected. */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("not a gs:// url: " + url);
        }
        String[] parts = url.substring(5).split("/", 2);
        return new StorageReference(parts[0], "").child(parts.length > 1 ? parts[1] : "");
    }
}
