// Stand-in for PRDownloader (com.downloader), which no registry serves: told of a cancel (nothing in the app cancels, so it never fires).
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
