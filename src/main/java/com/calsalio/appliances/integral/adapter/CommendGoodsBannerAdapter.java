/*
 * Supplies a ViewPager with one full-size image view per goods item, reusing views already built
 * and dropping extras when the data shrinks. setBannerData fills bannerViews; instantiateItem and
 * destroyItem only attach and detach those stored views, so each page object is the view itself.
 * getItemPosition returns a view's current index, or POSITION_NONE once it has been trimmed, so
 * the pager drops pages removed by a later setBannerData call. Tapping a page opens the gift
 * screen for that item's id.
 */
package com.calsalio.appliances.integral.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.activity.GiftActivity;
import com.calsalio.appliances.integral.model.GoodBean;

import java.util.LinkedList;
import java.util.List;

public class CommendGoodsBannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Pages in display order: after setBannerData, entry i is the view for data item i, and the
     * list size is what getCount reports.
     */
    private List<SimpleDraweeView> bannerViews = new LinkedList<>();

    public CommendGoodsBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The stored view itself is returned as the page key, which isViewFromObject matches by
        // identity.
        container.addView(bannerViews.get(position));
        return bannerViews.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return bannerViews.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: after shrinking from 5 items to 3, the views that were at index 3 and 4 are
        // gone from the list, indexOf returns -1, and the pager removes those pages.
        int index = bannerViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    public void setBannerData(List<GoodBean> data, int size) {
        // Example: with 3 existing views and 5 items, indices 0 to 2 reuse views and indices 3 and
        // 4 create and append new ones.
        for (int i = 0; i < data.size(); i++) {
            GoodBean goodBean = data.get(i);
            SimpleDraweeView simpleDraweeView;
            if (i < bannerViews.size()) {
                simpleDraweeView = bannerViews.get(i);
            } else {
                simpleDraweeView = createBannerView();
                bannerViews.add(simpleDraweeView);
            }

            // The hierarchy is rebuilt on every call, reused views included, with the same
            // placeholder drawable for both loading and failure.
            simpleDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(ResourcesCompat.getDrawable(context.getResources(),
                            R.mipmap.banner_placeholder_img, null))
                    .setFailureImage(ResourcesCompat.getDrawable(context.getResources(),
                            R.mipmap.banner_placeholder_img, null))
                    .build());

            String picUrl = goodBean.getPicUrl();
            // Only a non-empty URL is parsed and loaded; otherwise setImageURI is not called for
            // this view.
            if (!TextUtils.isEmpty(picUrl)) {
                simpleDraweeView.setImageURI(Uri.parse(picUrl));
            }

            // The new listener replaces the old one, so a reused view opens the item now at its
            // index.
            simpleDraweeView.setOnClickListener(v -> {
                onBannerClick(goodBean, v);
            });
        }

        // Drops trailing views left over from a longer earlier list; with empty data this clears
        // every view and getCount becomes 0.
        while (bannerViews.size() > data.size()) {
            bannerViews.remove(bannerViews.size() - 1);
        }

        // This makes the pager re-read getCount after views were appended or removed.
        notifyDataSetChanged();
    }

    private void onBannerClick(GoodBean goodBean, View v) {
        GiftActivity.startGiftActivity(context, goodBean.getId());
    }

    private SimpleDraweeView createBannerView() {
        // Built on the adapter's context and sized to fill the page in both directions.
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return simpleDraweeView;
    }
}
