/* Stand-in for Aria's download task: its url (the key), file path and percent done. */
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final String key;
    private final String downloadPath;
    volatile int percent;
    volatile boolean stopped;

    DownloadTask(String key, String downloadPath) {
        this.key = key;
        this.downloadPath = downloadPath;
    }

    public String getKey() {
        return key;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getPercent() {
        return percent;
    }
}
