/*
 * Serves search history entries to a list view. setHistories copies the given entries into the
 * adapter's own list and refreshes. getView shows each entry's search description in a recycled
 * item_find_search_history row, whose TextView is cached in a ViewHolder stored as the row's tag.
 */
package com.calsalio.slznapp.ui.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.appliances.baseui.list.CustomAdapter;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.slznapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现模块搜索历史记录
 *
 */

public class SearchHistoryAdapter extends CustomAdapter {


    /**
     * Created on the first setHistories call; until then getCount reports 0.
     */
    private List<SearchHistoryBean> searchHistories;
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setHistories(List<SearchHistoryBean> historieList) {
        if (this.searchHistories == null) {
            searchHistories = new ArrayList<>();
        }
        // The list is cleared and refilled rather than replaced, so later changes to the caller's
        // list do not reach the adapter. Passing null leaves the adapter empty.
        searchHistories.clear();
        if (historieList != null) {
            searchHistories.addAll(historieList);
        }
        notifyDataSetChanged();
    }

    public List<SearchHistoryBean> getHistories() {
        return searchHistories;
    }

    @Override
    public int getCount() {
        return searchHistories == null ? 0 : searchHistories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty or unset. An out-of-range position on a
        // non-empty list goes straight to List.get.
        return getCount() == 0 ? null : searchHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_find_search_history, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(searchHistories.get(position).getSearchDesc());
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
