/*
 * Shows the user's collage activities as a plain image list, one picture per row, loaded from each
 * item's image address into a Fresco view.
 */
package com.calsalio.slznapp.ui.adapter.my;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.collage.CollageActivityBean;

/**
 * 我的活动图片列表
 */
public class MyCollageActivityAdapter extends HelperRecyclerViewAdapter<CollageActivityBean> {


    public MyCollageActivityAdapter(Context context) {
        super(context, R.layout.item_my_collage_activity);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, CollageActivityBean item) {
        bindActivity(viewHolder, position, item);

    }

    /**
     * Only the image is bound and no click handling is attached here; the constructor passes no
     * initial list.
     */
    protected void bindActivity(HelperRecyclerViewHolder viewHolder, int position, CollageActivityBean item) {
        SimpleDraweeView sdvActivity = viewHolder.getView(R.id.sdv_activity);
        sdvActivity.setImageURI(item.getImageUrl());
    }
}
