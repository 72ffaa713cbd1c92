/*
 * Binds devices to cards that show their name and online state, and reports taps on the delete
 * icon to a registered listener. Cards at odd positions get a start margin set through
 * setItemMargin, and every add puts the device at the front of the list.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.List;

public class DeviceAdapter extends HelperRecyclerViewAdapter<DeviceBean> {

    private OnDeleteClickListener deleteListener;

    public DeviceAdapter(List<DeviceBean> dataSource, Context context) {
        super(dataSource, context, R.layout.item_device_rec);
    }

    @Override
    public void add(int position, DeviceBean data) {
        // The position argument is ignored: every added device goes to index 0, so the newest one
        // appears first.
        super.add(0, data);
    }

    public void removeAt(int position) {
        remove(position);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, final DeviceBean itemData) {

        // The cast assumes the item view sits directly in a RecyclerView; the same params object
        // is changed and set back.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

        // Odd positions get itemMargin as their start margin and even positions get zero; for
        // example, position 3 is indented and position 4 is not.
        int viewType = position % 2;
        if (viewType != 0) {
            layoutParams.setMarginStart(itemMargin);
        } else {
            layoutParams.setMarginStart(0);
        }
        viewHolder.itemView.setLayoutParams(layoutParams);


        // An onlineStatus of 2 selects the offline text and the gray background; every other value
        // shows as online with a white background.
        boolean status = (itemData.getOnlineStatus() == 2 ? true : false);
        viewHolder.setText(R.id.tv_device_state, status ? mContext.getString(R.string.offline) : mContext.getString(R.string.online));
        if (status) {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_clock_gray);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_clock_white);
        }
        viewHolder.setText(R.id.tv_device_name, itemData.getDeviceName());
        viewHolder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and bean captured when this card was bound; nothing happens
                // if no listener is set.
                notifyDeleteClick(position, itemData, v);
            }
        });
    }

    private void notifyDeleteClick(int position, DeviceBean itemData, View v) {
        if (deleteListener != null) {
            deleteListener.onDeleteClick(v, position, itemData);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    public interface OnDeleteClickListener {
        public void onDeleteClick(View v, int position, DeviceBean itemData);
    }

    private int itemMargin;
    /**
     * itemMargin stays 0 until this is called; the argument is in dp and is stored in pixels, and
     * only cards bound afterwards use it.
     */
    public void setItemMargin(int margin) {
        itemMargin=DensityUtils.dip2px(mContext,margin);
    }
}
