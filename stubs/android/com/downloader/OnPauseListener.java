// Stand-in for PRDownloader (com.downloader), which no registry serves: told of a pause (nothing in the app pauses, so it never fires).
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
