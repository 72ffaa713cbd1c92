/*
 * Lays out user data tiles at a fixed 110dp height and a width of one third of the screen after
 * margins, each with a name and an image.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.UserDataItemBean;

public class UserDataAdapter extends HelperRecyclerViewAdapter<UserDataItemBean> {


    public UserDataAdapter(Context context) {
        super(context, R.layout.item_user_data);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, UserDataItemBean itemBean) {

        View convertView = holder.getConvertView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // three items per row, each with 10dp margins on both sides
        layoutParams.width = (ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 60)) / 3;
        layoutParams.height = DensityUtils.dip2px(mContext, 110);
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(mContext, 10);
        layoutParams.bottomMargin = DensityUtils.dip2px(mContext, 15);
        convertView.setLayoutParams(layoutParams);
        holder.setText(R.id.tv_data, itemBean.getItemName());
        // getItemId() is used directly as the image resource id, so it must hold a drawable id.
        holder.setImageResource(R.id.iv_data, itemBean.getItemId());
    }
}
