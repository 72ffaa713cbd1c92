/*
 * Shows a robot reply made of a text line plus a tappable list of device names. One row is
 * inflated for each entry in the content's device info list. Tapping a name sends that device's
 * bean to the listener's onDeviceClick.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotDeviceInfoBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.List;

public class DeviceVoiceMessage extends BaseVoiceMessage
{

    public DeviceVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);

        viewHolder.setText(R.id.tv_item_voice_robot_text, voiceRobotBean.getContent().getText());

        LinearLayout llDevice = (LinearLayout) viewHolder.getView(R.id.ll_item_voice_robot_devices);
        // Rows are rebuilt on every bind; clearing first stops a recycled holder from piling up
        // rows left from earlier messages.
        llDevice.removeAllViews();

        for (final VoiceRobotDeviceInfoBean infoBean : voiceRobotBean.getContent().getDeviceInfo()) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params, and the row is added explicitly afterwards.
            View deviceView = LayoutInflater.from(context).inflate(R.layout.item_voice_robot_device, llDevice, false);
            TextView tvDeviceName = deviceView.findViewById(R.id.tv_item_voice_robot_device_name);
            tvDeviceName.setText(infoBean.getDeviceName());

            // Each lambda captures the device of its own loop iteration, so every name reports its
            // own bean.
            tvDeviceName.setOnClickListener(view -> handleDeviceClick(listener, infoBean, view));
            llDevice.addView(deviceView);
        }
    }

    /**
     * Nothing happens when bind was given no listener.
     */
    private void handleDeviceClick(VoiceRobotAdapter.OnItemClickListener listener, VoiceRobotDeviceInfoBean infoBean, View view) {
        if (listener != null) {
            listener.onDeviceClick(this, infoBean);
        }
    }

    @Override
    public View getContentView() {
        if (viewHolder == null) {
            return null;
        }

        return viewHolder.getView(R.id.rl_item_voice_robot_content);
    }
}
