/*
 * Binds the device cards for one room, each showing an icon, a name, the online state and two mode
 * names. controllers runs parallel to the device data: entry i supplies the mode names for device
 * i. setRoom stores the room id and name that a click on the last item passes to MyDeviceActivity;
 * a click on any other item opens its device through DeviceControlRouterManager.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.device.DeviceControllerDataBean;
import com.calsalio.slznapp.model.device.ProtocolControllerListBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.activity.device.MyDeviceActivity;
import com.calsalio.ui.sdk.avloading.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

//#注释 我的设备子Item
public class IntelligenceDeviceAdapter extends HelperRecyclerViewAdapter {
    ///房间Item之间的间距，单位 px
    private int itemMargin;
    private List<SimpleDraweeView> iconViews;
    private List<TextView> textViews;
    /**
     * Set by setRoom and read only when the last item is clicked; it stays 0, and roomName stays
     * null, until setRoom runs.
     */
    private int roomId;
    private String roomName;
    private List<DeviceControllerDataBean> controllers = new ArrayList<>();

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperRecyclerViewHolder, int i, Object o) {
        bindDevice(helperRecyclerViewHolder, i, (DeviceBean) o);
    }

    public IntelligenceDeviceAdapter(List<DeviceBean> data, List<DeviceControllerDataBean> controllers, Context context) {
        super(data, context, R.layout.item_my_device);
        // When non-empty, this list needs an entry at every bound position, and each entry needs
        // at least two protocol controllers, because bindDevice reads indexes 0 and 1.
        this.controllers = controllers;
    }

    public void setItemMargin(int itemMargin) {
        // Takes a dp value and stores it converted to pixels for mContext's density.
        this.itemMargin = DensityUtils.dip2px(mContext, itemMargin);
    }

    public void setRoom(RoomInfoBean room) {
        this.roomId = room.getRoomId();
        this.roomName = room.getRoomName();
    }


    protected void bindDevice(HelperRecyclerViewHolder holder, int position, DeviceBean device) {
        //重设边距
        RecyclerView.LayoutParams itemParam = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // These margins are raw pixels, not dp. Integer division makes position / 2 equal 0 only
        // for positions 0 and 1, so only those two items also get a bottom margin of 7; e.g.
        // position 3 gives 1 and keeps a zero bottom margin.
        itemParam.setMargins(7, 0, 0, 0);
        if (position / 2 == 0) {
            itemParam.setMargins(7, 0, 0, 7);
        }
        holder.itemView.setLayoutParams(itemParam);

        ImageView sdvDeviceIcon = (ImageView) holder.getView(R.id.sdv_device_icon);
        TextView tvDeviceName = (TextView) holder.getView(R.id.tv_device_name);

        TextView tvDeviceState = (TextView) holder.getView(R.id.tv_device_state);
        CardView cardViewDevice = (CardView) holder.getView(R.id.card_view_device);

        TextView mode1 = (TextView) holder.getView(R.id.tv_mode_1);
        TextView mode2 = (TextView) holder.getView(R.id.tv_mode_2);
        DensityUtil.dp2px(mContext, 9.0F);

        if (TextUtils.isEmpty(device.getProductIcon())) {
            // An empty icon still goes through Glide with a null model, so the request into this
            // recycled view replaces any image from its earlier binding.
            Glide.with(mContext).load((String) null).j(R.color.color_f1f1f1).d(R.color.color_f1f1f1).into(sdvDeviceIcon);
        } else {
            Glide.with(mContext).load(device.getProductIcon()).j(R.color.color_f1f1f1).d(R.color.color_f1f1f1).into(sdvDeviceIcon);
        }


        if (TextUtils.isEmpty(device.getDeviceName())) {
            // Clearing the text stops a recycled holder from showing the previous device's name.
            tvDeviceName.setText("");
        } else {
            tvDeviceName.setText(device.getDeviceName());
        }

        // Only status 1 counts as online; any other value gets the grey card, an icon alpha of 191
        // out of 255 and hidden mode labels.
        if (device.getOnlineStatus() == 1) {
            tvDeviceState.setText("在线");
            cardViewDevice.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            sdvDeviceIcon.setImageAlpha(255);
            tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_30));
            mode1.setVisibility(View.VISIBLE);
            mode2.setVisibility(View.VISIBLE);

        } else {
            tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color_91));
            tvDeviceState.setText("离线");
            cardViewDevice.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f1));
            sdvDeviceIcon.setImageAlpha(191);
            mode1.setVisibility(View.GONE);
            mode2.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener((v) -> {
            // The lambda captures the position and device from this binding, so a click acts on
            // the item as it was bound.
            onItemClick(position, device, v);

        });


        // Runs after the online branch: with controllers present, the labels get names but keep
        // the visibility set above, so offline cards still hide them; with none, both labels hide
        // even for online devices.
        if (controllers != null && controllers.size() > 0) {
            mode1.setText(((ProtocolControllerListBean) controllers.get(position).getProtocolControllerList().get(0)).getModeName());
            mode2.setText(((ProtocolControllerListBean) controllers.get(position).getProtocolControllerList().get(1)).getModeName());
        } else {
            mode1.setVisibility(View.GONE);
            mode2.setVisibility(View.GONE);
        }


    }

    private void onItemClick(int position, DeviceBean device, View v) {
        // The last position is treated as the add-device entry and opens MyDeviceActivity for the
        // room from setRoom; its device is not used.
        if (position == getItemCount() - 1) {
            //新增设备Item
            MyDeviceActivity.start(mContext, roomId, roomName);
        } else {
            //设备Item
            DeviceControlRouterManager.getInstance().openDevice(mContext, device);
        }
    }


}
