/*
 * Holds one download's settings and progress as a serializable bean: URL, display name, icon,
 * notify and auto-install switches, save path, total and finished sizes and speed. The status
 * field is meant to hold one of the STATUS_ constants, but nothing here checks that. Nothing here
 * keeps the finished size within the total size either. Whoever runs the download writes these
 * values through the setters.
 */
package com.app.download;

import java.io.Serializable;

/**
 * 下载任务；status 为 STATUS_SUCCESS (16) 表示完成，STATUS_FAILED (32) 表示失败
 */
public class DownloadTask implements Serializable {
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESS = 16;
    public static final int STATUS_FAILED = 32;

    private String url;
    private String name;
    private String iconUrl;
    private boolean autoOpenInstall;
    private boolean needNotify;
    /**
     * Starts at -1 rather than 0, so a task that was never given a resource id reads as -1.
     */
    private int iconResourceId = -1;
    private int flag;
    /**
     * Starts at 0, which matches none of the three STATUS_ constants, so a new task counts as
     * neither running, succeeded nor failed until setStatus is called.
     */
    private int status;
    private String downloadSavePath;
    /**
     * The total and finished sizes are plain longs with no unit or bound enforced here, and both
     * start at 0.
     */
    private long downloadTotalSize;
    private long downloadFinishedSize;
    private long downloadSpeed;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isAutoOpenInstall() {
        return autoOpenInstall;
    }

    public void setAutoOpenInstall(boolean autoOpenInstall) {
        this.autoOpenInstall = autoOpenInstall;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    public void setDownloadFinishedSize(long downloadFinishedSize) {
        this.downloadFinishedSize = downloadFinishedSize;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }
}
