/*
 * A single Runnable moves the pager one page forward and then posts itself again, so it runs as a
 * loop on the view's message queue for as long as it stays posted. Attaching to a window starts
 * the loop, and detaching removes it.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner: pages of an adapter that turn by themselves every few seconds while the banner is on
 * screen (and can be swiped), starting over after the last.
 */
public class CommonBanner extends FrameLayout {

    private static final long TURN_INTERVAL_MS = 3000;

    private final ViewPager pager;
    /**
     * Reposts even with no adapter or a single page, so pages added later start turning without
     * another attach.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page back to the first: with 5 pages, page 4 goes to
                // page 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, TURN_INTERVAL_MS);
        }
    };

    public CommonBanner(Context context) {
        this(context, null);
    }

    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps repeated attaches from running two loops side by side.
        removeCallbacks(turnPage);
        postDelayed(turnPage, TURN_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
