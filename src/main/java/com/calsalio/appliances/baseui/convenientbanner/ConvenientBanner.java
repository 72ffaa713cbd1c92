/*
 * Shows a list of items as ViewPager pages whose views come from holders made by a HolderCreator,
 * with an optional row of indicator images and optional automatic turning. setPages stores the
 * creator and items, installs a fresh adapter and rebuilds the dots from the indicator ids last
 * given, so setPageIndicator may be called before or after it. The pager's page events update the
 * dots and are then forwarded to an outside listener. startTurning and stopTurning drive a
 * self-posting runnable on the view's own message queue.
 */
package com.calsalio.appliances.baseui.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calsalio.appliances.baseui.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages that turns to the next page by itself. The pages are made by a holder (one per page,
 * from the creator), filled from a list of items; a row of dots at the bottom shows the current page when
 * indicator drawables are set. Turning runs only while started and only with more than one page.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /** Makes the holder of one page. */
    public interface HolderCreator<T> {
        Holder<T> createHolder();
    }

    /** Told the position of a page that is tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<T> items = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private HolderCreator<T> creator;
    private int[] indicatorIds;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * Milliseconds; a new value applies from the next time the turn task is posted.
     */
    private long autoTurningTime = 5000;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while turning and with two or more items, so
            // stopTurning or a short list ends the chain; four items on page 3 turn to (3 + 1) % 4
            // = 0.
            if (turning && items.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The dots follow the selection before the outside listener is told.
                showDots(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Shows the items, one page each, with holders from the creator. */
    public ConvenientBanner<T> setPages(HolderCreator<T> holderCreator, List<T> data) {
        creator = holderCreator;
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        viewPager.setAdapter(new BannerAdapter());
        // Rebuilds the dots because their number follows the item count; the stored ids are
        // reused, null included.
        setPageIndicator(indicatorIds);
        // A turning banner restarts with a full delay, which also relaunches the chain if a list
        // that was too short had let it end.
        if (turning) {
            startTurning();
        }
        return this;
    }

    /**
     * The dots under the pages: ids[0] the drawable of a dot, ids[1] the one of the current page; null shows
     * no dots.
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        dots.clear();
        // Fewer than two ids shows no dots, and showDots returns early on the same test; the ids
        // are still stored for the next setPages.
        if (ids == null || ids.length < 2) {
            return this;
        }
        // One dot per item present now; called before setPages this makes none until setPages
        // rebuilds them.
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            indicatorLayout.addView(dot);
            dots.add(dot);
        }
        showDots(viewPager.getCurrentItem());
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /** Milliseconds between two turns. */
    public void setAutoTurningTime(long time) {
        autoTurningTime = time;
    }

    public void startTurning() {
        // Stopping first removes any pending post, so repeated calls never run two chains.
        stopTurning();
        turning = true;
        postDelayed(turnTask, autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void showDots(int current) {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new holder and view are made each time the pager instantiates a page; nothing is
            // reused.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(container.getContext());
            holder.updateUI(container.getContext(), position, items.get(position));
            // The click reports the position captured for this page and reads the listener at tap
            // time.
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            // autoPlay runs only for the page that is current when it is built; pages built
            // off-screen get no call here.
            if (position == viewPager.getCurrentItem()) {
                holder.autoPlay(container.getContext(), items.get(position));
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
