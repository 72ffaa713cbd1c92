/*
 * Shows the devices of one type as icons with names and draws one position as selected. The
 * selected position is plain state set from outside. setSelectedPosition does not refresh any
 * views, so the caller must notify the adapter afterwards, as SelectDeviceAdapter does after a
 * tap.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.List;

/**
 * 同类设备的Adapter
 */
public class SameTypeDeviceAdapter extends HelperRecyclerViewAdapter {
    /**
     * Defaults to 0, so the first device is drawn as selected until another position is set.
     */
    private int selectedPosition;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
        bindDeviceItem(helper, position, (DeviceBean) item);
    }


    public SameTypeDeviceAdapter(Context context) {
        super(context, R.layout.item_same_type_device);
    }

    protected void bindDeviceItem(HelperRecyclerViewHolder helper, int position,
                                  final DeviceBean item) {
        // A device with an empty name is left unbound, so its cell shows whatever it held before.
        if (!TextUtils.isEmpty(item.getDeviceName())) {
            SimpleDraweeView sdvbgIcon = (SimpleDraweeView) helper.getView(R.id.sdv_device_icon);
            sdvbgIcon.setImageURI(item.getProductIcon());
            // Both backgrounds are set explicitly so a recycled icon does not keep the other
            // state.
            if (position == selectedPosition) {
                sdvbgIcon.setBackgroundResource(R.drawable.bg_device_selected);
            } else {
                sdvbgIcon.setBackgroundResource(R.drawable.bg_device_unselected);
            }
            helper.setText(R.id.tv_device_name, item.getDeviceName());
        }
    }

    @Override
    public void setListAll(List list) {
        super.setListAll(list);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
