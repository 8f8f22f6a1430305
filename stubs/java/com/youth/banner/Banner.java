// Stand-in for the unserved com.youth.banner 1.4 library (the members this app calls): shows the images
// through the given ImageLoader one page at a time, pages on a swipe or by itself when autoplay is on,
// and reports taps with the page's position.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current = 0;
    private float downX;

    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1 && autoPlay) {
                showPage(current + 1);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** The indicator is not drawn here. */
    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    /**
     * The gravity argument is ignored in this stub, since no indicator is drawn; in the library it
     * places the page indicator.
     */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner start() {
        removeAllViews();
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            ImageView view = imageLoader.createImageView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(i), view);
            pages.add(view);
        }
        showPage(0);
        removeCallbacks(autoTask);
        if (autoPlay && pages.size() > 1) {
            postDelayed(autoTask, delayTime);
        }
        return this;
    }

    /**
     * This stub switches pages at once by visibility, unlike the library, which scrolls a
     * ViewPager between pages.
     */
    private void showPage(int position) {
        if (pages.isEmpty()) return;
        current = (position + pages.size()) % pages.size();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            removeCallbacks(autoTask);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > 10) {
                showPage(dx < 0 ? current + 1 : current - 1);
            } else {
                performClick();
            }
            if (autoPlay && pages.size() > 1) {
                postDelayed(autoTask, delayTime);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null && !pages.isEmpty()) {
            listener.OnBannerClick(current);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoTask);
        super.onDetachedFromWindow();
    }
}
