/*
 * Image loading contract: shows remote or local images in an ImageView with optional caching, a
 * placeholder, resizing, rounded corners or a circle, loads bitmaps synchronously or by callback,
 * and blurs bitmaps. ImageController implements all of it on Picasso.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.picasso.RoundCornerTransformation;

/**
 * 图片加载；imgCallback 收到 true 表示显示成功
 */
public interface IImageController {

    void displayImage(String url, ImageView imgview, boolean cacheable, RequestDataCallback<Boolean> imgCallback);

    void displayImage(String url, ImageView imgview, boolean cacheable, int defaultImage, RequestDataCallback<Boolean> imgCallback);

    /**
     * In ImageController this skips caching and scales the image to fit inside the target size.
     */
    void displayImageCompress(String url, ImageView imgview, int targetWidth, int targetHeight, RequestDataCallback<Boolean> imgCallback);

    void displayImageRoundCorner(String url, ImageView imgview, int defaultImage, RoundCornerTransformation.CornerType cornerType,
                                 int radius, RequestDataCallback<Boolean> imgCallback);

    void displayImageCircle(String url, ImageView imgview, int defaultImage, RequestDataCallback<Boolean> imgCallback);

    /**
     * resourceId is a drawable resource id written as a decimal string, which ImageController
     * parses with Integer.parseInt.
     */
    void displayLocalImage(String resourceId, ImageView imgview);

    void displayLocalImageCircle(String resourceId, ImageView imgview);

    /** 同步加载，须在工作线程调用 */
    Bitmap loadBitmap(String url);

    void loadBitmap(String url, RequestDataCallback<Bitmap> callback);

    Bitmap blur(Context context, Bitmap bitmap, int radius);
}
