/*
 * Shows a device error as HTML text that names the device in a highlight colour, with an optional
 * grey MAC suffix, and offers two actions. The detail action copies the error bean's device fields
 * into a new DeviceBean and hands it to DeviceControlRouterManager to open that device. The
 * service action opens the dialer with the error's hotline. bind reads
 * voiceRobotBean.getErrorBean() without a null check, so it expects an error bean to be present.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.DeviceControlRouterManager;
import com.calsalio.slznapp.model.VoiceRobotErrorBean;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.List;

public class ErrorVoiceMessage extends BaseVoiceMessage
{

    public ErrorVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);

        TextView tvError = (TextView) viewHolder.getView(R.id.tv_item_voice_text);
        // The colour is written into the font tag as the int that getColor returns, joined by
        // string concatenation.
        String errorText = context.getString(R.string.voice_device_error_desc1) + "<font color='" + context.getResources().getColor(R.color.tab_text_color_press) + "'>" + voiceRobotBean.getErrorBean().getDeviceName() + "</font>" + context.getString(R.string.voice_device_error_desc2);
        // The grey MAC suffix is appended only when isRepeatName() is true.
        if (voiceRobotBean.getErrorBean().isRepeatName()) {
            errorText += "<font color='" + context.getResources().getColor(R.color.color_96) + "'> <small>(Mac: " + voiceRobotBean.getErrorBean().getMacAddress() + ")</small></font>";
        }
        tvError.setText(Html.fromHtml(errorText));

        // The detail entry always gets this listener; the error bean is read only when the user
        // taps it.
        viewHolder.setOnClickListener(R.id.tv_item_voice_device_detail, this::openDeviceDetail);

        String hotline = voiceRobotBean.getErrorBean().getHotline();
        // The service entry is hidden when the hotline is null or empty; its click listener is
        // still set either way.
        viewHolder.setVisible(R.id.tv_item_voice_server, !TextUtils.isEmpty(hotline));
        viewHolder.setOnClickListener(R.id.tv_item_voice_server, v -> callHotline(hotline, v));
    }

    /**
     * Logs and returns when there is no error bean, so a tap never builds a DeviceBean from
     * missing data.
     */
    private void openDeviceDetail(View v) {
        VoiceRobotErrorBean errorBean = voiceRobotBean.getErrorBean();
        if (errorBean == null) {
            Logc.info("current errorBean is " + errorBean);
            return;
        }

        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceId(errorBean.getDeviceId());
        deviceBean.setDeviceName(errorBean.getDeviceName());
        deviceBean.setDeviceSubtypeId(errorBean.getDeviceSubTypeId());
        deviceBean.setDeviceTypeId(errorBean.getDeviceTypeId());
        deviceBean.setMacAddress(errorBean.getMacAddress());
        deviceBean.setProductId(errorBean.getProductId());
        deviceBean.setUserKey(errorBean.getUserKey());
        DeviceControlRouterManager.getInstance().openDevice(context, deviceBean);
    }

    private void callHotline(final String hotline, View v) {
        dialNumber(context, hotline);
    }

    @Override
    public View getContentView() {
        return viewHolder.getView(R.id.rl_item_voice_content);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user.
     */
    private void dialNumber(@NonNull Context context, @NonNull final String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

}
