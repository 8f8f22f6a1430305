package com.app.controller;

/**
 * 请求结果回调，在主线程回调；请求失败时 obj 为 null
 */
public class RequestDataCallback<T> {

    public void dataCallback(T obj) {
    }
}
