/*
 * Parameters for opening a web page screen: URL, title, and flags for title override, back
 * handling, cache use, cache clearing and game mode.
 */
package com.app.model.form;

public class WebForm extends Form {
    private String url;
    private String title;
    /**
     * Every flag starts false, so a form given only a URL and a title returns false from all its
     * boolean getters.
     */
    private boolean allowSetTitle;
    private boolean checkBack;
    private boolean userCache;
    private boolean clearCache;
    private boolean game;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllowSetTitle() {
        return allowSetTitle;
    }

    public void setAllowSetTitle(boolean allowSetTitle) {
        this.allowSetTitle = allowSetTitle;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public void setCheckBack(boolean checkBack) {
        this.checkBack = checkBack;
    }

    public boolean isUserCache() {
        return userCache;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setGame(boolean game) {
        this.game = game;
    }
}
