/*
 * Binds rooms into a single-choice list: each row shows the room name and checks its box only when
 * the room id matches the id given to setSelectedRoomId.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.widget.CheckBox;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.room.RoomInfoTortanexBean;

public class SelectRoomAdapter extends HelperRecyclerViewAdapter<RoomInfoTortanexBean.HousesBean.RoomsBean> {

    /**
     * Defaults to 0 before the setter runs, so a room whose id is 0 shows as checked from the
     * first bind.
     */
    private int selectedRoomId;

    public SelectRoomAdapter(Context context) {
        super(context, R.layout.item_select_list);
    }

    public void setSelectedRoomId(int roomId) {
        selectedRoomId = roomId;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, RoomInfoTortanexBean.HousesBean.RoomsBean item) {
        holder.setText(R.id.tv_name, item.getRoomName());
        CheckBox checkBox = holder.getView(R.id.check_select);
        checkBox.setChecked(selectedRoomId == item.getRoomId());
    }

}
