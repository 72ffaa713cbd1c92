/*
 * Binds MallBean items into rows of the layout given to the constructor, showing the cover image,
 * product name, view count and a recommend badge. The base adapter calls HelperBindData for each
 * row, which casts the item and hands it to bindListItem.
 */
package com.calsalio.appliances.mall.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class MallListAdapter extends HelperRecyclerViewAdapter {

    public MallListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    protected void bindListItem(HelperRecyclerViewHolder holder, int position, MallBean item) {
        // Uri.parse throws on null, so a missing cover skips the parse and clears the image
        // view instead.
        if (item.getCover() != null) {
            ((SimpleDraweeView) holder.getView(R.id.mall_list_icon)).setImageURI(Uri.parse(item.getCover()));
        } else {
            ((SimpleDraweeView) holder.getView(R.id.mall_list_icon)).setImageURI((Uri) null);
        }
        holder.setText(R.id.mall_list_name, item.getProductName());
        // Concatenating with an empty string turns the int count into text, e.g. 12 becomes "12".
        holder.setText(R.id.mall_browse_num,item.getViewCount()+"");
        // Only an isRecommend value of exactly 1 shows the badge; 0 or any other value hides it.
        holder.setVisible(R.id.tv_recommend,item.getIsRecommend() == 1);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        // The cast assumes every item in the list is a MallBean; any other type throws
        // ClassCastException.
        this.bindListItem(viewHolder, position, (MallBean) item);
    }
}
