/*
 * Callbacks for download progress and outcome. DownloadManager calls them on the main thread but
 * uses only start, updated, successed and failed.
 */
package com.app.download;

/**
 * 下载进度回调，在主线程调用
 */
public interface DownloadListener {
    void onDownloadStart(DownloadTask task);

    void onDownloadUpdated(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadResumed(DownloadTask task);

    void onDownloadRetry(DownloadTask task);
}
