/*
 * Lists saved place searches as swipeable rows, each with a title, a detail line and a delete
 * button that reports the deletion and then drops the row.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.PoiSearchHistoryBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class PoiSearchHistoryAdapter extends HelperRecyclerViewAdapter<PoiSearchHistoryBean> {

    public PoiSearchHistoryAdapter(Context context) {
        super(context, R.layout.item_poi_search_history_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, PoiSearchHistoryBean itemBean) {
        ((SwipeMenuLayout)helperHolder.itemView).setSwipeEnable(true);

        helperHolder.setText(R.id.tv_title, itemBean.getTitle());
        helperHolder.setText(R.id.tv_detail, itemBean.getContent());
        helperHolder.getView(R.id.tv_delete).setOnClickListener(v -> {
            // Without a listener the tap does nothing. With one, the listener is told first and
            // the item is then removed from this adapter.
            if(mListener != null){
                mListener.delete(position, itemBean);
                remove(itemBean);
            }
        });

    }

    private onDeleteListener mListener;

    public void setonDeleteListener(onDeleteListener l) {
        mListener = l;
    }

    public interface onDeleteListener {
        void delete(int pos, PoiSearchHistoryBean deviceBean);
    }

}
