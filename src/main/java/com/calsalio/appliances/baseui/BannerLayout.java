/*
 * Shows a list of image URLs as swipeable pages, each loaded into a SimpleDraweeView, with a row
 * of dots marking the selected page. setViewUrls replaces the list, rebuilds every page and the
 * dots, and returns to page zero; the page-change listener then keeps the white dot on the
 * selected page. A main-thread runnable, posted on attach and removed on detach, moves one page
 * forward every INTERVAL milliseconds and wraps back to the first page.
 */
package com.calsalio.appliances.baseui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per picture URL, dots under the pages, turning to the next page every
 * few seconds while it is attached; a tap reports the page's position.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final List<String> mUrls = new ArrayList<>();
    private OnBannerItemClickListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // With zero or one URL nothing turns, but the runnable still reposts itself, so
            // turning begins once a longer list arrives; with three URLs on page 2, (2 + 1) % 3
            // goes back to page 0.
            if (mUrls.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size(), true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDots, lp);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.setImageURI(Uri.parse(mUrls.get(position)));
                // The click reports the position this page was built for; the listener is read at
                // tap time, so it may be set after the pages exist.
                image.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so a new URL list leaves no old images in place.
                return POSITION_NONE;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 2.75, dp(6) is 6 * 2.75 + 0.5 = 17.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    public void setViewUrls(List<String> urls) {
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        mPager.getAdapter().notifyDataSetChanged();
        mDots.removeAllViews();
        // Dots are made only for two or more URLs; a single picture shows no indicator.
        for (int i = 0; i < mUrls.size() && mUrls.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mDots.addView(dot, lp);
        }
        // markDot(0) is called directly because setCurrentItem may not fire onPageSelected when
        // the pager is already on page 0.
        mPager.setCurrentItem(0, false);
        markDot(0);
    }

    private void markDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Every call gives each dot a new oval drawable: opaque white for the selected page,
            // half-transparent white for the rest.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mDots.getChildAt(i).setBackground(d);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a reattached view from running two turn chains at once.
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
