/*
 * Draws a text view's compound drawable and its text as one horizontally centered block by
 * shifting the canvas before the normal text-view drawing runs. The shift comes from the measured
 * text width, the drawable's intrinsic width and the compound padding.
 */
package com.raltelin.shengqian.customwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {


    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //获得DrawableLeft
        Drawable drawableLeft = getCompoundDrawables()[0];
        // Example: a 300px-wide view with 100px of text, a 24px drawable and 8px of padding gives
        // a 132px body, so the canvas moves right by (300 - 132) / 2 = 84px.
        if (null != drawableLeft) {
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + getCompoundDrawablePadding();
            //这个只能水平居中
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        Drawable drawableRight = getCompoundDrawables()[2];
        if (null != drawableRight) {
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = drawableRight.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + getCompoundDrawablePadding();
            //这个只能水平居中
            setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
