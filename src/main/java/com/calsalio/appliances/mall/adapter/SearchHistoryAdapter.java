/*
 * Lists saved search history entries using the item_mall_search_history layout and puts each
 * SearchHistoryBean's search text into its name view.
 */
package com.calsalio.appliances.mall.adapter;

import android.content.Context;

import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.mall.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class SearchHistoryAdapter extends HelperRecyclerViewAdapter {

    public SearchHistoryAdapter(Context context) {
        super(context, R.layout.item_mall_search_history);
    }

    protected void bindHistoryItem(HelperRecyclerViewHolder holder, int position, SearchHistoryBean item) {
        holder.setText(R.id.tv_mall_name, item.getSearchDesc());
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        // Each list item must be a SearchHistoryBean; the cast throws for any other type.
        this.bindHistoryItem(viewHolder, position, (SearchHistoryBean) item);
    }
}
