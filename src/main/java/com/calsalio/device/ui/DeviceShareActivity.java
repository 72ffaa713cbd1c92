/*
 * Starts sharing a device by taking an email address or mobile number, typed in or picked from
 * contacts, and checking that account with the server. A tap on the right-hand icon of the input
 * field asks for contacts permission and opens a phone picker; onActivityResult writes the chosen
 * number into the field. onInvisitClick validates the text, shows a loading dialog and calls
 * getUserByAccount. On success it passes the device, the returned user and the account to
 * DeviceShareUserInfoActivity under the keys that activity reads.
 */
package com.calsalio.device.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.activeandroid.Cache;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.Validator;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.device.R;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.log.Logc;

import rx.functions.Action1;

/**
 * 设备分享
 *
 */
public class DeviceShareActivity extends BaseDeviceActivity{
    /**
     * Read from the DeviceBean extra. Sharing needs it with a non-empty device id.
     */
    private DeviceBean deviceBean;
    private EditText device_share_edittext;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.device_permission_share_title));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        device_share_edittext = (EditText) findViewById(R.id.device_share_edittext);
        // Only an ACTION_UP inside the right compound drawable counts as a tap on the contact
        // icon. For example, with a right edge of 1000 and an icon 60 wide, taps at x 940 or more
        // qualify. Returning true consumes that tap. Every other event returns false, so normal
        // editing still works.
        device_share_edittext.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (device_share_edittext.getRight() -
                    device_share_edittext.getCompoundDrawables()[2].getBounds().width())) {
                    Logc.debug( "click on contact icon");
                    startGetContactIntent();
                    return true;
                }
            }
            return false;
        });
    }

    private void startGetContactIntent(){
        // The picker opens only when READ_CONTACTS is granted. A denial does nothing and shows no
        // message. Request code 66 ties the launch to the check in onActivityResult.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_CONTACTS).subscribe(
            granted -> {
                if (granted) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 66);
                }
            }, Throwable::printStackTrace);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 66 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                // Only the NUMBER column of the picked contact is read, and only from the first
                // row. If the cursor is null or has no rows, the field keeps its old text. The
                // cursor is closed after reading.
                String phoneNumber = "";
                Uri contactData = data.getData();
                String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
                Cursor cur = Cache.getContext().getContentResolver()
                                  .query(contactData, projection, null, null, null);
                if(cur != null) {
                    if(cur.moveToFirst()) {
                        int column = cur.getColumnIndex(projection[0]);
                        phoneNumber = cur.getString(column);
                        device_share_edittext.setText(phoneNumber);
                    }
                    cur.close();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also hides the loading dialog when the user backs out during a lookup.
        hideLoadingDialog();
    }

    /**
     * Checks run in order: empty text, then a value that is neither email nor mobile, each with
     * its own tip. Without a device id, nothing happens and no message is shown.
     */
    public void onInvisitClick(View view) {
        final String account = device_share_edittext.getText().toString();
        if(TextUtils.isEmpty(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account1));
            return;
        }
        if(!Validator.isEmail(account)&&!Validator.isMobile(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account2));
            return;
        }

        if(deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceId())) {
            showLoadingDialog(getResources().getString(R.string.device_permission_invisit_ing));
            //验证当前帐号是否存在，如果存在跳到授权显示界面，不存在，提示当前帐号无效
            DeviceApi.getApi().getUserByAccount(account, deviceBean.getDeviceId())
            .subscribe(new Action1<ApiResult<DeviceShareUserBean>>() {
                @Override
                public void call(ApiResult<DeviceShareUserBean> s) {
                    HetProgressDlg.getProgressDlg().hide();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceBean", deviceBean);
                    bundle.putSerializable("DeviceShareUserBean", s.getData());
                    bundle.putString("Account", account);
                    jumpToTarget(DeviceShareUserInfoActivity.class, bundle);
                    hideLoadingDialog();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                    // The loading dialog is hidden first so it cannot stay up after a failure.
                    // Errors with an empty message show no tip.
                    hideLoadingDialog();
                    if(null != throwable) {
                        throwable.printStackTrace();
                        TextUtils.isEmpty(throwable.getMessage());
                        if(throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            // This API error code shows its message. Every other failure shows
                            // the error's message when it has one.
                            if(apiException.getCode() == 100021001) {
                                String msg = apiException.getMessage();
                                tips(msg);
                            } else if(!TextUtils.isEmpty(throwable.getMessage())) {
                                tips(throwable.getMessage());
                            }
                        } else if(!TextUtils.isEmpty(throwable.getMessage())) {
                            tips(throwable.getMessage());
                        }
                    }

                }
            });
        }

    }
}
