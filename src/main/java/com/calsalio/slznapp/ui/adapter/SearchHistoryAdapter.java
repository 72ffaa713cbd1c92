/*
 * Shows search history entries in a list, writing each SearchHistoryBean's description into
 * tv_menu_name. The caller supplies the layout id, so any layout it passes must contain that view.
 * HelperBindData casts each item before bindItem fills the row.
 */
package com.calsalio.slznapp.ui.adapter;

import android.content.Context;

import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

public class SearchHistoryAdapter extends HelperRecyclerViewAdapter {

    public SearchHistoryAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object itemData) {
        bindItem(viewHolder, position, (SearchHistoryBean) itemData);
    }

    protected void bindItem(HelperRecyclerViewHolder helper, int position, SearchHistoryBean item) {

        helper.setText(R.id.tv_menu_name, item.getSearchDesc());
    }
}
