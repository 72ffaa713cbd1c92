/*
 * Lists security-center entries by reusing the message row layout. The icon is hidden, and the
 * title, time and description slots hold the entry's name, address and phone.
 */
package com.calsalio.slznapp.ui.adapter.my;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.my.safe.FamilySafeInfoBean;

import java.util.List;

/**
 * 安防中心
 */
public class SafeCenterAdapter extends HelperRecyclerViewAdapter<FamilySafeInfoBean.InfoBean> {

    public SafeCenterAdapter(List<FamilySafeInfoBean.InfoBean> mList, Context context) {
        super(mList, context, R.layout.item_operatemsg);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, FamilySafeInfoBean.InfoBean item) {
        bindSafeInfo(viewHolder, position, item);
    }

    protected void bindSafeInfo(HelperRecyclerViewHolder viewHolder, int position, final FamilySafeInfoBean.InfoBean item) {
        ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        SimpleDraweeView ivIcon = viewHolder.getView(R.id.iv_icon);

        // Hidden on every bind because these entries carry no picture. The swipe cast above needs
        // a SwipeMenuLayout as the layout root, and no delete or click handler is attached here.
        ivIcon.setVisibility(View.GONE);

        viewHolder.setText(R.id.tv_title, item.name);
        viewHolder.setText(R.id.tv_createtime, item.address);

        viewHolder.setText(R.id.tv_description, item.phone);
    }
}
