/*
 * Binds the MallBean items of a category into cells with a fixed-size cover image and the product
 * name; HelperBindData casts each item and calls bindLabelItem.
 */
package com.calsalio.appliances.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class MallTypeLabelAdapter extends HelperRecyclerViewAdapter {
    private Context context;

    public MallTypeLabelAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    protected void bindLabelItem(HelperRecyclerViewHolder holder, int position, MallBean item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.mall_icon);
        // On every bind, new 80 by 80 dp params converted to pixels replace whatever the layout
        // declared, so the icon's XML size and margins are dropped.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 80));
        simpleDraweeView.setLayoutParams(ll);
        // A null cover clears the image instead of passing null to Uri.parse.
        simpleDraweeView.setImageURI(item.getCover() == null ? null : Uri.parse(item.getCover()));
        holder.setText(R.id.mall_name, item.getProductName());
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        this.bindLabelItem(viewHolder, position, (MallBean) item);
    }
}
