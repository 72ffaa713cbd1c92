/*
 * Binds the home device row with three layouts: online devices, offline devices, and a nameless
 * entry that uses the more-device layout. checkLayout picks among them through resolveLayoutType,
 * and bindDevice sets the outer margins and, for named devices only, the icon and the name.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

//#注释 我的设备
public class MyDeviceAdapter extends HelperRecyclerViewAdapter {
    //两侧留空值
    private int edgeMargin;

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindDevice(helperRecyclerViewHolder, i, (DeviceBean) o);
    }

    @Override
    public int checkLayout(Object object, int position) {
        return resolveLayoutType((DeviceBean) object, position);
    }


    public MyDeviceAdapter(Context context) {
        super(context, R.layout.item_home_device, R.layout.item_home_device_offline, R.layout.item_more_device);
    }

    public void setEdgeMargin(int edgeMarginDp) {
        // Stores pixels; bindDevice uses the value as the left margin of the first item and the
        // right margin of the last item.
        edgeMargin = DensityUtils.dip2px(mContext, edgeMarginDp);
    }

    protected void bindDevice(HelperRecyclerViewHolder holder, int position, DeviceBean device) {
        //重设两端留空
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // The first item gets the left edge margin and the last item gets the right edge margin.
        int rightMargin = position == getItemCount() - 1 ? edgeMargin : 0;
        // A single item is both first and last, so it gets edgeMargin on both sides.
        if (position == 0) {
            params.setMargins(edgeMargin, 0, rightMargin, 0);
        } else {
            params.setMargins(0, 0, rightMargin, 0);
        }

        holder.itemView.setLayoutParams(params);

        // A nameless item, the more-device entry, keeps its layout's own content.
        if (!TextUtils.isEmpty(device.getDeviceName())) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sdv_device_icon);
            simpleDraweeView.setImageURI(device.getProductIcon());

            holder.setText(R.id.tv_device_name, device.getDeviceName());
        }
    }


    public int resolveLayoutType(DeviceBean deviceItem, int position) {
        if (TextUtils.isEmpty(deviceItem.getDeviceName())) {
            // Only status 1 is online; any other status value, including 0, selects the offline
            // layout.
            return 2;
        } else if (deviceItem.getOnlineStatus() == 1) {
            //在线
            return 0;
        } else {
            //离线
            return 1;
        }
    }
}
