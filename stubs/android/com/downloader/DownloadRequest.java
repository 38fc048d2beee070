// Stand-in for PRDownloader (com.downloader), which no registry serves: one download. start(listener)
// runs it on a worker thread: GET the URL with HttpURLConnection (honours the JVM proxy settings), write
// the body to dirPath/fileName, and post to the main thread: onStartOrResume when it begins, onProgress
// after each block read (only when the server sends the length, as the app divides by totalBytes),
// onDownloadComplete at the end, or onError (a non-2xx answer or an I/O failure; a partly written file is
// removed). Nothing in the app pauses or cancels a download, so those two listeners never fire.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    // nothing in the app pauses or cancels a download, so these two are taken and never called
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        int id = NEXT_ID.incrementAndGet();
        new Thread(() -> run(listener), "PRDownloader-" + id).start();
        return id;
    }

    private void run(final OnDownloadListener listener) {
        File file = new File(dirPath, fileName);
        boolean writing = false;
        HttpURLConnection connection = null;
        try {
            if (onStartOrResumeListener != null) mainHandler.post(() -> onStartOrResumeListener.onStartOrResume());
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " for " + url);
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            writing = true;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (total > 0 && onProgressListener != null) {
                        final Progress progress = new Progress(current, total);
                        mainHandler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            mainHandler.post(() -> listener.onDownloadComplete());
        } catch (IOException | RuntimeException e) {
            Log.w("PRDownloader", "download failed: " + url, e);
            if (writing) file.delete();
            mainHandler.post(() -> listener.onError(new Error()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
