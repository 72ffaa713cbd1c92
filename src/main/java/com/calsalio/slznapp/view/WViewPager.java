package com.calsalio.slznapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class WViewPager extends ViewPager {
    private ScrollerProvider scrollerProvider = new ScrollerProvider(this);

    public WViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always asks for a smooth scroll.
        setCurrentItem(item, true);
    }

    public WViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {

        WScroller scroller = scrollerProvider.getScroller();
        // True whenever item differs from the current one, so such moves run with zero duration.
        // The flag is reset right after, so other scrolls keep their duration.
        boolean diffItem = Math.abs(getCurrentItem() - item) >= 1;
        if (diffItem) {
            scroller.setNoDuration(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setNoDuration(false);
        } else {
            scroller.setNoDuration(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }


}
