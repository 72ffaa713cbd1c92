/*
 * Confirms a share by showing the avatar and name of the user found on the previous screen, then
 * sending the invitation. initView reads the DeviceShareUserBean, DeviceBean and Account extras
 * that DeviceShareActivity puts in its Bundle. A share value of 2 swaps the button text and
 * disables the button, so an existing share cannot be sent again. onAuthClick shows a progress
 * dialog, calls invite with the account and device id, and reports the outcome as a tip while
 * staying on this screen.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.R;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

public class DeviceShareUserInfoActivity extends BaseDeviceActivity{
    private SimpleDraweeView header;
    private TextView nickname;
    private Button authorizationBtn;
    private DeviceShareUserBean deviceShareUserBean;
    private DeviceBean deviceBean;
    /**
     * The account text typed on the previous screen. The invitation is sent to this account, not
     * to any field of the user bean.
     */
    private String mAccount;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_user_info_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceShareUserBean = (DeviceShareUserBean) getIntent().getSerializableExtra("DeviceShareUserBean");
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        mAccount = getIntent().getStringExtra("Account");
        setTopTitle(getResources().getString(R.string.device_permission_shared_user_info));
        header = (SimpleDraweeView) findViewById(R.id.device_share_header);
        nickname = (TextView) findViewById(R.id.device_share_user);
        authorizationBtn = (Button) findViewById(R.id.button_authorization);
        // With no user bean, the avatar, name and button are left as the layout defines them.
        if(deviceShareUserBean != null) {
            String u = deviceShareUserBean.getAvatar();
            Uri uri = Uri.parse(u);
            header.setImageURI(uri);
            nickname.setText(deviceShareUserBean.getUserName());
            if(deviceShareUserBean.getShare() == 2) {//2表示已经分享
                //已分享
                authorizationBtn.setText(getString(R.string.device_permission_alreadly_share_title));
                authorizationBtn.setEnabled(false);
            }
        }
    }

    /**
     * 授权访问
     *
     */
    public void onAuthClick(View view) {
        // Needs the user bean, the device bean and the account. If any is missing, the tap does
        // nothing.
        if(deviceShareUserBean != null
            && deviceBean != null) {
            if(mAccount == null) {
                return;
            }
            HetProgressDlg.getProgressDlg().show(this, getResources().getString(R.string.device_permission_share_ing));
            //执行邀请分享指令
            DeviceApi.getApi().invite(mAccount, deviceBean.getDeviceId())
            .subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> s) {
                    HetProgressDlg.getProgressDlg().hide();
                    // Code 0 counts as success. For both outcomes the server's msg is preferred
                    // over the local string, and a non-empty translation replaces either.
                    if(s.getCode() == 0) {
                        String msg = TextUtils.isEmpty(s.getMsg())?getResources().getString(R.string.device_permission_share_sucess):s.getMsg();
                        String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                        if(!TextUtils.isEmpty(translatedMsg)){
                            msg = translatedMsg;
                        }
                        tips(msg);
                    } else {
                        String msg = TextUtils.isEmpty(s.getMsg())?getResources().getString(R.string.device_permission_share_failed):s.getMsg();
                        String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                        if(!TextUtils.isEmpty(translatedMsg)){
                            msg = translatedMsg;
                        }
                        tips(msg);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Shows the error message only when it is non-empty, translated when possible.
                    // The progress dialog is hidden in every case, including a null throwable.
                    if(throwable != null) {
                        throwable.printStackTrace();
                        if(!TextUtils.isEmpty(throwable.getMessage())){
                            String msg = throwable.getMessage();
                            String translatedMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                            if(!TextUtils.isEmpty(translatedMsg)){
                                msg = translatedMsg;
                            }
                            tips(msg);
                        }
                    }
                    HetProgressDlg.getProgressDlg().hide();
                }
            });
        }
    }
}
