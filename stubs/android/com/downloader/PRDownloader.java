// Stand-in for PRDownloader (com.downloader), which no registry serves: written from the app's calls in
// DialogDownload. download(url, dirPath, fileName).build() gives a DownloadRequest; start(...) fetches the
// URL over HTTP (HttpURLConnection, so the JVM's proxy settings apply) on a worker thread into
// dirPath/fileName and reports start, progress, completion and errors on the main thread.
package com.downloader;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
