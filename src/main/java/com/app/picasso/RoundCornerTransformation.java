/*
 * Picasso Transformation that redraws a bitmap through a BitmapShader onto a new ARGB_8888 bitmap
 * of the same size, with rounded corners. CIRCLE uses half the shorter side as the radius, so a
 * square becomes a circle and a rectangle becomes a stadium shape. TOP and BOTTOM draw a plain
 * rectangle over the other edge's corners to make them square again.
 */
package com.app.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 圆角变换；CIRCLE 裁成圆形，其余按 cornerType 给四角、上边或下边加圆角
 */
public class RoundCornerTransformation implements Transformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, CIRCLE
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundCornerTransformation(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = cornerType == CornerType.CIRCLE ? Math.min(w, h) / 2f : radius;
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        // 只要上边或下边圆角时，把另一边补成直角
        if (cornerType == CornerType.TOP) {
            canvas.drawRect(0, h - r, w, h, paint);
        } else if (cornerType == CornerType.BOTTOM) {
            canvas.drawRect(0, 0, w, r, paint);
        }
        // The source is recycled because a new bitmap is returned, which Picasso requires when the
        // output differs from the input.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // The key includes both the corner type and the radius, so Picasso caches each variant
        // separately.
        return "round_corner_" + cornerType + "_" + radius;
    }
}
