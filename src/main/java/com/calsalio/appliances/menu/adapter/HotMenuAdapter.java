/*
 * Binds MenuBean items into the hot recipe row, showing the cover image, name and view count. The
 * helper base class calls HelperBindData for each row, which casts the item and hands it to
 * bindMenuItem.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 *  热门菜谱
 */
public class HotMenuAdapter extends HelperRecyclerViewAdapter {

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindMenuItem(helperRecyclerViewHolder,i, (MenuBean) o);
    }

    public HotMenuAdapter(Context context) {
        super(context, R.layout.item_hot_menu);
    }

    protected void bindMenuItem(HelperRecyclerViewHolder holder, int pos, MenuBean menuBean) {
        SimpleDraweeView menuIcon = (SimpleDraweeView) holder.getView(R.id.sdv_menu_icon);
        // A null or empty cover clears the image instead of parsing an empty URI.
        menuIcon.setImageURI(TextUtils.isEmpty(menuBean.getCover())?null:Uri.parse(menuBean.getCover()));
        holder.setText(R.id.tv_menu_name, menuBean.getName());
        // The int view count becomes text by concatenation with an empty string.
        holder.setText(R.id.tv_menu_num, menuBean.getViews()+"");
    }
}
