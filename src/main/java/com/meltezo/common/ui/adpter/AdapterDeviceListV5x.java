/*
 * Binds each bound-device record into a list row: the product icon, or a default image when there
 * is no icon URL, the device name, the module id as model text, an online or offline label with
 * its own color, and a remove button. The row does not remove anything itself; the button only
 * reports the row's position to the listener set through setISwipeMenuClickListener.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.tortanex.api.v5x.response.GetBindRsp;
import com.meltezo.common.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

public class AdapterDeviceListV5x extends HelperRecyclerViewAdapter<GetBindRsp.DeviceItem> {
    public AdapterDeviceListV5x(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Stays null until setISwipeMenuClickListener is called; remove clicks are ignored while it is
     * null.
     */
    private ISwipeMenuClickListener mDelBtnClickListener;

    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.mDelBtnClickListener = listener;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, GetBindRsp.DeviceItem item) {
        String productIcon = item.productIcon;
        SimpleDraweeView productFace = (SimpleDraweeView) viewHolder.getView(R.id.iv_product_face);
        if (!TextUtils.isEmpty(productIcon)) {
            // The icon string is parsed as a URI and loaded by the drawee view; an empty or null
            // string falls back to the local default image instead.
            productFace.setImageURI(Uri.parse(productIcon));
        } else {
            productFace.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.defsb, null));
        }

        String deviceName = item.deviceName;
        viewHolder.setText(R.id.tvw_device_name,
                !TextUtils.isEmpty(deviceName) ? deviceName : "");

        // The model column shows the module id turned into text, not a product name.
        String productName = String.valueOf(item.moduleId);
        viewHolder.setText(R.id.tvw_model,
                !TextUtils.isEmpty(productName) ? productName : "");

        // Only status 1 counts as online; every other value, including 0 or an unknown code, shows
        // the offline label and color.
        if (item.onlineStatus == 1) {
            viewHolder.setText(R.id.device_status, "在线");
            ((TextView) viewHolder.getView(R.id.device_status)).setTextColor(ContextCompat.getColor(mContext, R.color.color_68));
        } else {
            viewHolder.setText(R.id.device_status, "离线");
            ((TextView) viewHolder.getView(R.id.device_status)).setTextColor(ContextCompat.getColor(mContext, R.color.color_c8));
        }
        // The listener receives the position captured when this row was bound, not a value looked
        // up at click time.
        viewHolder.setOnClickListener(R.id.btRemove, v -> {
            if (mDelBtnClickListener != null) {
                mDelBtnClickListener.onDelBtnCilck(v, position);
            }
        });
    }

    // 删除按钮点击回调
    public interface ISwipeMenuClickListener {
        void onDelBtnCilck(View view, int position);
    }
}
