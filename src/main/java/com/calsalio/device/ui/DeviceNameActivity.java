/*
 * Edits a device's display name. initView reads the device and detail beans from the intent, shows
 * the current name, and widens the input's length limit when that name is longer than the limit.
 * Save rejects empty text and otherwise sends the id, the new name and the detail room id through
 * DetailApi. On success the device bean takes the new name, a "rename" event is posted on RxBus
 * and the screen closes; on failure the error message is shown.
 */
package com.calsalio.device.ui;

import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;

import rx.functions.Action1;

public class DeviceNameActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements View.OnClickListener {

    private EditText device_detail_setting_name;
    /**
     * deviceBean supplies the id and is the object renamed; deviceDetailBean supplies the current
     * name and the room id.
     */
    private DeviceBean deviceBean, deviceDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_name_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");
        setTopTitle(getResources().getString(R.string.default_nick));
        device_detail_setting_name = (EditText) findViewById(R.id.device_detail_setting_name);
        if (deviceDetailBean != null && !TextUtils.isEmpty(deviceDetailBean.getDeviceName())) {

            if (deviceDetailBean.getDeviceName() != null) {
                int length = deviceDetailBean.getDeviceName().length();
                // Only the first LengthFilter is checked. If the name is longer than its limit,
                // all filters are replaced by one sized to the name. For example, a 16-character
                // name under a 13 limit gets a limit of 16, so setText below does not cut it.
                InputFilter[] filters = device_detail_setting_name.getFilters();// 获取原有的InputFilter
                if (filters != null && filters.length > 0) {
                    for (InputFilter filter : filters) {
                        if (filter instanceof InputFilter.LengthFilter) {
                            int currentMaxLength;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                currentMaxLength = ((InputFilter.LengthFilter) filter).getMax();
                            } else {
                                // getMax is read only from Lollipop on; below that, a limit of 13
                                // is assumed.
                                currentMaxLength = 13;
                            }
                            // 名称超过原有长度限制时放宽限制
                            if (length > currentMaxLength) {
                                device_detail_setting_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                            }
                            break;
                        }
                    }
                }

            }

            device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
        }

        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(device_detail_setting_name.getText().toString())) {
                    tips(getResources().getString(R.string.device_detail_name_please));
                } else {
                    // Without detail data or the device bean, saving does nothing. The room id is sent as text.
                    if (deviceDetailBean != null && deviceBean != null) {
                        update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(deviceDetailBean.getRoomId()));
                    }
                }
            }
        });
    }


    private void update(String deviceId, String deviceName, String roomId) {
        // The result string is ignored. Success shows a tip and renames the bean before posting
        // it, so "rename" subscribers see the new name, then closes the screen. A failure keeps
        // the screen open with the error message.
        DetailApi.getApi().update(deviceId,deviceName,roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String string) {
                tips(getString(R.string.device_room_update_sucess));
                deviceBean.setDeviceName(deviceName);
                RxBus.getInstance().post("rename", deviceBean);
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                tips(throwable.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
