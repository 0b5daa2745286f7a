// Local replacement for the Firebase Storage reference: points at a file under
// <firebase.dir>/<bucket>/.
package com.google.firebase.storage;

import java.io.File;

/** A path inside a bucket. */
public class StorageReference {
    final String bucket;
    final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** Joins a relative path, e.g. child("a/b.png"); empty segments are dropped. */
    public StorageReference child(String relative) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : relative.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(part);
            }
        }
        return new StorageReference(bucket, joined.toString());
    }

    /** Copies the object into destination now; the task reports the outcome. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, destination);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
