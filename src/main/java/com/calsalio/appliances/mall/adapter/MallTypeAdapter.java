/*
 * Shows category names as a list in which one row at a time is highlighted. The adapter keeps the
 * selected index. setSelectedPosition records it and asks for the old and new rows to rebind, and
 * bindTypeItem styles each row by comparing its position to that index.
 */
package com.calsalio.appliances.mall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.model.MallTypeBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class MallTypeAdapter extends HelperRecyclerViewAdapter {

    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public MallTypeAdapter(Context context) {
        super(context, R.layout.item_mall_type);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        int pre = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Only the two affected rows are refreshed rather than the whole list; choosing the
        // position that is already selected just rebinds that row twice.
        notifyItemChanged(pre);
        notifyItemChanged(selectedPosition);
    }

    protected void bindTypeItem(HelperRecyclerViewHolder holder, int position, MallTypeBean item) {
        TextView mallTypeName = (TextView) holder.getView(R.id.tv_type_name);
        if (position == selectedPosition) {
            mallTypeName.setBackgroundResource(R.color.white);
            mallTypeName.setTextColor(mContext.getResources().getColor(R.color.color_32));
        } else {
            mallTypeName.setBackgroundResource(R.color.transparent);
            mallTypeName.setTextColor(mContext.getResources().getColor(R.color.tab_default_color));
        }

        mallTypeName.setText(item.getName());
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object item) {
        this.bindTypeItem(viewHolder, position, (MallTypeBean) item);
    }
}
