/*
 * Stand-in for Aria's download target: start() copies the url (http, https or file) to the
 * file path on a worker thread and reports its progress; stop() ends a running download of the
 * same url.
 */
package com.arialyy.aria.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copies the url's bytes to the file path on a daemon thread, writing the file anew each time, and
 * posts onPre, onStart, onRunning (only when the length is known), then onStop, onFail or
 * onComplete. A start() for a url that is still running does nothing.
 */
public class DownloadTarget {
    private static final Map<String, DownloadTask> RUNNING = new ConcurrentHashMap<>();
    private final String url;
    private String filePath;

    DownloadTarget(String url) {
        this.url = url;
    }

    public DownloadTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void start() {
        final DownloadTask task = new DownloadTask(url, filePath);
        if (RUNNING.putIfAbsent(url, task) != null) {
            return;
        }
        DownloadReceiver.post("onPre", task);
        Thread thread = new Thread(() -> run(task), "aria-download");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        DownloadTask task = RUNNING.get(url);
        if (task != null) {
            task.stopped = true;
        }
    }

    private static void run(DownloadTask task) {
        File file = new File(task.getDownloadPath());
        try {
            URLConnection connection = new URL(task.getKey()).openConnection();
            long total = connection.getContentLengthLong();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            DownloadReceiver.post("onStart", task);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.stopped) {
                        RUNNING.remove(task.getKey());
                        DownloadReceiver.post("onStop", task);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        task.percent = (int) (done * 100 / total);
                        DownloadReceiver.post("onRunning", task);
                    }
                }
            }
            task.percent = 100;
            RUNNING.remove(task.getKey());
            DownloadReceiver.post("onComplete", task);
        } catch (Exception e) {
            RUNNING.remove(task.getKey());
            DownloadReceiver.post("onFail", task);
        }
    }
}
