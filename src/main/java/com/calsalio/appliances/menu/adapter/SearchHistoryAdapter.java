/*
 * Binds SearchHistoryBean entries into search-history rows, each showing the stored search text in
 * one view. HelperBindData casts each item and forwards it to bindHistoryItem, which sets only
 * that text.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;

import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 *  搜索历史
 */
public class SearchHistoryAdapter extends HelperRecyclerViewAdapter {

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindHistoryItem(helperRecyclerViewHolder,i, (SearchHistoryBean) o);
    }

    public SearchHistoryAdapter(Context context) {
        super(context, R.layout.item_menu_search_history);
    }

    protected void bindHistoryItem(HelperRecyclerViewHolder holder, int pos, SearchHistoryBean historyBean) {
        holder.setText(R.id.tv_menu_name, historyBean.getSearchDesc());
    }
}
