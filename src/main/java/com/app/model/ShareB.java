/*
 * Describes one share request: the text, link and images to share, and a target uri that four
 * checks match against fixed addresses to pick the destination.
 */
package com.app.model;

import android.graphics.Bitmap;

public class ShareB {

    /**
     * Starts non-null so the checks below can call equals directly; passing null to setUri makes
     * them throw NullPointerException.
     */
    private  String uri= "";
    public Bitmap img_bitmap;
    /**
     * A separate reference from img_bitmap; setting one leaves the other unchanged.
     */
    public Bitmap compress_bitmap;
    public String title="";
    public String url="";
    public String content="";
    public String icon="";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }

    /**
     * The match is exact and case-sensitive, so any extra query or trailing slash matches none of
     * the four targets.
     */
    public boolean isQQFriend(){
        return uri.equals("app://share/qq/friend");
    }

    public boolean isQQZone(){
        return uri.equals("app://share/qq/zone");
    }

    public boolean isWXFriend(){
        return uri.equals("app://share/wx/friend");
    }

    public boolean isWXMoments(){
        return uri.equals("app://share/wx/moments");
    }
}
