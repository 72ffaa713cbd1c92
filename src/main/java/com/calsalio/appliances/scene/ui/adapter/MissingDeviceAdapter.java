/*
 * Binds system scene devices to rows showing a picture and the device type name. Every bind sets
 * the name text, so a recycled row does not show the previous device's name.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class MissingDeviceAdapter extends HelperRecyclerViewAdapter<SystemSceneDevicesBean> {

    public MissingDeviceAdapter(Context context) {
        super(context, R.layout.item_missing_device);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, SystemSceneDevicesBean itemBean) {
        SimpleDraweeView sdvDeviceIcon;

        sdvDeviceIcon = helperHolder.getView(R.id.sdv_device_icon);
        // The icon is reloaded from the item's picture URL on every bind.
        sdvDeviceIcon.setImageURI(Uri.parse("" + itemBean.getPictureUrl()));
        // An empty type name clears the name view's existing text.
        if (!TextUtils.isEmpty(itemBean.getDeviceTypeName())) {
            helperHolder.setText(R.id.tv_device_name, itemBean.getDeviceTypeName());
        } else {
            helperHolder.setText(R.id.tv_device_name, "");
        }
    }
}
