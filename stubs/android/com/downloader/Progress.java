// Stand-in for PRDownloader (com.downloader), which no registry serves: bytes written so far and the
// length the server gave.
package com.downloader;

public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
