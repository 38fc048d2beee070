// Stand-in for PRDownloader (com.downloader), which no registry serves: told of the download has begun.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
