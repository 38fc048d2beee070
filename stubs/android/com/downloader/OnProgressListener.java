// Stand-in for PRDownloader (com.downloader), which no registry serves: told of the bytes written so far.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
