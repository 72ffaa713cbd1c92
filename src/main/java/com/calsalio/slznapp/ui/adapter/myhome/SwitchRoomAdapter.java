/*
 * Binds room-type rows with a name and a check box that is ticked when the row's roomTypeId equals
 * the stored selection.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.widget.CheckBox;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.room.RoomTypeBean;

public class SwitchRoomAdapter extends HelperRecyclerViewAdapter<RoomTypeBean> {
    /**
     * Defaults to 0, so a room type with id 0 shows as checked until another id is set.
     */
    private int selectedRoomTypeId;

    public SwitchRoomAdapter(Context context) {
        super(context, R.layout.item_select_list);
    }

    /**
     * Only stores the id; the caller must refresh the list for the check boxes to change.
     */
    public void setSelectedRoomTypeId(int selectedRoomTypeId) {
        this.selectedRoomTypeId = selectedRoomTypeId;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, RoomTypeBean itemBean) {
        holder.setText(R.id.tv_name, itemBean.roomTypeName);
        CheckBox checkSelect = (CheckBox) holder.getView(R.id.check_select);
        checkSelect.setChecked(selectedRoomTypeId == itemBean.roomTypeId);
    }
}
