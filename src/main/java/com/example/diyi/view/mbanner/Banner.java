/*
 * A FrameLayout holding one ViewPager, whose adapter builds an ImageView per image and asks the
 * BannerImageLoad to fill it. Setters only record values and return this for chaining. start()
 * builds a fresh adapter and schedules turnPage on a main-looper Handler, which advances one page
 * and reposts itself every delayTime. Detaching from the window removes the pending turn.
 */
package com.example.diyi.view.mbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.diyi.util.BannerImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert carousel: a pager of pictures that the image loader fills and that turns by itself every
 * delay while auto play is on. Settings take effect on start().
 */
public class Banner extends FrameLayout {
    private final Pager pager;
    /**
     * The adapter reads this list directly, so change it only through setImages followed by
     * start().
     */
    private final List<Object> images = new ArrayList<>();
    private BannerImageLoad imageLoader;
    /** Indicator style; 0 shows no indicator, and no other style is drawn. */
    private int bannerStyle;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    /**
     * Bound to the main looper, so page turns always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With one image or none the page stays put, yet the runnable keeps reposting itself.
            if (images.size() > 1) {
                // Wraps from the last page to the first: with 4 images, page 3 goes to (3 + 1) % 4
                // = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            // delayTime is read again on each repost, so a new value takes effect from the next
            // turn.
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new Pager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(BannerImageLoad imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** False keeps the user from swiping; the pages still turn by themselves. */
    public Banner setViewPagerIsScroll(boolean scroll) {
        // Read by Pager's touch overrides on every event, so the change applies at once.
        pager.scrollable = scroll;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs a public no-argument constructor; on failure the stack trace is
            // printed and the previous transformer stays.
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        // The items are copied into this list, so later changes to the caller's list are not seen.
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** Shows the images from the first one and (re)starts the turning. */
    public Banner start() {
        // Removing first keeps repeated start() calls from stacking several turn loops.
        handler.removeCallbacks(turnPage);
        // A new adapter resets the pager to the first page.
        pager.setAdapter(new PictureAdapter());
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(turnPage, delayTime);
        }
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting loop so the handler no longer posts for a view that has left
        // the screen.
        handler.removeCallbacks(turnPage);
    }

    private class PictureAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                // Without a loader the page stays an empty ImageView.
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class Pager extends ViewPager {
        boolean scrollable = true;

        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When not scrollable, both overrides return false, so no drag starts and touches go
            // to the parent; setCurrentItem still turns pages.
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
