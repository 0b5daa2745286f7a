// Local replacement for the Firebase Storage progress listener interface.
package com.google.firebase.storage;

/** Told how far a transfer has come. */
public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
