/*
 * Shows device cards for a room, styling each one by online status and loading its icon with
 * Glide. Tapping a card opens that device's control page through DeviceControlRouterManager. The
 * card at the last position instead opens MyDeviceActivity for the room stored by setRoom, so
 * setRoom has to be called before that card is tapped.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MyDeviceActivity;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;

import java.util.List;

public class IntelligenceDeviceAdapter extends HelperRecyclerViewAdapter<DeviceBean> {

    private int roomId;
    private String roomName;

    public IntelligenceDeviceAdapter(List<DeviceBean> beanList, Context context) {
        super(beanList, context, R.layout.item_my_device_int);
    }

    /**
     * The last position is checked against the item count at tap time, not at bind time.
     */
    private void onDeviceClick(int position, final DeviceBean deviceBean, View view) {
        if (position == getItemCount() - 1) {
            MyDeviceActivity.launch(mContext, roomId, roomName);
        } else {
            DeviceControlRouterManager.getInstance().openDevice(mContext, deviceBean);
        }
    }

    public void setRoom(RoomInfoBean roomInfoBean) {
        roomId = roomInfoBean.getRoomId();
        roomName = roomInfoBean.getRoomName();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, DeviceBean itemBean) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Margins are in raw pixels. Positions 0 and 1 (integer division by 2 gives 0) also get a
        // bottom margin of 7, while from position 2 on only the start margin of 7 remains.
        params.setMargins(7, 0, 0, 0);
        if ((position) / 2 == 0) {
            params.setMargins(7, 0, 0, 7);
        }
        viewHolder.itemView.setLayoutParams(params);
        ImageView sdvDeviceIcon = viewHolder.getView(R.id.sdv_device_icon);
        TextView tvDeviceName = viewHolder.getView(R.id.tv_device_name);
        TextView tvDeviceStatus = viewHolder.getView(R.id.tv_device_state);
        CardView cardView = viewHolder.getView(R.id.card_view_device);
        // An empty icon URL skips loading and leaves the image view as it is.
        if (!TextUtils.isEmpty(itemBean.getProductIcon())) {
            Glide.with(mContext).load(itemBean.getProductIcon()).placeholder(R.color.color_f1f1f1).error(R.color.color_f1f1f1).into(sdvDeviceIcon);
        }

        if (!TextUtils.isEmpty(itemBean.getDeviceName())) {
            tvDeviceName.setText(itemBean.getDeviceName());
        }
        // Status 1 is drawn as online. Every other value gets the offline style, with a grey name,
        // a grey card and the icon at 191 of 255 alpha (0.75 × 255 = 191.25, truncated).
        if (itemBean.getOnlineStatus() == 1) {
            tvDeviceStatus.setText("在线");
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));//设置背景颜色
            sdvDeviceIcon.setImageAlpha(255);//设置透明度
            tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_30));//设置名字的颜色
        } else {
            tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_91));//设置名字的颜色
            tvDeviceStatus.setText("离线");

            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f1));
            sdvDeviceIcon.setImageAlpha((int) (0.75 * 255));
        }

        viewHolder.itemView.setOnClickListener(v -> onDeviceClick(position, itemBean, v));
    }
}
