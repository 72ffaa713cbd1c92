/*
 * Shows device tiles with their name, online or offline state and an add or delete button. A
 * device in the room given to setSelectedRoomId gets the delete icon, and pressing the button
 * reports the device and that mode to onAddOrDeleteListener. Odd positions get a start margin set
 * through setItemMargin.
 */
package com.calsalio.slznapp.ui.adapter.room;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.List;

public class TabRecAdapter extends HelperRecyclerViewAdapter<DeviceBean> {
    private int selectedRoomId;
    private onAddOrDeleteListener listener;
    /**
     * Stays 0 until setItemMargin is called, so odd tiles have no offset before that.
     */
    private int itemMarginStart;

    public TabRecAdapter(Context context) {
        super(context, R.layout.item_room_tab);
    }

    public TabRecAdapter(List<DeviceBean> datas, Context context) {
        super(datas, context, R.layout.item_room_tab);
    }

    public void setItemMargin(int margin) {
        // Takes dp and stores pixels; call it before binding, because margins are applied only in
        // HelperBindData.
        itemMarginStart = DensityUtils.dip2px(mContext, margin);
    }

    public void setSelectedRoomId(int selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
    }

    public void refresh(int roomId) {
        notifyDataSetChanged();
    }

    @Override
    public void add(int position, DeviceBean deviceBean) {
        notifyDataSetChanged();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, DeviceBean itemBean) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only odd positions are offset, so in a row of pairs the gap falls between the two tiles.
        if (position % 2 != 0) {
            params.setMarginStart(itemMarginStart);
        } else {
            params.setMarginStart(0);
        }
        holder.itemView.setLayoutParams(params);
        holder.setText(R.id.tv_device_name, itemBean.getDeviceName());
        // Only onlineStatus 2 counts as offline; any other value shows online with a white
        // background.
        boolean offline = itemBean.getOnlineStatus() == 2;
        holder.setText(R.id.tv_device_state, offline ? mContext.getString(R.string.offline) : mContext.getString(R.string.online));
        if (offline) {
            holder.itemView.setBackgroundResource(R.drawable.bg_clock_gray);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_clock_white);
        }
        boolean boo = selectedRoomId == itemBean.getRoomId();
        holder.setImageResource(R.id.iv_add, boo ? R.mipmap.ic_delete : R.mipmap.ic_add);
        // deleteMode is captured at bind time, so a change of selected room reaches the click only
        // after the row is bound again.
        holder.setOnClickListener(R.id.iv_add, v -> onAddOrDeleteClick(position, itemBean, boo, v));
    }

    private void onAddOrDeleteClick(int position, DeviceBean itemBean, boolean deleteMode, View v) {
        if (listener != null) {
            listener.addOrDelete(v, position, itemBean, deleteMode);
        }
    }

    public void setListener(onAddOrDeleteListener listener) {
        this.listener = listener;
    }

    public interface onAddOrDeleteListener {
        void addOrDelete(View v, int position, DeviceBean itemBean, boolean deleteMode);
    }
}
