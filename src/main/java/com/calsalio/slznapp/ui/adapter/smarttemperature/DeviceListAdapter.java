/*
 * Binds SmartTemperatureDevice wrappers to item_smart_temperature_device_list rows. Each row shows
 * the wrapped device's product icon and name, plus a check mark when the wrapper is selected.
 */
package com.calsalio.slznapp.ui.adapter.smarttemperature;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.smarttemperature.SmartTemperatureDevice;

/**
 * 设备列表
 *
 */

public class DeviceListAdapter extends HelperRecyclerViewAdapter<SmartTemperatureDevice> {


    /**
     * These three view fields are overwritten on every bind, so between binds they refer only to
     * the most recently bound row.
     */
    private SimpleDraweeView icon;
    private TextView nameView;
    private ImageView checkedView;

    public DeviceListAdapter(Context context) {
        super(context, R.layout.item_smart_temperature_device_list);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, SmartTemperatureDevice item) {
        bindDevice(viewHolder, position, item);

    }

    protected void bindDevice(HelperRecyclerViewHolder holder, int position, SmartTemperatureDevice deviceWrapper) {
        icon = (SimpleDraweeView) holder.getView(R.id.iv_device_icon);
        nameView = (TextView) holder.getView(R.id.tv_device_name);
        checkedView = (ImageView) holder.getView(R.id.iv_checked);
        icon.setImageURI(Uri.parse("" + deviceWrapper.getDevice().getProductIcon()));
        nameView.setText((deviceWrapper.getDevice().getDeviceName()));
        // Visibility is set in both branches because rows are recycled. Without the GONE branch,
        // an unselected device could show a check mark left over from a selected one.
        if(deviceWrapper.isSelected()){
            checkedView.setVisibility(View.VISIBLE);
        }else {
            checkedView.setVisibility(View.GONE);
        }
    }

}
