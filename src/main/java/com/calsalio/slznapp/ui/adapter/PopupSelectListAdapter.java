/*
 * Binds each item of a popup selection list to item_pop_select_list and shows only the
 * CommonInfoBean's name in tv_info_name. HelperBindData casts the untyped item and passes it to
 * bindItem, which a subclass can override to show more.
 */
package com.calsalio.slznapp.ui.adapter;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.CommonInfoBean;

public class PopupSelectListAdapter extends HelperRecyclerViewAdapter {

    public PopupSelectListAdapter(Context context) {
        super(context, R.layout.item_pop_select_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object itemData) {
        bindItem(viewHolder, position, (CommonInfoBean) itemData);
    }

    protected void bindItem(HelperRecyclerViewHolder helper, int position, CommonInfoBean item) {
        helper.setText(R.id.tv_info_name, item.getName());
    }
}
