/*
 * Common response envelope that every response class here extends: error code, reason, error URL
 * and sid.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * 服务端返回协议的基类：error 为 0 表示成功
 */
public class BaseProtocol implements Serializable {
    private int error;
    private String error_reason;
    private String error_url;
    private String sid;

    public boolean isErrorNone() {
        // A response whose error key is absent leaves error at 0 and so counts as success.
        return error == 0;
    }

    public int getError() {
        return error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
