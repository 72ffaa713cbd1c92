/*
 * Lists rooms in a dialog by name and shows the selected marker on the room whose id matches
 * selectedRoomId.
 */
package com.calsalio.slznapp.ui.adapter.room;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;

import java.util.List;

public class DialogRecAdapter extends HelperRecyclerViewAdapter<RoomInfoBean> {
    /**
     * Defaults to 0, so a room with id 0 is marked until an id is set.
     */
    private int selectedRoomId;

    public DialogRecAdapter(Context context) {
        super(context, R.layout.item_dialog_rec);
    }

    public DialogRecAdapter(List<RoomInfoBean> datas, Context context) {
        super(datas, context, R.layout.item_dialog_rec);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, RoomInfoBean itemBean) {
        holder.setText(R.id.tv_name, itemBean.getRoomName());
        holder.setVisible(R.id.iv_selected, selectedRoomId == itemBean.getRoomId());
    }

    /**
     * Only stores the id; the list must be refreshed for the marker to move.
     */
    public void setSelectedRoomId(int selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
    }
}
