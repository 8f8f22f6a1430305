/*
 * Sends HTTP GET and POST requests on a pool of three threads and parses each JSON response with
 * Gson into a class the caller gives. get and post first build the query string or form body from
 * the shared common fields, such as sid, followed by the call's own parameters. request then hands
 * the work to the pool, where call performs the HTTP exchange. The parsed object is posted to the
 * main thread's Looper for the callback. After any network, status or parse failure, null is
 * posted instead.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.util.MLog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：在工作线程请求，公共字段（如 sid）随每个请求发送，JSON 用 Gson 解析成协议类，
 * 在主线程回调，失败时回调 null
 */
public class HTTPCaller {
    private static HTTPCaller instance;

    /**
     * LinkedHashMap keeps keys in the order they were first inserted, and updating an existing key
     * such as sid keeps its place.
     */
    private final Map<String, String> commonFields = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * null values are stored as empty strings, so encode never sees a null value from the common
     * fields.
     */
    public synchronized void updateCommonField(String key, String value) {
        commonFields.put(key, value == null ? "" : value);
    }

    /** 公共字段的 query 串，如 sid=xx&imei=xx */
    public synchronized String getCommonFieldString() {
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> e : commonFields.entrySet()) {
            list.add(new NameValuePair(e.getKey(), e.getValue()));
        }
        return encode(list);
    }

    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback) {
        get(cls, url, null, callback);
    }

    public <T> void get(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        String query = getCommonFieldString();
        if (params != null && !params.isEmpty()) {
            // Common fields come first, then the call's own parameters, and the & is added only
            // when both parts are non-empty.
            query = query + (query.isEmpty() ? "" : "&") + encode(params);
        }
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        request(cls, "GET", fullUrl, null, callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        String body = getCommonFieldString();
        if (params != null && !params.isEmpty()) {
            body = body + (body.isEmpty() ? "" : "&") + encode(params);
        }
        // body is never null here, even when empty, so call always writes an output body for POST.
        // GET passes null instead.
        request(cls, "POST", url, body, callback);
    }

    private <T> void request(final Class<T> cls, final String method, final String url, final String body,
                             final RequestDataCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    // Any exception, whether from the connection, a non-200 status or Gson, is
                    // logged and leaves result null.
                    result = gson.fromJson(call(method, url, body), cls);
                } catch (Exception e) {
                    MLog.e("HTTPCaller", method + " " + url + " failed: " + e);
                }
                final T data = result;
                // The callback always runs on the main thread, whatever the outcome, and is
                // skipped only when it is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.dataCallback(data);
                        }
                    }
                });
            }
        });
    }

    private String call(String method, String url, String body) throws Exception {
        MLog.i("HTTPCaller", method + " " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 becomes an exception, so other 2xx codes also count as
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (sb.length() > 0) sb.append('&');
            try {
                // Example: name "sid" with value "a b" and name "page" with an empty value encode
                // to "sid=a+b&page=". null values also become empty.
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(TextUtils.isEmpty(p.getValue()) ? "" : p.getValue(), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
