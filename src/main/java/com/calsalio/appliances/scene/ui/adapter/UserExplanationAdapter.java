/*
 * Binds each user explanation entry of a recommended scene to a row with a title, a description
 * and an optional Fresco icon.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.RecommendSceneDetailBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.List;

public class UserExplanationAdapter extends HelperRecyclerViewAdapter<RecommendSceneDetailBean.UserExplanationBean> {
    /**
     * Unlike the other adapters in this package, the item list is passed straight to the base
     * constructor together with the item_user_explanation layout.
     */
    public UserExplanationAdapter(List<RecommendSceneDetailBean.UserExplanationBean> dataList, Context mContext) {
        super(dataList, mContext, R.layout.item_user_explanation);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RecommendSceneDetailBean.UserExplanationBean item) {
        SimpleDraweeView icon = viewHolder.getView(R.id.iv_icon);
        TextView tvTItle = viewHolder.getView(R.id.tv_title);
        TextView tvInfo = viewHolder.getView(R.id.tv_info);
        // Title and description are set on every bind, so a recycled row never keeps the previous
        // entry's text.
        tvTItle.setText(item.getTitle());
        tvInfo.setText(item.getDesc());
        // An empty icon string skips the image request and clears any image the view
        // already had.
        if (!TextUtils.isEmpty(item.getIcon())) {
            icon.setImageURI(Uri.parse(item.getIcon()));
        } else {
            icon.setImageURI((Uri) null);
        }
    }
}
