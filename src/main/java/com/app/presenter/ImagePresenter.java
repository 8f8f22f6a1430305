/*
 * Forwards image loading and display requests to an IImageController that ControllerFactory builds
 * from the cache size given to the constructor. The public overloads vary the cache flag, default
 * image, callback, target size, and rounded or circular shape. Most overloads funnel into two
 * private displayImage helpers. Before delegating, the URL display methods, other than the
 * compressed ones, stop on a null or empty url and hand null to the callback if one is given.
 * onDestroy drops the controller; only the default-image helper checks for that before use.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.controller.ControllerFactory;
import com.app.controller.IImageController;
import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.picasso.RoundCornerTransformation;

/**
 * 图片Presenter
 *
 * imgController 图片处理类
 *
 */
public class ImagePresenter extends Presenter {

    /** 图片的控制者 */
    private IImageController imgController = null;

    /**
     * 构造函数
     *
     * @param cacheSize
     *                  传给ControllerFactory用于创建图片控制者
     */
    public ImagePresenter(int cacheSize) {
        super();
        // The controller is fetched once here and shared by every call on this presenter.
        imgController = ControllerFactory.getImageController(cacheSize);
    }


    /**
     *
     *  @param url
     *             需要下载的图片路径
     *
     */
    public void displayImageWithCacheable(String url, ImageView imgview) {
        // Cache enabled and no callback, so an empty url is simply ignored.
        displayImage(url, imgview, true, null);
    }

    /**
     *
     * @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageWithCacheable(String url, ImageView imgview,
                                          final RequestDataCallback<Boolean> imgCallback) {
        displayImage(url, imgview, true, imgCallback);
    }

    /*
     *
     * 从网络获取图片
     * @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageWithNoCache(String url, ImageView imgview,
                                        final RequestDataCallback<Boolean> imgCallback) {
        // Passes false as the cache flag, so the controller is asked not to cache this image.
        displayImage(url, imgview, false, imgCallback);
    }

    /*
     * 从网络获取图片
     * @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageWithNoCache(String url, ImageView imgview) {
        displayImage(url, imgview, false, null);
    }

    /**
     * 加载图片
     *
     *  @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageUseCacheDefaultImage(String url, ImageView imgview,
                                                 int defaultImage) {
        // Goes through the five-argument helper, which also skips the controller once onDestroy
        // has cleared it.
        displayImage(url, imgview, true, defaultImage, null);
    }

    /**
     * 加载图片,可以缓存<br>
     *
     * @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageUseCacheDefaultImage(String url, ImageView imgview,
                                                 int defaultImage, RequestDataCallback<Boolean> imgCallback) {
        displayImage(url, imgview, true, defaultImage, imgCallback);
    }

    /**
     * 加载图片,不进行缓存<br>
     *
     * @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageNoCacheDefaultImage(String url, ImageView imgview,
                                                int defaultImage) {
        displayImage(url, imgview, false, defaultImage, null);
    }

    /**
     * 加载图片,不进行缓存<br>
     *
     * @param url
     *            需要下载的图片路径
     *
     */
    public void displayImageNoCacheDefaultImage(String url, ImageView imgview,
                                                int defaultImage, RequestDataCallback<Boolean> imgCallback) {
        displayImage(url, imgview, false, defaultImage, imgCallback);
    }

    /**
     * 获取指定缩放比例，并且不缓存
     *
     */
    public void displayImageNoCacheDefaultImageAndCompress(String url, ImageView imgview, int
            targetWidth, int targetHeight) {
        // Resizing to targetWidth by targetHeight is left to the controller, and no callback is
        // passed.
        imgController.displayImageCompress(url, imgview, targetWidth, targetHeight, null);
    }

    /**
     * 获取指定缩放比例，并且不缓存
     *
     */
    public void displayImageNoCacheDefaultImageAndCompress(String url, ImageView imgview,
                                                           int targetWidth, int targetHeight, RequestDataCallback<Boolean> imgCallback){
        imgController.displayImageCompress(url, imgview, targetWidth, targetHeight,  imgCallback);
    }

    /**
     *
     * @param url
     *            需要下载的图片路径
     *
     */
    private void displayImage(String url, ImageView imgview, boolean cacheble,
                              RequestDataCallback<Boolean> imgCallback) {
        // A null or empty url never reaches the controller; the callback, if any, receives null
        // instead of a Boolean.
        if (TextUtils.isEmpty(url)) {
            if (imgCallback != null)
                imgCallback.dataCallback(null);
        } else {
            imgController.displayImage(url, imgview, cacheble, imgCallback);
        }
    }

    /**
     *
     * @param url
     *            需要下载的图片路径
     *
     */
    private void displayImage(String url, ImageView imgview, boolean cacheble,
                              int defaultImage, RequestDataCallback<Boolean> imgCallback) {
        if (TextUtils.isEmpty(url)) {
            if (imgCallback != null)
                imgCallback.dataCallback(null);
        } else if (imgController != null) {
            imgController.displayImage(url, imgview, cacheble, defaultImage,
                    imgCallback);
        }

    }

    /**
     * 加载bitmap
     *
     */
    public Bitmap loadBitmap(String url) {
        // Blocking variant that returns the controller's bitmap directly.
        return imgController.loadBitmap(url);
    }

    /**
     * 异步加载bitmap
     *
     */
    public void loadBitmap(String url, RequestDataCallback<Bitmap> callback) {
        // The callback is called here without a null test, so a callback must be supplied even
        // when the url is empty.
        if (TextUtils.isEmpty(url)) {
            callback.dataCallback(null);
        } else {
            imgController.loadBitmap(url, callback);
        }
    }

    /**
     *
     *
     * @param url
     *            需要下载的图片路径
     *
     * @param imgview     imageView对象
     *
     * @param defaultImage 默认图片id
     *
     * @param cornerType 圆角位置
     *
     * @param radius 圆角大小
     *
     */
    public void displayImageRoundDefaultImage(String url, ImageView imgview,
                                              int defaultImage, RoundCornerTransformation.CornerType cornerType, int radius, RequestDataCallback<Boolean> imgCallback) {
        if (TextUtils.isEmpty(url)) {
            if (imgCallback != null)
                imgCallback.dataCallback(null);
        } else {
            // The requested corners are rounded with the given radius, and defaultImage is handed
            // to the controller.
            imgController.displayImageRoundCorner(url, imgview, defaultImage, cornerType,
                    radius, imgCallback);
        }
    }

    /**
     * 下载并显示图片，同时设置圆角
     *
     * @param cornerType 圆角位置
     */
    public void displayImageRound(String url, ImageView imgview, int defaultImage, RoundCornerTransformation.CornerType
            cornerType) {
        displayImageRound(url, imgview, defaultImage, cornerType, null);
    }

    public void displayImageRound(String url, ImageView imgview, int defaultImage, RoundCornerTransformation.CornerType
            cornerType, RequestDataCallback<Boolean> imgCallback) {
        if (TextUtils.isEmpty(url)) {
            if (imgCallback != null)
                imgCallback.dataCallback(null);
        } else {
            // Passes a radius of 0 for the chosen corners.
            imgController.displayImageRoundCorner(url, imgview, defaultImage, cornerType,
                    0, imgCallback);
        }
    }

    /**
     * 获取带有默认头像的圆形头像文件
     */
    public void displayImageCircleDefaultImage(String url, ImageView imgview,
                                               int defaultImage, RequestDataCallback<Boolean> imgCallback) {
        if (TextUtils.isEmpty(url)) {
            if (imgCallback != null)
                imgCallback.dataCallback(null);
        } else {
            // The circular crop and the default image are both applied by the controller.
            imgController.displayImageCircle(url, imgview, defaultImage, imgCallback);
        }
    }

    /**
     * 下载并显示圆形图片
     *
     */
    public void displayImageCircle(String url, ImageView imgview) {
        displayImageCircle(url, imgview, null);
    }

    /**
     * 下载并显示圆形图片
     *
     */
    public void displayImageCircle(String url, ImageView imgview, RequestDataCallback<Boolean> imgCallback) {
        if (TextUtils.isEmpty(url)) {
            if (imgCallback != null)
                imgCallback.dataCallback(null);
        } else {
            // Passes 0 as the default image id.
            imgController.displayImageCircle(url, imgview, 0, imgCallback);
        }
    }

    /**
     * 图片模糊处理
     *
     */
    public Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // Blurring is done by the controller with the given context and radius; the result is
        // returned unchanged.
        return imgController.blur(context, bitmap, radius);
    }

    /**
     * 显示圆形资源图片文件
     *
     * @param resourceId
     *            圆形图片的资源ID
     */
    public void displayLocalImageCircle(String resourceId, ImageView imgview) {
        // The resource id is passed as a String and resolved by the controller.
        imgController.displayLocalImageCircle(resourceId, imgview);
    }

    /**
     * 显示本地图片文件
     *
     */
    public void displayLocalImage(String resourceId, ImageView imgview) {
        imgController.displayLocalImage(resourceId, imgview);
    }

    @Override
    public void onDestroy() {
        // Releases the controller reference; the five-argument displayImage then does nothing.
        imgController = null;
    }

    @Override
    public void onCreate(Context context) {

    }

    /**
     * Overrides the base version so this presenter does not ask the app controller to open the
     * network dialog.
     */
    @Override
    public void openNetwork() {

    }

    @Override
    public IView getIView() {
        // No view is attached, because this presenter only serves image calls.
        return null;
    }
}
