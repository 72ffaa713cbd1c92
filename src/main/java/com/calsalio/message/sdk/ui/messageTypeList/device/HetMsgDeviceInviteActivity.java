/*
 * Shows one device-share invitation taken from the MessageBean in the intent extras, loads the
 * product's icon and name, and lets the user agree. Agreeing runs a two-step chain through the
 * presenter: the agree request, then on its success (1011) an update of the message; success of
 * that update (1009) hides the button, shows the detail text and posts an event. Failures of
 * either step (1012, 1010) show a tip. The button works only after the device detail has loaded
 * into deviceDetail.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.utils.MessageUtils;

import rx.functions.Action1;

public class HetMsgDeviceInviteActivity extends BaseHetMessageActivity<MsgDevicePresenter, MsgDeviceInviteModel> implements MsgDeviceContract.MsgDeviceView {

    private SimpleDraweeView userAvatar;
    private SimpleDraweeView deviceIcon;
    private TextView deviceNameText;
    private TextView userNameText;
    private Button agreeButton;
    private TextView deviceDetailText;
    private Context context;
    private MessageBean message;
    /**
     * Set only by a successful detail look-up; the agree button checks it before sending anything.
     */
    private DeviceDetailBean deviceDetail;

    /**
     * A message with status 2 shows the detail text instead of the agree button; any other status
     * shows the button.
     */
    private void refreshAgreeButton() {
        if(message == null) {
            return;
        }
        if (message.getStatus() == 2) {
            deviceDetailText.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
        } else {
            deviceDetailText.setVisibility(View.GONE);
            agreeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The translated product name is used when one exists, else the raw name; either is limited by
     * MessageUtils.limitLength to 10.
     */
    private void showDeviceDetail(DeviceDetailBean bean) {
        deviceIcon.setImageURI(Uri.parse(bean.getProductIcon()));
        String model = bean.getProductName();
        String name = HetMsgTransManager.getInstance().getTranslation(model);
        String dName = TextUtils.isEmpty(name) ? model : name;
        deviceNameText.setText(MessageUtils.limitLength(dName, 10));
    }

    @Override
    public void onInviteSuccess(int msgType) {

        // 1011 means the agree request succeeded; the message is then updated, and only that
        // update's success (1009) changes the screen.
        switch (msgType) {
            case 1009:
                deviceDetailText.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                // Broadcasts the success through the presenter's Rx manager so other listeners can
                // react to the agreed invite.
                mPresenter.mRxManage.post("het_event_msg_agree_device_invite_success", getString(R.string.common_msg_agree_invite_share_device));
                break;

            case 1011:
                mPresenter.updateMessage(String.valueOf(message.getMessageId()));
                break;
            default:
                break;
        }

    }

    @Override
    public void onInviteError(int msgType) {
        switch (msgType) {
            case 1012:
                tips(getString(R.string.common_msg_share_device_fail));
                break;

            case 1010:
                tips(getString(R.string.common_msg_update_fail));
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_device_invite;
    }

    @Override
    public void initView() {
        super.initView();
        this.context = this;
        setTopTitle(getString(R.string.common_msg_title_device));
        setUpNavigateMode();

        userAvatar = findViewById(R.id.sv_user);
        deviceIcon = findViewById(R.id.sv_device);
        deviceNameText = findViewById(R.id.tv_device_name);
        userNameText = findViewById(R.id.tv_user_name);
        deviceDetailText = findViewById(R.id.tv_device_detail);
        agreeButton = findViewById(R.id.btn_invite_agree);

        // Needs the extras to carry a MessageBean under "deviceMsg", as the device list puts them;
        // it is read before any view is filled.
        message = (MessageBean) getIntent().getExtras().getSerializable("deviceMsg");
        refreshAgreeButton();
        userAvatar.setImageURI(Uri.parse(message.getIcon()));
        userNameText.setText(MessageUtils.limitLength(message.getTitle(), 16));
        //获取设备详情 (asked here: the answer to a request made before this screen listened could come first and be lost)
        mPresenter.mRxManage.add(new MsgListModel().getDeviceDetail(message.getBusinessParam() == null ? "" : message.getBusinessParam())
                .subscribe(new Action1<ApiResult<DeviceDetailBean>>() {
            @Override
            public void call(ApiResult<DeviceDetailBean> result) {
                // A failed look-up is ignored, leaving the icon and device name empty.
                if (result.getCode() == 0 && result.getData() != null) {
                    deviceDetail = result.getData();
                    showDeviceDetail(deviceDetail);
                }
            }
        }, Throwable::printStackTrace));

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without loaded detail the agree call is not made and the share-failure tip shows
                // instead.
                if (deviceDetail != null)
                    mPresenter.agreeDevice(message.getBusinessParam());
                else
                    tips(getString(R.string.common_msg_share_device_fail));

            }
        });
    }
}
