/*
 * Picasso-backed singleton for IImageController. Each remote display goes through load, which
 * applies the cache policy and a placeholder that also serves as the error image, and through
 * into, which turns Picasso's success or error into true or false on the optional callback. The
 * Picasso instance is built from RuntimeData's context on first use, so that context must already
 * be set. Local images take a resource id as a decimal string. blur is a box blur computed pixel
 * by pixel on the CPU.
 */
package com.app.controller.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.controller.IImageController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.picasso.RoundCornerTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

/**
 * IImageController 在 Picasso 上的实现
 */
public class ImageController implements IImageController {
    private static ImageController instance;
    /**
     * Built on the first call to picasso() and kept for the life of the singleton.
     */
    private Picasso picasso;

    public static synchronized ImageController getInstance() {
        if (instance == null) {
            instance = new ImageController();
        }
        return instance;
    }

    private Picasso picasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(RuntimeData.getInstance().getContext()).build();
        }
        return picasso;
    }

    private RequestCreator load(String url, boolean cacheable, int defaultImage) {
        RequestCreator request = picasso().load(url);
        // Non-cacheable requests neither read nor write the memory cache and skip the disk cache
        // for the network fetch.
        if (!cacheable) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE);
        }
        // An id of 0 or less means no placeholder; a positive resource id shows while loading and
        // again if loading fails.
        if (defaultImage > 0) {
            request.placeholder(defaultImage).error(defaultImage);
        }
        return request;
    }

    private void into(RequestCreator request, ImageView view, final RequestDataCallback<Boolean> imgCallback) {
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
                // The callback is optional; when it is null, the result is dropped.
                if (imgCallback != null) imgCallback.dataCallback(true);
            }

            @Override
            public void onError(Exception e) {
                if (imgCallback != null) imgCallback.dataCallback(false);
            }
        });
    }

    @Override
    public void displayImage(String url, ImageView imgview, boolean cacheable, RequestDataCallback<Boolean> imgCallback) {
        // A defaultImage of 0 means no placeholder and no error image.
        displayImage(url, imgview, cacheable, 0, imgCallback);
    }

    @Override
    public void displayImage(String url, ImageView imgview, boolean cacheable, int defaultImage,
                             RequestDataCallback<Boolean> imgCallback) {
        into(load(url, cacheable, defaultImage), imgview, imgCallback);
    }

    @Override
    public void displayImageCompress(String url, ImageView imgview, int targetWidth, int targetHeight,
                                     RequestDataCallback<Boolean> imgCallback) {
        // Always uncached; resize with centerInside scales the image to fit within targetWidth by
        // targetHeight and keeps its aspect ratio.
        into(load(url, false, 0).resize(targetWidth, targetHeight).centerInside(), imgview, imgCallback);
    }

    @Override
    public void displayImageRoundCorner(String url, ImageView imgview, int defaultImage,
                                        RoundCornerTransformation.CornerType cornerType, int radius,
                                        RequestDataCallback<Boolean> imgCallback) {
        into(load(url, true, defaultImage).transform(new RoundCornerTransformation(radius, cornerType)), imgview, imgCallback);
    }

    @Override
    public void displayImageCircle(String url, ImageView imgview, int defaultImage, RequestDataCallback<Boolean> imgCallback) {
        // Unlike the compressed variant, circular images use the cache.
        into(load(url, true, defaultImage).transform(new RoundCornerTransformation(0, RoundCornerTransformation.CornerType.CIRCLE)),
                imgview, imgCallback);
    }

    @Override
    public void displayLocalImage(String resourceId, ImageView imgview) {
        // resourceId must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        picasso().load(Integer.parseInt(resourceId)).into(imgview);
    }

    @Override
    public void displayLocalImageCircle(String resourceId, ImageView imgview) {
        picasso().load(Integer.parseInt(resourceId))
                .transform(new RoundCornerTransformation(0, RoundCornerTransformation.CornerType.CIRCLE)).into(imgview);
    }

    @Override
    public Bitmap loadBitmap(String url) {
        try {
            // get() blocks during the download and decode, so this must run off the main thread;
            // any failure returns null.
            return picasso().load(url).get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void loadBitmap(String url, final RequestDataCallback<Bitmap> callback) {
        // Success passes the bitmap and failure passes null, matching RequestDataCallback's
        // convention; unlike into, this callback must not be null.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                callback.dataCallback(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                callback.dataCallback(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        picasso().load(url).into(target);
    }

    /** 盒式模糊：每个像素取半径 radius 内的平均色 */
    @Override
    public Bitmap blur(Context context, Bitmap bitmap, int radius) {
        // Work grows with width × height × (2·radius+1)²; for example, radius 2 reads up to 25
        // source pixels for each output pixel.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // The window is clamped to the image, so edge pixels average fewer neighbours: at
                // corner (0,0) with radius 1, only 4 pixels count.
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int c = src[yy * w + xx];
                        // The unsigned shift keeps alpha in 0–255, and the channels are summed in
                        // longs so large windows do not overflow.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each channel average is integer division, then the channels are repacked as
                // ARGB; for example, red values 10, 11, 12 and 14 give 47/4 = 11.
                dst[y * w + x] = (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        // Returns a new bitmap and leaves the input unchanged.
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }
}
