/*
 * Checks that a banner holding a ViewPager moves forward one page for each 3000 ms of main-looper
 * time while it is attached, wraps from the last page back to the first, and stops once it is
 * detached. Time passes only through ShadowLooper, so each idleMainLooper call stands for that
 * much time on the main thread.
 */
package com.calsalio.ui.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class CommonBannerTest {

    @Test
    public void turnsItsPagesWhileOnScreenAndStartsOverAfterTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonBanner banner = new CommonBanner(activity);
        // Three pages, each a TextView added to the container and returned as its own key, so
        // isViewFromObject can compare by identity.
        banner.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager is read as the banner's first child before the banner is placed in the window.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        activity.setContentView(banner);
        // Idling with no time passing runs the work queued on attach, and the pager is still on
        // page 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());

        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // With a count of 3, the step after page 2 lands on 0, not 3.
        assertEquals(0, pager.getCurrentItem());

        // Replacing the content view detaches the banner, so another 3000 ms leaves the pager
        // where it was.
        activity.setContentView(new View(activity));
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }
}
