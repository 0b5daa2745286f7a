// Local replacement for the Firebase Storage download task: the copy from
// <firebase.dir>/<bucket>/<path> is done at creation, and listeners hear its outcome.
package com.google.firebase.storage;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A finished download. Listeners are called on the main thread, each once: progress first, then
 * success, or only failure.
 */
public class FileDownloadTask {
    private final TaskSnapshot snapshot;
    private final Exception exception;
    private final List<OnProgressListener<? super TaskSnapshot>> progress = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successes = new ArrayList<>();
    private final List<OnFailureListener> failures = new ArrayList<>();
    private boolean scheduled;

    /**
     * Copies synchronously on the calling thread as soon as the task is created, whereas Firebase
     * downloads in the background; a missing object fails with FileNotFoundException here, where
     * Firebase fails with a StorageException.
     */
    FileDownloadTask(StorageReference source, File destination) {
        TaskSnapshot done = null;
        Exception failure = null;
        try {
            String dir = System.getProperty("firebase.dir");
            if (dir == null) {
                throw new IOException("system property firebase.dir is not set");
            }
            File file = new File(new File(dir, source.bucket), source.path);
            if (source.path.isEmpty() || !file.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + source);
            }
            try {
                Files.copy(file.toPath(), destination.toPath(), REPLACE_EXISTING);
            } catch (IOException e) {
                destination.delete();
                throw e;
            }
            done = new TaskSnapshot(file.length());
        } catch (Exception e) {
            Log.e("FileDownloadTask", "download of " + source + " failed: " + e);
            failure = e;
        }
        snapshot = done;
        exception = failure;
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (exception == null) {
            successes.add(listener);
            schedule();
        }
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            failures.add(listener);
            schedule();
        }
        return this;
    }

    /** Reports progress once, for the whole file, when the download succeeded. */
    public FileDownloadTask addOnProgressListener(
            OnProgressListener<? super TaskSnapshot> listener) {
        if (exception == null) {
            progress.add(listener);
            schedule();
        }
        return this;
    }

    private void schedule() {
        if (!scheduled) {
            scheduled = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    scheduled = false;
                    while (!failures.isEmpty()) {
                        failures.remove(0).onFailure(exception);
                    }
                    while (!progress.isEmpty()) {
                        // Each progress listener hears only the final snapshot, once, while
                        // Firebase may call it several times during a transfer.
                        progress.remove(0).onProgress(snapshot);
                    }
                    while (!successes.isEmpty()) {
                        successes.remove(0).onSuccess(snapshot);
                    }
                }
            });
        }
    }

    /** The state of a download; here always complete. */
    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
