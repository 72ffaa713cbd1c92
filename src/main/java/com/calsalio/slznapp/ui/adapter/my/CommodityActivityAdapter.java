/*
 * Shows a list of advertising campaign images, one per row, loading each item's cover address into
 * a Fresco view.
 */
package com.calsalio.slznapp.ui.adapter.my;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

/**
 * 商品活动图片列表
 */
public class CommodityActivityAdapter extends HelperRecyclerViewAdapter<AdvContentBean> {


    public CommodityActivityAdapter(Context context) {
        super(context, R.layout.item_commotity_activity);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, AdvContentBean item) {
        bindActivity(viewHolder, position, item);
    }

    /**
     * Each row shows only the cover image, and no click handling is attached here; the constructor
     * passes no initial list.
     */
    protected void bindActivity(HelperRecyclerViewHolder viewHolder, int position, AdvContentBean item) {
        SimpleDraweeView sdvActivity = viewHolder.getView(R.id.sdv_activity);
        sdvActivity.setImageURI(item.getAdvCover());
    }
}
