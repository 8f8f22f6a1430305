/*
 * Callback receiving a webview state code, one of the two constants below.
 */
package com.app.widget;

public interface WebViewCallback {
	/**
	 * 关闭前Webview
	 */
	public static final int BEFORE_WEBVIEW_CLOSE = 1;
	/**
	 * 关闭后Webview show
	 */
	public static final int AFTER_WEBVIEW_BACK = 2;

	public void callback(int state);
}
