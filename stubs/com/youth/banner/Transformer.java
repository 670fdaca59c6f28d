package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for youth-banner's Transformer (com.youth.banner:banner 1.4.x is not served by Maven
 * Central): page animations named by their transformer class. Only ScaleInOut is used here.
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;

    /** The page leaving shrinks towards its outer edge while the page coming in grows from it. */
    public static class ScaleInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = position < -1 || position > 1 ? 0f : 1f - Math.abs(position);
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
