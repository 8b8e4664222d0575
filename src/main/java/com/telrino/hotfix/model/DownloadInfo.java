/*
 * Serializable record of one download task: package, task id, URL, file location and sizes,
 * progress, state, retry and thread counts, plus display text such as version, author, title and
 * label. Every string field but label is normalized twice: its setter stores "" in place of null
 * or the literal text "null", and its getter returns "" for those same values, so callers read ""
 * even for a field that was never set. label is stored and returned exactly as given, possibly
 * null. Numeric fields default to 0.
 */
package com.telrino.hotfix.model;

import java.io.Serializable;

public final class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;     //数据库的id
    private String pkg;    //对应包信息
    private String taskId;
    private String url;
    private String filePath;
    private String fileName;
    private int progress;
    private int maxProgress;
    /**
     * createTime and updateTime are plain longs that change only through their setters; unlike
     * AppInfo, nothing in this class stamps the current time.
     */
    private long createTime;
    private long updateTime;
    private int priority;
    private int state;
    private int pkgVersion;
    private String version;
    private String author;
    private String title;
    private int retryCount;
    private int threadCount;
    /**
     * Sizes are text, matching the VARCHAR fileSize and downLoadSize columns of the downloadinfo
     * table, so any arithmetic needs parsing by the caller.
     */
    private String fileSize;
    private String downloadSize;
    private String extra;
    private int flag;
    private String label;

    public final String getVersion() {
        if (version != null && !version.equals("null")) {
            return version;
        }
        return "";
    }

    public final void setVersion(String version) {
        // Normalizing on write means getVersion's own check matters only for a field that was
        // never set, which Java leaves null; for example, setVersion("null") stores "".
        if (version == null || version.equals("null")) {
            version = "";
        }
        this.version = version;
    }

    public final String getAuthor() {
        if (author != null && !author.equals("null")) {
            return author;
        }
        return "";
    }

    public final void setAuthor(String author) {
        if (author == null || author.equals("null")) {
            author = "";
        }
        this.author = author;
    }

    public final String getTitle() {
        if (title != null && !title.equals("null")) {
            return title;
        }
        return "";
    }

    public final void setTitle(String title) {
        if (title == null || title.equals("null")) {
            title = "";
        }
        this.title = title;
    }

    public final int getId() {
        return id;
    }

    public final int getState() {
        return state;
    }

    public final String getPkg() {
        if (pkg != null && !pkg.equals("null")) {
            return pkg;
        }
        return "";
    }

    public final String getTaskId() {
        if (taskId != null && !taskId.equals("null")) {
            return taskId;
        }
        return "";
    }

    public final String getUrl() {
        if (url != null && !url.equals("null")) {
            return url;
        }
        return "";
    }

    public final String getFilePath() {
        if (filePath != null && !filePath.equals("null")) {
            return filePath;
        }
        return "";
    }

    public final int getPkgVersion() {
        return pkgVersion;
    }

    public final int getThreadCount() {
        return threadCount;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final String getFileSize() {
        if (fileSize != null && !fileSize.equals("null")) {
            return fileSize;
        }
        return "";
    }

    public final int getFlag() {
        return flag;
    }

    public final String getDownloadSize() {
        if (downloadSize != null && !downloadSize.equals("null")) {
            return downloadSize;
        }
        return "";
    }

    public final String getExtra() {
        if (extra != null && !extra.equals("null")) {
            return extra;
        } else {
            return "";
        }
    }

    /**
     * Derives the APK file name from fileName, which has no getter of its own; a null or "null"
     * fileName is treated as "".
     */
    public final String getApkName() {
        String name = "";
        if (fileName != null && !fileName.equals("null")) {
            name = fileName;
        }
        // Only the text before the first underscore is kept: "game_2_v3" splits into
        // ["game","2","v3"] and yields "game.apk". An empty name splits to [""], giving ".apk",
        // and a name with no underscore is kept whole.
        String[] s = name.split("_");
        return s[0] + ".apk";
    }

    public final int getProgress() {
        return progress;
    }

    public final int getMaxProgress() {
        return maxProgress;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setPkg(String pkg) {
        if (pkg == null || pkg.equals("null")) {
            pkg = "";
        }
        this.pkg = pkg;
    }

    public final void setTaskId(String taskId) {
        if (taskId == null || taskId.equals("null")) {
            taskId = "";
        }
        this.taskId = taskId;
    }

    public final void setUrl(String url) {
        if (url == null || url.equals("null")) {
            url = "";
        }
        this.url = url;
    }

    public final void setFilePath(String filePath) {
        if (filePath == null || filePath.equals("null")) {
            filePath = "";
        }
        this.filePath = filePath;
    }

    public final void setPkgVersion(int pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    public final void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setFileSize(String fileSize) {
        if (fileSize == null || fileSize.equals("null")) {
            fileSize = "";
        }
        this.fileSize = fileSize;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void setDownloadSize(String downloadSize) {
        if (downloadSize == null || downloadSize.equals("null")) {
            downloadSize = "";
        }
        this.downloadSize = downloadSize;
    }

    public final void setExtra(String extra) {
        if (extra == null || extra.equals("null")) {
            extra = "";
        }
        this.extra = extra;
    }

    /**
     * Within this class, only getApkName reads fileName, so this value surfaces solely as the APK
     * name prefix.
     */
    public final void setFileName(String fileName) {
        if (fileName == null || fileName.equals("null")) {
            fileName = "";
        }
        this.fileName = fileName;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Unlike the other string getters, this returns the stored value unchanged, so it is null
     * until setLabel is given a value.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Stores null or "null" as given, with no normalization.
     */
    public final void setLabel(String label) {
        this.label = label;
    }
}
