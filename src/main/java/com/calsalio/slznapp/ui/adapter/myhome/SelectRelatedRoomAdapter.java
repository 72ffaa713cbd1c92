/*
 * Lists rooms with a checkbox each, checking the row whose getSceneId() equals the stored
 * selectedId.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.widget.CheckBox;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.room.RoomDeviceSceneBean;

public class SelectRelatedRoomAdapter extends HelperRecyclerViewAdapter {

    /**
     * Defaults to 0, so no row is checked unless some item's scene id is 0.
     */
    private int selectedId;

    public SelectRelatedRoomAdapter(Context context) {
        super(context, R.layout.item_select_related_room);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Rebinds every row so that only the matching checkbox stays checked.
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        bindRoomItem(helper, position, (RoomDeviceSceneBean) item);
    }

    protected void bindRoomItem(HelperRecyclerViewHolder helper, int position,
                                final RoomDeviceSceneBean item) {
        helper.setText(R.id.tv_name, item.getSceneName());
        // The format string receives getSceneOrder() and then getStatus() as its two arguments.
        helper.setText(R.id.tv_device_scene, String.format(mContext.getString(R.string.device_scene_count), item.getSceneOrder(), item.getStatus()));
        CheckBox checkBox = (CheckBox) helper.getView(R.id.check_select);
        checkBox.setChecked(selectedId == item.getSceneId());
    }
}
