/*
 * Singleton that runs downloads one at a time on a single background thread and saves each one to
 * a download folder under the app's files directory. addDownloadTask gives the task a new flag,
 * stores its listener under that flag and queues the work. download streams the response to disk
 * while updating the task's sizes, speed and status. notify posts each event to the main thread,
 * where the listener is looked up again at delivery time. Removing a listener therefore silences
 * later events but does not stop the download. The listener map is shared across threads and
 * guarded by the instance lock.
 */
package com.app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：在工作线程用 HTTP 下载到应用的 download 目录，进度、速度（字节/秒）和结果回调给监听者
 */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Incremented under the singleton's lock in addDownloadTask, so each task gets a distinct flag
     * starting at 1.
     */
    private static int nextFlag = 1;

    private final Map<Integer, DownloadListener> listeners = new HashMap<>();
    /**
     * A single thread, so queued tasks run strictly in order and a slow download delays the ones
     * behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void addDownloadTask(final DownloadTask task, DownloadListener listener) {
        task.setFlag(nextFlag++);
        listeners.put(task.getFlag(), listener);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    public synchronized void removeDownloadTaskListener(DownloadTask task) {
        listeners.remove(task.getFlag());
    }

    private void download(DownloadTask task) {
        // Status and event 0 are set before any I/O, so the listener sees a start even if the
        // connection then fails.
        task.setStatus(DownloadTask.STATUS_RUNNING);
        notify(task, 0);
        HttpURLConnection conn = null;
        try {
            File dir = new File(RuntimeData.getInstance().getContext().getFilesDir(), "download");
            dir.mkdirs();
            // An existing file with the same name is overwritten.
            File file = new File(dir, fileName(task));
            task.setDownloadSavePath(file.getAbsolutePath());
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 goes to the failure path through this exception.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            // getContentLengthLong returns -1 when the server sends no length; this is corrected
            // after the loop.
            task.setDownloadTotalSize(conn.getContentLengthLong());
            long start = SystemClock.elapsedRealtime();
            long lastUpdate = 0;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                task.setDownloadFinishedSize(done);
                // Average speed since start, in bytes per second; max(1, …) avoids dividing by
                // zero. For example, 400000 bytes after 800 ms gives 500000.
                task.setDownloadSpeed(done * 1000 / Math.max(1, now - start));
                // Progress events are limited to one per 500 ms; lastUpdate starts at 0, so the
                // first chunk normally reports.
                if (now - lastUpdate >= 500) {
                    lastUpdate = now;
                    notify(task, 1);
                }
            }
            out.close();
            in.close();
            // Without a Content-Length, the total becomes the bytes received, so the finished size
            // equals the total at the end.
            if (task.getDownloadTotalSize() <= 0) {
                task.setDownloadTotalSize(done);
            }
            // A last progress event is sent even if the throttle skipped the final chunk; the
            // status then becomes success before event 2.
            notify(task, 1);
            task.setStatus(DownloadTask.STATUS_SUCCESS);
            notify(task, 2);
        } catch (Exception e) {
            // Any exception, including I/O errors mid-stream, marks the task failed and sends
            // event 3.
            MLog.e("download", task.getUrl() + " failed: " + e);
            task.setStatus(DownloadTask.STATUS_FAILED);
            notify(task, 3);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** 文件名取任务名，没有时取地址的最后一段 */
    private static String fileName(DownloadTask task) {
        String name = task.getName();
        if (TextUtils.isEmpty(name)) {
            // The query string is dropped before taking the last path segment, so a URL ending in
            // /files/app.apk?v=2 gives app.apk.
            String path = task.getUrl().split("\\?")[0];
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        // A URL ending in a slash gives an empty name, which falls back to download_ plus the
        // flag, for example download_3.
        return TextUtils.isEmpty(name) ? "download_" + task.getFlag() : name;
    }

    /** @param event 0 开始，1 进度，2 成功，3 失败 */
    private void notify(final DownloadTask task, final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener;
                // Looked up on the main thread at delivery time, so a listener removed after the
                // event was posted receives nothing.
                synchronized (DownloadManager.this) {
                    listener = listeners.get(task.getFlag());
                }
                if (listener == null) return;
                switch (event) {
                    case 0:
                        listener.onDownloadStart(task);
                        break;
                    case 1:
                        listener.onDownloadUpdated(task);
                        break;
                    case 2:
                        listener.onDownloadSuccessed(task);
                        break;
                    // Event 3, and any other value, goes to onDownloadFailed.
                    default:
                        listener.onDownloadFailed(task);
                        break;
                }
            }
        });
    }
}
