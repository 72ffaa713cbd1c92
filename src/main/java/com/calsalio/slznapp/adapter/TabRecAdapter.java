/*
 * Binds DeviceBean rows, each showing the device name, online or offline text and a grey or white
 * background. Each row also shows an add or a delete icon, chosen by whether the device's room id
 * equals currentRoomId. Taps on that icon go to the action listener together with that flag. Odd
 * positions get a start margin set through setItemMargin.
 */
package com.calsalio.slznapp.adapter;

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

    private OnDeleteClickListener actionListener;
    /**
     * Compared with each device's room id; it is 0 until setCurrentRoomId is called, and setting
     * it does not redraw by itself.
     */
    private int currentRoomId;
    /**
     * In pixels, converted from dp in setItemMargin; 0 until then.
     */
    private int itemMargin;

    public TabRecAdapter(Context context) {
        super(context, R.layout.item_room_tab);
    }

    public TabRecAdapter(List<DeviceBean> data, Context context) {
        super(data, context, R.layout.item_room_tab);

    }


    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, DeviceBean roomBean) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Only odd positions get the start margin: positions 1 and 3 are offset, 0 and 2 start
        // flush. Even positions are set back to 0 because row views are reused.
        if (position % 2 != 0) {
            layoutParams.setMarginStart(itemMargin);
        } else {
            layoutParams.setMarginStart(0);
        }
        helper.itemView.setLayoutParams(layoutParams);
        helper.setText(R.id.tv_device_name, roomBean.getDeviceName());
        // Status 2 shows the offline text and grey background; every other value is shown as
        // online.
        boolean offLine = roomBean.getOnlineStatus() == 2;
        helper.setText(R.id.tv_device_state, offLine ? mContext.getString(R.string.offline) : mContext.getString(R.string.online));
        if (offLine) {
            helper.itemView.setBackgroundResource(R.drawable.bg_clock_gray);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.bg_clock_white);
        }
        boolean isCurrentRoom = (currentRoomId == roomBean.getRoomId());
        helper.setImageResource(R.id.iv_add, isCurrentRoom ? R.mipmap.ic_delete : R.mipmap.ic_add);
        helper.setOnClickListener(R.id.iv_add, view -> {
            if (actionListener != null) {
                // The position and flag passed on are the ones captured when this row was bound.
                actionListener.onDeleteClick(view, position, roomBean, isCurrentRoom);
            }
        });
    }

    @Override
    public void add(int pos, DeviceBean item) {
        // Neither pos nor item is inserted by this method; it only redraws every row.
        notifyDataSetChanged();
    }

    public void refresh(int position) {
        // The position is not used; all rows are redrawn.
        notifyDataSetChanged();
    }

    public void setCurrentRoomId(int currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public void setItemMargin(int itemMargin) {
        // The argument is taken in dp and converted to pixels by DensityUtils; it applies to rows
        // bound afterwards.
        this.itemMargin = DensityUtils.dip2px(mContext, itemMargin);
    }

    public void setActionListener(OnDeleteClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int postion, DeviceBean data, boolean isInRoom);
    }
}
