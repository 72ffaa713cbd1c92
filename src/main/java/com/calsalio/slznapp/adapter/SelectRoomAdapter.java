/*
 * Lists rooms with a checkbox and ticks only the row whose room id equals the selected room id.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoTortanexBean;

public class SelectRoomAdapter extends HelperRecyclerViewAdapter<RoomInfoTortanexBean.HousesBean.RoomsBean> {

    /**
     * Starts at 0, so no row is ticked until setSelectedRoomId is called, unless a room has id 0.
     */
    private int selectedRoomId;

    public SelectRoomAdapter(Context context) {
        super(context, R.layout.item_select_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, RoomInfoTortanexBean.HousesBean.RoomsBean itemBean) {
        viewHolder.setText(R.id.tv_name, itemBean.getRoomName());
        CheckBox checkSelect = viewHolder.getView(R.id.check_select);
        checkSelect.setChecked(selectedRoomId == itemBean.getRoomId());
    }

    /**
     * Only stores the id; rows already bound change only after the adapter is notified.
     */
    public void setSelectedRoomId(int id) {
        selectedRoomId = id;
    }
}
