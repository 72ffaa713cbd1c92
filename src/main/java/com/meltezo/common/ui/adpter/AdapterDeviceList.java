/*
 * Fills each device row from a DeviceBean: the product icon loads from its URL or falls back to a
 * bundled default, empty names show as blank text, and the status label and its colour follow the
 * online status. Each row's remove button reports its click with the row position to the listener
 * set through setISwipeMenuClickListener, whose interface is declared in AdapterDeviceListV5x.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.meltezo.common.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

/**
 * Binds the user's devices to rows (icon, name, product, online state) and sends remove button
 * clicks to an optional listener.
 */
public class AdapterDeviceList extends HelperRecyclerViewAdapter<DeviceBean> {
    public AdapterDeviceList(Context context, int layoutId) {
        super(context, layoutId);
    }

    private AdapterDeviceListV5x.ISwipeMenuClickListener mDelBtnClickListener;

    public void setISwipeMenuClickListener(AdapterDeviceListV5x.ISwipeMenuClickListener listener) {
        this.mDelBtnClickListener = listener;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, DeviceBean item) {
        String productIcon = item.getProductIcon();
        SimpleDraweeView productFace = (SimpleDraweeView) viewHolder.getView(R.id.iv_product_face);
        // An icon that is null or empty gets the default image; both branches set an image so a
        // recycled row never keeps the previous device's picture.
        if (!TextUtils.isEmpty(productIcon)) {
            productFace.setImageURI(Uri.parse(productIcon));
        } else {
            productFace.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.defsb, null));
        }
        String deviceName = item.getDeviceName();
        // Null or empty names are written as an empty string rather than skipped, for the same
        // recycled-row reason.
        viewHolder.setText(R.id.tvw_device_name, !TextUtils.isEmpty(deviceName) ? deviceName : "");
        String productName = item.getProductName();
        viewHolder.setText(R.id.tvw_model, !TextUtils.isEmpty(productName) ? productName : "");
        // Only status 1 counts as online; 0 or any other value shows the offline label and colour.
        if (item.getOnlineStatus() == 1) {
            viewHolder.setText(R.id.device_status, "在线");
            ((TextView) viewHolder.getView(R.id.device_status)).setTextColor(ContextCompat.getColor(mContext, R.color.color_68));
        } else {
            viewHolder.setText(R.id.device_status, "离线");
            ((TextView) viewHolder.getView(R.id.device_status)).setTextColor(ContextCompat.getColor(mContext, R.color.color_c8));
        }
        // The listener is read at click time, so one set after binding still receives the click;
        // the position is the one captured when the row was bound.
        viewHolder.setOnClickListener(R.id.btRemove, v -> {
            if (mDelBtnClickListener != null) {
                mDelBtnClickListener.onDelBtnCilck(v, position);
            }
        });
    }
}
