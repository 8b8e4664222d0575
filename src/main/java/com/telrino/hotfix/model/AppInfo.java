/*
 * Holds one app record: its app id, key, package name, channel id, server id and timestamps,
 * serializable with a fixed serialVersionUID. The short constructor stamps createTime with the
 * current epoch milliseconds and leaves serverId and updateTime at 0, while the long one restores
 * every field as given. Only getters exist, so the fields are set solely through construction.
 */
package com.telrino.hotfix.model;

import java.io.Serializable;

public final class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /* The app id. */
    private String appId;
    /* The app key.*/
    private String appKey;
    /** the created app record time */
    private long createTime;

    private int serverId;

    private String packageName;

    private String channelId;

    private long updateTime;

    public AppInfo(String appId, String appKey, String packageName, String channelId) {
        super();
        this.appId = appId;
        this.appKey = appKey;
        this.createTime = System.currentTimeMillis();
        this.packageName = packageName;
        this.channelId = channelId;
    }

    public AppInfo(int serverId, String appId, String appKey, long createTime, String packageName, String channelId, long updateTime) {
        super();
        this.serverId = serverId;
        this.appId = appId;
        this.appKey = appKey;
        this.createTime = createTime;
        this.packageName = packageName;
        this.channelId = channelId;
        this.updateTime = updateTime;
    }

    /**
     * Kept as a string; ConnectionChangeTask parses it as an int and treats only positive values
     * as set.
     */
    public final String getAppId() {
        return appId;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getChannelId() {
        return channelId;
    }
}
