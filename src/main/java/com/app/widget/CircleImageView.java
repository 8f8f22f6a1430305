/*
 * Image view that clips its drawing to a centered circle, or to a rounded rectangle once setRound
 * has given corner radii. On each draw it rebuilds one reused Path from the current size, clips
 * the canvas to it, and lets the image draw inside.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片；未调用 setRound 时为圆形
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * -1 means no radius has been set. onDraw tests only rx to choose between circle and rounded
     * rectangle.
     */
    private float rx = -1;
    private float ry = -1;
    private final Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 圆角半径，单位 dp */
    public void setRound(int rx, int ry) {
        float density = getResources().getDisplayMetrics().density;
        // dp are converted to pixels, e.g. 8 dp at density 2.0 gives 16 px. invalidate then
        // redraws with the new shape.
        this.rx = rx * density;
        this.ry = ry * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        path.reset();
        if (rx < 0) {
            // The diameter is the shorter side, so a 100x60 view gets a circle of radius 30
            // centered at (50, 30).
            path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        } else {
            path.addRoundRect(new RectF(0, 0, w, h), rx, ry, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting any drawing done later on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
