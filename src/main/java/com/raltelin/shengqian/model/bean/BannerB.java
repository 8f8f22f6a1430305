/*
 * Read-only banner record: an id, a link url and an image url, exposed only through getters.
 */
package com.raltelin.shengqian.model.bean;

public class BannerB {
    private int id;
    private String url;
    private String image_url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }
}
