/*
 * Feeds a ViewPager with one SimpleDraweeView page per AdvContentBean. loadBanners is the only
 * method that fills the page list. It reuses views by index, creates more when the list grows,
 * trims the tail when it shrinks, and then asks the pager to refresh. instantiateItem and
 * destroyItem only attach and detach the views held in that list, and each view object is its own
 * page key. A click on a page hands the bean bound to that page to OperationsHelper.
 */
package com.calsalio.slznapp.ui.adapter.find;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.helper.OperationsHelper;

import java.util.LinkedList;
import java.util.List;

public class FindBannerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Page views in pager order; after loadBanners, index i shows the banner at datas index i.
     */
    private List<SimpleDraweeView> views;

    public FindBannerAdapter(Context context) {
        this.views = new LinkedList<>();
        this.context = context;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Reports a view's current index, or POSITION_NONE once it has been trimmed.
     * notifyDataSetChanged then drops removed pages and keeps reused ones. For example, going from
     * 4 banners to 2 makes the views at 2 and 3 return POSITION_NONE.
     */
    public int getItemPosition(Object object) {
        int index = this.views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        // The held view itself is added and returned as the page key, which isViewFromObject
        // compares by identity.
        SimpleDraweeView iv = this.views.get(position);
        container.addView(iv);
        return iv;
    }

    public int getCount() {
        return this.views.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void loadBanners(List<AdvContentBean> datas) {
        for(int i = 0; i < datas.size(); ++i) {
            AdvContentBean bean = datas.get(i);
            SimpleDraweeView iv;
            // reuse existing page views, inflate new ones only when needed
            if (i < this.views.size()) {
                iv = this.views.get(i);
            } else {
                iv = this.createBannerView();
                this.views.add(iv);
            }

            // Every load sets a new hierarchy, on reused views too, with the same image as
            // placeholder and as failure image.
            Resources res = this.context.getResources();
            GenericDraweeHierarchy hierarchy = (new GenericDraweeHierarchyBuilder(res)).setPlaceholderImage(res.getDrawable(R.mipmap.banner_placeholder_img)).setFailureImage(res.getDrawable(R.mipmap.banner_placeholder_img)).build();
            iv.setHierarchy(hierarchy);
            iv.setImageURI(Uri.parse(bean.getAdvCover()));
            // The listener is replaced on each load, so a reused view reports the newest bean at
            // its index.
            iv.setOnClickListener((v) -> {
                this.onBannerClick(bean, v);
            });
        }

        // Extra views are dropped from the end when the new list is shorter; an empty list removes
        // every page.
        while (this.views.size() > datas.size()) {
            this.views.remove(this.views.size() - 1);
        }

        this.notifyDataSetChanged();
    }

    private void onBannerClick(AdvContentBean data, View v) {
        OperationsHelper.getInstance().onAdvClick(this.context, data);
    }

    private SimpleDraweeView createBannerView() {
        // Inflated without a parent; only the child with id icon is kept, and the cast fails if it
        // is not a SimpleDraweeView.
        return (SimpleDraweeView)View.inflate(this.context, R.layout.view_simpledraweeview, null).findViewById(R.id.icon);
    }
}
