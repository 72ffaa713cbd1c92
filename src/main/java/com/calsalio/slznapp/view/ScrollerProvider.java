package com.calsalio.slznapp.view;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Gives a ViewPager a {@link WScroller} in place of its own Scroller, so that its page moves can be made to land
 * at once (see WViewPager.setCurrentItem). ViewPager keeps its scroller in the private field mScroller and offers
 * no setter; the field is replaced once, when the provider is made.
 */
public class ScrollerProvider {

    private static final String TAG = "ScrollerProvider";

    private final WScroller scroller;

    public ScrollerProvider(ViewPager viewPager) {
        scroller = new WScroller(viewPager.getContext());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the pager keeps its own scroller; setNoDuration then has no effect on its moves
            Log.w(TAG, "ViewPager scroller not replaced", e);
        }
    }

    public WScroller getScroller() {
        return scroller;
    }
}
