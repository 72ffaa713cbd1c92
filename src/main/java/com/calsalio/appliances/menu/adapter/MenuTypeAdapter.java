/*
 * Lists MenuTypeBean types and highlights one selected row. The selected position lives in the
 * adapter and starts at 0. setSelectedPosition stores a new position and redraws every row. Each
 * bind compares its position with it and picks either a white background with one text color or a
 * transparent background with another.
 */
package com.calsalio.appliances.menu.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.model.MenuTypeBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * 类型列表
 */
public class MenuTypeAdapter extends HelperRecyclerViewAdapter {

    /**
     * Starts at 0, so the first type is highlighted before any selection is made.
     */
    private int selectedPosition=0;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindTypeItem(helperRecyclerViewHolder,i, (MenuTypeBean) o);
    }

    public MenuTypeAdapter(Context context) {
        super(context, R.layout.item_menu_type);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full redraw is needed because both the old and the new selected rows change
        // appearance.
        notifyDataSetChanged();
    }

    protected void bindTypeItem(HelperRecyclerViewHolder holder, int pos, MenuTypeBean menuTypeBean) {
        TextView textView = (TextView) holder.getView(R.id.tv_type_name);
        // Both branches set the background and the text color, so a recycled view never keeps the
        // highlight of a row it showed earlier.
        if(pos==selectedPosition) {
            textView.setBackgroundResource(R.color.white);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_32));
        }else{
            textView.setBackgroundResource(R.color.transparent);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_84));
        }
        textView.setText(menuTypeBean.getTypeName());
    }

}
