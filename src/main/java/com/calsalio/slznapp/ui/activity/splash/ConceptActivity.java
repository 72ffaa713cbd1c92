/*
 * Runs a three-page introduction in a ViewPager. initData inflates the three page layouts, keeps
 * references to their icons and hands the pages to an inner PagerAdapter that reuses those same
 * views. Each page selection replays a drop-in animation for that page's icons. Page one is
 * animated directly once, because ViewPager does not report a selection for its initial page. The
 * start button on the third page records "isStarted" in shared preferences and replaces this
 * screen with MainActivity.
 */
package com.calsalio.slznapp.ui.activity.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ConceptActivity extends BaseTortaNexActivity {

    private ViewPager viewPager;

    /**
     * Milliseconds applied to every AnimationSet, so all icons on a page finish landing at the
     * same moment whatever distance they travel.
     */
    private static final int ANIMATION_DURATION = 500;

    private View concept1LeftIcon;
    private View concept1RightIcon;
    private View concept2LeftIcon;
    private View concept2RightIcon;
    private View concept2RightBottomIcon;
    private View concept3LeftIcon;
    private View concept3LeftBottomIcon;
    private View concept3RightIcon;


    /**
     * Holds the three pages in display order; a page's index in this list is its pager position,
     * which getCount and instantiateItem read directly.
     */
    private List<View> pageViews = new ArrayList<>();
    private TextView startButton;

    @Override
    protected View initView(LayoutInflater inflater) {
        return View.inflate(this, R.layout.activity_concept, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleView.setVisibility(View.GONE);
        // Found through the activity rather than through a page, so it depends on the layout
        // returned by initView already being attached.
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        View page1 = View.inflate(this, R.layout.pager_concept1, null);
        concept1LeftIcon = page1.findViewById(R.id.concept1_icon_left);
        concept1RightIcon = page1.findViewById(R.id.concept1_icon_right);

        View page2 = View.inflate(this, R.layout.pager_concept2, null);
        concept2LeftIcon = page2.findViewById(R.id.concept2_icon_left);
        concept2RightIcon = page2.findViewById(R.id.concept2_icon_right);
        concept2RightBottomIcon = page2.findViewById(R.id.concept2_icon_right_bottom);

        View page3 = View.inflate(this, R.layout.pager_concept3, null);
        concept3LeftIcon = page3.findViewById(R.id.concept3_icon_left);
        concept3LeftBottomIcon = page3.findViewById(R.id.concept3_icon_left_bottom);
        concept3RightIcon = page3.findViewById(R.id.concept3_icon_right);
        startButton = (TextView) page3.findViewById(R.id.start);
        // Only the last page has a start button, so the user leaves the introduction by reaching
        // page three.
        startButton.setOnClickListener(this::onStartClicked);

        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        MyAdapter mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);


        // Only onPageSelected does any work. It maps positions 0, 1 and 2 to the animation for
        // that page; any other position does nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        animatePage1();
                        break;
                    case 1:
                        animatePage2();
                        break;
                    case 2:
                        animatePage3();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Animates the first page by hand, since it is shown without a selection event.
        animatePage1();

    }

    private void onStartClicked(View view) {
        // Marks the introduction as seen, then opens MainActivity and finishes, so Back does not
        // return to the pager.
        SharePreferencesUtil.putBoolean(this, "isStarted",true);
        toActivity(MainActivity.class);
        finish();
    }

    /**
     * 图片动画
     */
    private void animatePage1() {
        // Each icon slides down from 330 pixels above its laid-out place while fading from
        // transparent to opaque. fillAfter keeps the final frame, and both icons run the same set,
        // so they move in step.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -330, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(anim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setFillAfter(true);
        concept1LeftIcon.startAnimation(animationSet);
        concept1RightIcon.startAnimation(animationSet);
    }


    /**
     * Gives page two's icons different starting offsets: 360 pixels for the left icon, 300 for the
     * right and 410 for the right-bottom. With the shared 500 ms duration, the icons that start
     * farther away move faster. AnimationSet(true) makes each set's children use the set's
     * interpolator.
     */
    private void animatePage2() {
        TranslateAnimation anim1 = new TranslateAnimation(0, 0, -300, 0);
        TranslateAnimation anim2 = new TranslateAnimation(0, 0, -360, 0);
        TranslateAnimation anim3 = new TranslateAnimation(0, 0, -410, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.addAnimation(anim1);
        animationSet1.addAnimation(alphaAnimation);
        animationSet1.setDuration(ANIMATION_DURATION);
        animationSet1.setFillAfter(true);

        AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.addAnimation(anim2);
        animationSet2.addAnimation(alphaAnimation);
        animationSet2.setDuration(ANIMATION_DURATION);
        animationSet2.setFillAfter(true);

        AnimationSet animationSet3 = new AnimationSet(true);
        animationSet3.addAnimation(anim3);
        animationSet3.addAnimation(alphaAnimation);
        animationSet3.setDuration(ANIMATION_DURATION);
        animationSet3.setFillAfter(true);

        // The left icon takes set 2 (360) and the right icon takes set 1 (300), so the pairing
        // does not follow field order.
        concept2LeftIcon.startAnimation(animationSet2);
        concept2RightIcon.startAnimation(animationSet1);
        concept2RightBottomIcon.startAnimation(animationSet3);
    }

    /**
     * 页面3
     */
    private void animatePage3() {
        // Same pattern as page two, with offsets of 330, 260 and 680 pixels for the left,
        // left-bottom and right icons. The right icon starts farthest away and so moves fastest
        // within the 500 ms.
        TranslateAnimation anim1 = new TranslateAnimation(0, 0, -330, 0);
        TranslateAnimation anim2 = new TranslateAnimation(0, 0,-260, 0);
        TranslateAnimation anim3 = new TranslateAnimation(0, 0, -680, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet animationSet1 = new AnimationSet(true);
        animationSet1.addAnimation(anim1);
        animationSet1.addAnimation(alphaAnimation);
        animationSet1.setDuration(ANIMATION_DURATION);
        animationSet1.setFillAfter(true);

        AnimationSet animationSet2 = new AnimationSet(true);
        animationSet2.addAnimation(anim2);
        animationSet2.addAnimation(alphaAnimation);
        animationSet2.setDuration(ANIMATION_DURATION);
        animationSet2.setFillAfter(true);

        AnimationSet animationSet3 = new AnimationSet(true);
        animationSet3.addAnimation(anim3);
        animationSet3.addAnimation(alphaAnimation);
        animationSet3.setDuration(ANIMATION_DURATION);
        animationSet3.setFillAfter(true);

        concept3LeftIcon.startAnimation(animationSet1);
        concept3LeftBottomIcon.startAnimation(animationSet2);
        concept3RightIcon.startAnimation(animationSet3);
    }

    /**
     * Serves the prebuilt pages instead of inflating new ones. instantiateItem adds the stored
     * view to the container and returns it as the page key, isViewFromObject compares by identity,
     * and destroyItem removes the view. The same view can then be added again when its page comes
     * back into range.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = pageViews.get(position);
            container.addView(root);
            return root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
