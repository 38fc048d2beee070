// Stand-in for PRDownloader (com.downloader), which no registry serves: handed to onError when a
// download fails (the app reads nothing from it; the cause is logged by DownloadRequest).
package com.downloader;

public class Error {

    Error() {
    }
}
