/*
 * Shows one device's detail screen: it loads the device from the server, fills in the header and
 * the info rows, and lets the user rename, relocate, share, upgrade firmware, toggle push and
 * unbind. The flow starts in initView: initUI binds views and builds the rows, onResume then
 * fetches device info, and only after that fetch completes are the ROM and PCB firmware checks
 * run. Rows are DetailColumn objects that keep their own value and arrow views, so asynchronous
 * results can update a row after it has been inflated. Behaviour is driven by flags and callbacks
 * held in the DeviceDetailSdkManager singleton, which initUI also writes.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.tortanex.sdk.api.TortanexApi;
import cn.tortanex.sdk.api.response.RspPushGet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.R;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DevUpgradeApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class DeviceDetailActivity extends BaseDeviceActivity implements View.OnClickListener {
    private LinearLayout deviceAddressRl;
    private TextView deviceDetailRoom;
    private TextView deviceDetailName;
    private TextView deviceSNO;
    private TextView device_detail_pos_value;

    private SimpleDraweeView deviceIcon;
    /**
     * deviceBean is the device passed in the intent and is used for every request;
     * deviceDetailBean is the fresher copy from getDeviceInfoNew and stays null until that call
     * succeeds.
     */
    private DeviceBean deviceBean, deviceDetailBean;

    /**
     * Rows for the three info sections, in the order they will be added; they are filled by
     * initChildView and inflated once by addChildView in initUI.
     */
    private List<DetailColumn> firstColumn = new ArrayList<DetailColumn>();
    private List<DetailColumn> secondColumn = new ArrayList<DetailColumn>();
    private List<DetailColumn> thirdColumn = new ArrayList<DetailColumn>();

    private LinearLayout firstView;
    private LinearLayout secondView;
    private LinearLayout thirdView;
    /**
     * Built-in rows created in initChildView; romVersion and pcbVersion are added asynchronously,
     * so their mValueTv and mArrowImg stay null until their row is inflated.
     */
    private DetailColumn ctrlPremisson;
    private DetailColumn romVersion;
    private DetailColumn pcbVersion;
    /**
     * Latest ROM and PCB firmware check results; each row's click handler does nothing while its
     * bean is null.
     */
    private FirmwareUpdateBean firewareUpdateBean,pcbBean;
    private DetailColumn sale;

    /**
     * Forces the ROM check on the next completed load; it starts true, is cleared when a check
     * begins, and is set again when the user opens the ROM upgrade screen, so returning to this
     * screen checks again.
     */
    private boolean needCheckRom = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    protected void initUI() {
        setTopTitle(getString(R.string.device_detail_top_title));
        // May be null when the intent lacks the extra; later steps guard on this, and the push and
        // unbind paths then do nothing.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        deviceIcon = (SimpleDraweeView) findViewById(R.id.device_detail_icon);
        deviceDetailName = (TextView) findViewById(R.id.device_detail_name);
        deviceSNO = (TextView) findViewById(R.id.device_detail_nickname);
        deviceDetailRoom = (TextView) findViewById(R.id.device_detail_room);

        //位置显示
        device_detail_pos_value=(TextView)findViewById(R.id.device_detail_pos_value);

        deviceAddressRl = (LinearLayout) findViewById(R.id.device_detail_room_rl);
        deviceAddressRl.setOnClickListener(this);
        // The location row is shown only when the SDK manager enables location display.
        deviceAddressRl.setVisibility(DeviceDetailSdkManager.getInstance().getShowLocation() ? View.VISIBLE : View.GONE);

        firstView = (LinearLayout) findViewById(R.id.device_detail_first_info);
        secondView = (LinearLayout) findViewById(R.id.device_detail_second_info);
        thirdView = (LinearLayout) findViewById(R.id.device_detail_third_info);

        // This must run before initChildView, because the control-permission row reads
        // isDeviceControlOpen from the shared singleton, and without this step the value left by
        // an earlier screen would apply.
        if (deviceBean != null) {
            //分享的设备不开放控制权限
            if (deviceBean.getShare() == 1) {
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(false);
            } else {
                DeviceDetailSdkManager.getInstance().setDeviceControlOpen(true);
            }
        }

        initChildView();
        addChildView(firstView, firstColumn);
        addChildView(secondView, secondColumn);
        addChildView(thirdView, thirdColumn);
        // Registers a WiFi upgrader under the module id; the ROM and PCB row clicks only act when
        // isModuleExist finds this id.
        if (deviceBean != null && deviceBean.getBindType() == ModuleType.WIFI.getType()) {
            //模块升级注册
            DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
        // With NO_RENAME set, the arrow is hidden and the name row no longer takes clicks, so
        // onClick never sees device_detail_name_lay.
        if (getIntent() != null && getIntent().getBooleanExtra("NO_RENAME", false)) {
            findViewById(R.id.device_item_arrow_head).setVisibility(View.INVISIBLE);
            findViewById(R.id.device_detail_name_lay).setClickable(false);
        }

        pushSwitch=(Switch)findViewById(R.id.switch_device_push);

        // The comparison with isPushEnabled keeps the programmatic setChecked calls below from
        // sending another request: restoring the old state makes isChecked equal the cached value,
        // so the listener returns at once.
        pushSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked!=isPushEnabled) {
                // Sends 1 to enable and 0 to disable push for the device from the intent.
                api.setPush(deviceBean.getDeviceId(),isChecked?1:0).
                        subscribe(result -> {
                            // A null result or a non-zero code counts as failure; the switch goes
                            // back to the cached state on the main thread so the UI matches the
                            // server.
                            if (result == null || result.getCode() != 0) {
                                Logc.error("ERROR: failed to set push status: "+result);
                                runOnUiThread(() -> pushSwitch.setChecked(isPushEnabled));
                            } else {
                                // On success the status is read back instead of trusting the
                                // toggle, so isPushEnabled and the row visibility come from the
                                // server.
                                updatePushStatus();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            runOnUiThread(() -> pushSwitch.setChecked(isPushEnabled));
                        });
            }
        });

    }


    @Override
    public void initView() {
        super.initView();
        // initUI needs the base class views first, and updatePushStatus needs deviceBean, which
        // initUI reads from the intent.
        initUI();
            updatePushStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rename and room screens both get the intent device plus the fetched detail, which is
        // null if the load has not succeeded.
        if (id == R.id.device_detail_name_lay) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceBean", deviceBean);
            bundle.putSerializable("DeviceDetailBean", deviceDetailBean);
            jumpToTarget(DeviceNameActivity.class, bundle);
        } else if (id == R.id.device_detail_room_rl) {
            // An SDK position callback may handle the tap itself; the room list opens when there
            // is no callback or when it returns false.
            IPositionCallback positionCallback= DeviceDetailSdkManager.getInstance().getPositionCallback();
            if(positionCallback!=null){
                boolean handled = positionCallback.onPositionClick(this,deviceBean,device_detail_pos_value);
                if(!handled){//回调未处理时执行默认处理
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("DeviceBean", deviceBean);
                    bundle1.putSerializable("DeviceDetailBean", deviceDetailBean);
                    jumpToTarget(DeviceRoomListActivity.class, bundle1);
                }
            }else{
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("DeviceBean", deviceBean);
                bundle2.putSerializable("DeviceDetailBean", deviceDetailBean);
                jumpToTarget(DeviceRoomListActivity.class, bundle2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hands the latest fetched detail, possibly null, to the SDK detail callback so the caller
        // sees any rename or move made from this screen.
        IDetailCallback callback = DeviceDetailSdkManager.getInstance().getDetailCallback();
        if (callback != null) {
            callback.onResult(deviceDetailBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes name, room and firmware after the user returns from
        // the rename, room or upgrade screens.
        loadDataFromeServer();
    }

    public void onUnbind(View view) {
        // An SDK unbind listener, when set, replaces the whole built-in flow below, confirmation
        // dialog included.
        if (deviceBean != null && DeviceDetailSdkManager.getInstance().getUnBindListener() != null) {
            DeviceDetailSdkManager.getInstance().getUnBindListener().unBindClick(deviceBean, this);
            return;
        }
        // The built-in flow needs a non-empty device id; otherwise the tap does nothing.
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceId())) {
            // The unbind message template is filled with the device name from the intent, not the
            // fetched one.
            String unbind_msg = String.format(getResources().getString(R.string.device_detail_unbind_detail), deviceBean.getDeviceName());
            showTitleMsgTwoButtonAlertDialog(getString(R.string.device_detail_unbind), unbind_msg, getString(R.string.device_fireware_sure), getString(R.string.device_fireware_cancel), new BaseDialog.DialogCallback() {
                @Override
                public void onConfirmClick(String... strings) {
                    // The endpoint is chosen per device: shared devices (share == 1) call
                    // unsharebind with an empty second argument, devices with productFlag 1 call
                    // unbindNew, and all others call unbind.
                    if (deviceBean.getShare() == 1) {
                        DetailApi.getApi().unsharebind(deviceBean.getDeviceId(), "").subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // The three success handlers are the same: show a non-empty server
                                // message, pass it to the SDK unbind event, post it on RxBus under
                                // "unbind" so other screens can react, then close.
                                if (!TextUtils.isEmpty(s)) {
                                    tips(s);
                                }
                                IDetailUnBindEvent detailUnBindEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                if (detailUnBindEvent != null) {
                                    detailUnBindEvent.onEvent(s);
                                }
                                RxBus.getInstance().post("unbind", s);
                                closeActivity();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure only the error message is shown and the screen stays
                                // open, so the user can retry.
                                if (throwable != null && throwable.getMessage() != null) {
                                    tips(throwable.getMessage());
                                }
                            }
                        });
                    } else {
                        // Same success and failure handling as the shared branch; only the request
                        // differs.
                        if (deviceBean.getProductFlag() == 1) {
                            DetailApi.getApi().unbindNew(deviceBean.getDeviceId()).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        tips(s);
                                    }
                                    IDetailUnBindEvent detailUnBindEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                    if (detailUnBindEvent != null) {
                                        detailUnBindEvent.onEvent(s);
                                    }
                                    RxBus.getInstance().post("unbind", s);
                                    closeActivity();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (throwable != null && throwable.getMessage() != null) {
                                        tips(throwable.getMessage());
                                    }
                                }
                            });

                        } else {
                            // Fallback endpoint for devices that are not shared and whose
                            // productFlag is not 1.
                            DetailApi.getApi().unbind(deviceBean.getDeviceId()).subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        tips(s);
                                    }
                                    IDetailUnBindEvent detailUnBindEvent = DeviceDetailSdkManager.getInstance().getDetailEvent();
                                    if (detailUnBindEvent != null) {
                                        detailUnBindEvent.onEvent(s);
                                    }
                                    RxBus.getInstance().post("unbind", s);
                                    closeActivity();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (throwable != null && throwable.getMessage() != null) {
                                        tips(throwable.getMessage());
                                    }
                                }
                            });
                        }
                    }

                }

                @Override
                public void onCancelClick() {

                }
            });
        }


    }


    private void initChildView() {
        // The permission row opens the permission list with the intent device only.
        ctrlPremisson = new DetailColumn();
        ctrlPremisson.setColumnName(getString(R.string.device_detail_ctrl));
        ctrlPremisson.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DevicePermissionListActivity.class, bundle);
            }
        });
        // The permission row is added only when device control is open (the device is not shared),
        // the SDK allows external control, and the intent does not set NO_SHARE.
        if ((DeviceDetailSdkManager.getInstance().isDeviceControlOpen() && DeviceDetailSdkManager.getInstance().getExternalControl()) && (getIntent() == null || !getIntent().getBooleanExtra("NO_SHARE", false))) {
            firstColumn.add(ctrlPremisson);
        }

        romVersion = new DetailColumn();
        romVersion.setColumnName(getString(R.string.device_detail_rom_version));
        romVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the firmware check has delivered a result.
                if (firewareUpdateBean == null) {
                    return;
                }

                // The upgrade screen opens only for a registered module and only when a new
                // version is reported; otherwise the row shows the newest-version tip, and for an
                // unregistered module it does nothing.
                if (deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId()) ) {
                    if (!TextUtils.isEmpty(firewareUpdateBean.getNewDeviceVersion())) {
                        // Setting this makes the next onResume rerun the ROM check, so the row
                        // shows the version after an upgrade.
                        needCheckRom = true;
                        Bundle bundle = new Bundle();
                        // upgradeType 0 marks ROM firmware and 1 marks PCB firmware for
                        // DeviceFirewareUpgradeActivity; both pass the matching bean under the
                        // same key.
                        bundle.putInt("upgradeType",0);
                        bundle.putSerializable("DeviceBean", deviceBean);
                        bundle.putSerializable("FirewareUpdateBean", firewareUpdateBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class, bundle);
                    } else {
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                }
            }
        });


        pcbVersion = new DetailColumn();
        pcbVersion.setColumnName(getString(R.string.device_detail_pcb_version));
        pcbVersion.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pcbBean == null){
                    return;
                }

                // Same gate as the ROM row, but checks pcbBean and does not touch needCheckRom.
                if(deviceBean != null && DeviceUpgradeManager.getInstance().isModuleExist(deviceBean.getModuleId())){
                    if(!TextUtils.isEmpty(pcbBean.getNewDeviceVersion())){
                        Bundle bundle = new Bundle();
                        bundle.putInt("upgradeType",1);
                        bundle.putSerializable("DeviceBean",deviceBean);
                        bundle.putSerializable("FirewareUpdateBean",pcbBean);
                        jumpToTarget(DeviceFirewareUpgradeActivity.class,bundle);
                    }else{
                        tips(getString(R.string.device_detail_rom_version_newer));
                    }
                }
            }
        });

        // The ROM row depends on a per-product config fetched in the background, so it is appended
        // to firstView whenever that result arrives, possibly after the rows added in initUI.
        if(DeviceDetailSdkManager.getInstance().isDeviceRomUpdate()&&deviceBean!=null){
            DeviceApi.getApi()
                    .getDeviceConfig(String.valueOf(deviceBean.getProductId()))
                    .subscribe(new Action1<DigitalBean>() {
                        @Override
                        public void call(DigitalBean digitalBean) {
                            // A missing config or empty value means no restriction: the ROM row,
                            // and the PCB row for products that enable it, are shown.
                            if (digitalBean == null || TextUtils.isEmpty(digitalBean.getValue())) {
                                addChildView(firstView, romVersion);
                                showRomVersion();
                                if(deviceBean != null && DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())){
                                    addChildView(firstView, pcbVersion);
                                }
                                return;
                            }
                            String strValue = digitalBean.getValue();
                            // The value is a JSON string parsed into DeviceConfigBean; if parsing
                            // yields null the rows are still shown.
                            DeviceConfigBean configBean = GsonUtil.getInstance().toObject(strValue, DeviceConfigBean.class);
                            // Only romupdate == 1 hides firmware upgrade; in that case neither the
                            // ROM nor the PCB row is added.
                            if (configBean != null && configBean.getRomupdate() == 1) {
                                //romupdate 为 1 时隐藏固件升级
                            } else {
                                addChildView(firstView, romVersion);
                                showRomVersion();
                                if(deviceBean != null && DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())){
                                    addChildView(firstView, pcbVersion);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed config request shows the rows as if no config existed.
                            addChildView(firstView, romVersion);
                            showRomVersion();
                            if(deviceBean != null && DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())){
                                addChildView(firstView, pcbVersion);
                            }
                        }
                    });
        }

        // SDK-supplied rows are given the device and this activity, then kept only when their
        // product id equals the device's; with a null deviceBean none are kept.
        List<DetailColumn> sm = DeviceDetailSdkManager.getInstance().getFirstColumn();
        if (sm != null && sm.size() > 0) {
            for (DetailColumn d : sm) {

                if (d != null) {
                    d.setDeviceBean(deviceBean);
                    d.setActivity(this);
                }

                if (deviceBean != null && d.getProductId() == deviceBean.getProductId()) {
                    firstColumn.add(d);
                }
            }

        }
        // Same filtering for the second section.
        sm = DeviceDetailSdkManager.getInstance().getSecondColumn();
        if (sm != null && sm.size() > 0) {
            for (DetailColumn d : sm) {
                if (d != null) {
                    d.setDeviceBean(deviceBean);
                    d.setActivity(this);
                }

                if (deviceBean != null && d.getProductId() == deviceBean.getProductId()) {
                    secondColumn.add(d);
                }
            }
        }

        // Same filtering for the third section.
        sm = DeviceDetailSdkManager.getInstance().getThirdColumn();
        if (sm != null && sm.size() > 0) {
            for (DetailColumn d : sm) {
                if (d != null) {
                    d.setDeviceBean(deviceBean);
                    d.setActivity(this);
                }
                if (deviceBean != null && d.getProductId() == deviceBean.getProductId()) {
                    thirdColumn.add(d);
                }
            }
        }

    }

    /**
     * Adds one row to the layout. A column that supplies its own view is added as-is; otherwise
     * the standard item is inflated and its value and arrow views are stored on the column so
     * later results can update them.
     */
    private void addChildView(LinearLayout layout, DetailColumn clum) {
        View child = clum.getView();
        TextView nameTv;

        if (clum.getView() == null) {
            child = getLayoutInflater().inflate(R.layout.device_detail_clum_item,
                    layout, false);
            nameTv = (TextView) child.findViewById(R.id.device_detail_item_name);
            // Storing these on the column lets the firmware callbacks and showRomVersion update
            // the row without searching the layout.
            clum.mValueTv = (TextView) child.findViewById(R.id.device_detail_item_value);
            clum.mArrowImg = (ImageView) child.findViewById(R.id.device_detail_item_arrow);
            //点击事件
            child.findViewById(R.id.device_detail_use_count).setOnClickListener(clum.getColumnOnClick());

            if (!TextUtils.isEmpty(clum.getColumnName())) {
                nameTv.setText(clum.getColumnName());
            }
            // Name, value and arrow are set only when present; a zero arrow resource keeps the
            // layout default.
            if (!TextUtils.isEmpty(clum.getColumnValue()) && clum.mValueTv != null) {
                clum.mValueTv.setText(clum.getColumnValue());
            }

            if (clum.getColumnArrowResId() != 0 && clum.mArrowImg != null) {
                clum.mArrowImg.setImageResource(clum.getColumnArrowResId());
            }

        }
        // The view is added here, so calling this twice for one column would try to attach the
        // same view twice.
        if (child != null) {
            layout.addView(child);
        }
    }

    /**
     * List form of the single-column addChildView, applied to each entry in order; used for the
     * three sections in initUI.
     */
    private void addChildView(LinearLayout layout, List<DetailColumn> clum) {
        for (DetailColumn c : clum) {
            View child = c.getView();
            TextView nameTv = null;
            if (c.getView() == null) {
                child = getLayoutInflater().inflate(R.layout.device_detail_clum_item,
                        layout, false);
                nameTv = (TextView) child.findViewById(R.id.device_detail_item_name);
                c.mValueTv = (TextView) child.findViewById(R.id.device_detail_item_value);
                c.mArrowImg = (ImageView) child.findViewById(R.id.device_detail_item_arrow);
                //点击事件
                child.findViewById(R.id.device_detail_use_count).setOnClickListener(c.getColumnOnClick());

                if (!TextUtils.isEmpty(c.getColumnName())) {
                    nameTv.setText(c.getColumnName());
                }
                if (!TextUtils.isEmpty(c.getColumnValue()) && c.mValueTv != null) {
                    c.mValueTv.setText(c.getColumnValue());
                }

                if (c.getColumnArrowResId() != 0 && c.mArrowImg != null) {
                    c.mArrowImg.setImageResource(c.getColumnArrowResId());

                }

            }
            if (child != null) {
                layout.addView(child);
            }
        }
    }

    /**
     * 获取设备详情并检查固件版本
     */
    private void loadDataFromeServer() {
        // Without an intent device nothing loads and no loading dialog is shown.
        if (deviceBean != null) {
            showLoadingDialog(getResources().getString(R.string.check_mcu_version));
            // Fetch order: device info first, then in the completion action the ROM check and PCB
            // check; per RxJava, completion does not follow an error, so a failed info fetch skips
            // both checks.
            DetailApi.getApi().getDeviceInfoNew(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceBean) {
                    // The parameter shadows the field, so deviceBean here is the server result,
                    // while later actions use the intent device.
                    deviceDetailBean = deviceBean;
                    if (deviceDetailBean != null) {
                        if (!TextUtils.isEmpty(deviceDetailBean.getProductIcon())) {
                            Uri uri = Uri.parse(deviceDetailBean.getProductIcon());
                            deviceIcon.setImageURI(uri);
                        }

                        deviceDetailName.setText(deviceDetailBean.getDeviceName());
                        deviceSNO.setText(deviceDetailBean.getProductCode());
                        // The room row shows the physical address and falls back to the MAC
                        // address only when it is null, not when it is empty.
                        deviceDetailRoom.setText(deviceDetailBean.getPhysicalAddr() == null ? deviceDetailBean.getMacAddress() : deviceDetailBean.getPhysicalAddr());

                        //位置

                        IPositionCallback positionCallback= DeviceDetailSdkManager.getInstance().getPositionCallback();
                        // When the SDK position callback's product id matches, the position name
                        // is shown; for any other product or with no callback, the room name is
                        // shown.
                        if(positionCallback!=null){
                            int productId=positionCallback.getProductId();//产品id
                            if(deviceDetailBean.getProductId()==productId){
                                device_detail_pos_value.setText(deviceDetailBean.getPositionNameStr());
                            }else{
                                device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                            }

                        }else{
                            device_detail_pos_value.setText(deviceDetailBean.getRoomName());
                        }

                    } else {
                        // A null body is reported with the same result code the error handler
                        // checks, so both cases reach the same not-found dialog.
                        ApiResult apiResult = new ApiResult();
                        apiResult.setCode(100022000);
                        deviceNoExit(apiResult);
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Only an ApiException with that code opens the dialog; other errors just
                    // close the loading dialog.
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        if (apiException.getCode() == 100022000) {
                            //设备不存在
                            ApiResult apiResult = new ApiResult();
                            apiResult.setCode(apiException.getCode());
                            apiResult.setMsg(apiException.getMessage());
                            deviceNoExit(apiResult);
                        }
                    }
                    hideLoadingDialog();
                }
            }, new Action0() {
                // Runs only after the info fetch completes; the loading dialog stays up until this
                // action or the ROM check ends.
                @Override
                public void call() {
                    // The ROM check runs when no result is cached or needCheckRom is set, so a
                    // plain resume with a cached result does not query again.
                    if(deviceBean != null && (firewareUpdateBean == null || needCheckRom)) {
                        // Cleared before the request so that a resume during the request does not
                        // start a second check.
                        needCheckRom = false;
                        DetailApi.getApi().checkFirewareVerionNew(deviceBean.getDeviceId())
                                .subscribe(new Action1<FirmwareUpdateBean>() {
                                    @Override
                                    public void call(FirmwareUpdateBean firmwareUpdateBean) {
                                        if (firmwareUpdateBean == null) {
                                            return;
                                        }
                                        // Cached for the row click and for showRomVersion, which
                                        // covers a ROM row that is added after this result
                                        // arrives.
                                        DeviceDetailActivity.this.firewareUpdateBean = firmwareUpdateBean;

                                        // mValueTv is null when the ROM row is not added yet or
                                        // was hidden by config; showRomVersion then applies the
                                        // value if the row appears later.
                                        if (romVersion.mValueTv != null) {
                                            romVersion.mValueTv.setText(extraDisplayVersion(firewareUpdateBean));
                                        }
                                        // A non-empty new version shows the red point on the
                                        // arrow; otherwise the arrow is hidden.
                                        if (!TextUtils.isEmpty(firewareUpdateBean.getNewDeviceVersion())) {
                                            if (romVersion != null && romVersion.mArrowImg != null) {
                                                romVersion.mArrowImg.setVisibility(View.VISIBLE);
                                                romVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                            }
                                        } else {
                                            if (romVersion != null && romVersion.mArrowImg != null) {
                                                romVersion.mArrowImg.setVisibility(View.INVISIBLE);

                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // On error the dialog closes and the arrow is hidden, so a
                                        // failed check shows no upgrade hint.
                                        hideLoadingDialog();

                                        if (romVersion != null && romVersion.mArrowImg != null) {
                                            romVersion.mArrowImg.setVisibility(View.INVISIBLE);

                                        }
                                    }
                                }, new Action0() {
                                    @Override
                                    public void call() {
                                        // Normal end of the ROM check; the dialog also stays until
                                        // here when the result was null.
                                        hideLoadingDialog();
                                    }
                                });
                    }else{
                        // With the ROM check skipped, the dialog closes straight away.
                        hideLoadingDialog();
                    }

                    // The PCB check runs on each completed load for products that enable it, with
                    // no cache gate, and does not touch the loading dialog.
                    if(DeviceDetailSdkManager.getInstance().isDevicePcbUpdate(deviceBean.getProductId())){
                        DevUpgradeApi.getInstance().upgradeWiFiCheck(deviceBean.getDeviceId())
                            .subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
                                @Override
                                public void call(ApiResult<FirmwareUpdateBean> firmwareUpdateApiResult) {
                                    // A null result, a non-zero code or missing data leaves
                                    // pcbBean and the row unchanged.
                                    if(firmwareUpdateApiResult == null){
                                        return;
                                    }else if(firmwareUpdateApiResult.getCode() != 0){
                                        return;
                                    }
                                    if(firmwareUpdateApiResult.getData() == null){
                                        return;
                                    }
                                    // pcbBean is stored before the view update, so the PCB row
                                    // click works even when the row is not inflated yet; unlike
                                    // the ROM row, nothing later fills in a row added after this.
                                    pcbBean = firmwareUpdateApiResult.getData();
                                    if(pcbVersion.mValueTv != null){
                                        pcbVersion.mValueTv.setText(extraDisplayVersion(pcbBean));
                                    }
                                    // Same red-point rule as the ROM row.
                                    if(!TextUtils.isEmpty(pcbBean.getNewDeviceVersion())){
                                        if(pcbVersion != null && pcbVersion.mArrowImg != null){
                                            pcbVersion.mArrowImg.setVisibility(View.VISIBLE);
                                            pcbVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
                                        }
                                    }else{
                                        if(pcbVersion != null && pcbVersion.mArrowImg != null){
                                            pcbVersion.mArrowImg.setVisibility(View.INVISIBLE);

                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                // PCB check errors are ignored; the row keeps whatever it showed
                                // before.
                                @Override
                                public void call(Throwable throwable) {
                                }
                            });
                    }

                }
            });
        }
    }

    /**
     * Shows getOldDeviceVersion and turns null into an empty string, so setText never gets null.
     */
    private String extraDisplayVersion(FirmwareUpdateBean firmwareUpdateBean){
        String result = firmwareUpdateBean.getOldDeviceVersion();
        return result == null ? "" : result;
    }

    /**
     * Applies an already fetched firmware result to the ROM row once that row exists.
     */
    private void showRomVersion() {
        // Does nothing until both the firmware result and the inflated row exist; it is called
        // right after the ROM row is added, so whichever of the config fetch and the ROM check
        // finishes last fills the row.
        if (firewareUpdateBean == null || romVersion.mValueTv == null) {
            return;
        }
        romVersion.mValueTv.setText(extraDisplayVersion(firewareUpdateBean));
        if (romVersion.mArrowImg != null) {
            if (!TextUtils.isEmpty(firewareUpdateBean.getNewDeviceVersion())) {
                romVersion.mArrowImg.setVisibility(View.VISIBLE);
                romVersion.mArrowImg.setImageResource(R.drawable.device_red_point);
            } else {
                romVersion.mArrowImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows a not-dismissable dialog with only a confirm action; on confirm, the result goes to
     * the SDK detail callback, and the screen closes only when that callback is set.
     */
    private void deviceNoExit(final ApiResult apiResult) {
        String content = getResources().getString(R.string.device_not_exist);
        CommonDialog alertDialog = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.TitleWithMes)
                .setTitle(content)
                .setMessage(getResources().getString(R.string.device_not_exist_prompt))
                .setMessageGravity(Gravity.CENTER)
                .setCancelVisibility(8)
                .setCallback(new BaseDialog.DialogCallback() {
                    @Override
                    public void onConfirmClick(String... strings) {
                        // The result passed on carries the error code and, on the error path, the
                        // server message.
                        IDetailCallback callback = DeviceDetailSdkManager.getInstance().getDetailCb();
                        if (callback != null) {
                            callback.onResult(apiResult);
                            closeActivity();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                })
                .build();
        // Touching outside does not close it, so the confirm handler decides what happens next.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Generic title and message dialog with confirm and cancel buttons; the callback receives both
     * actions. The unbind flow uses it.
     */
    private void showTitleMsgTwoButtonAlertDialog(String title, String msg, String confirmText, String cancleButtonText, BaseDialog.DialogCallback onConfirmClick) {
        CommonDialog alertDialog = new CommonDialog(this);
        alertDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setMessageGravity(Gravity.CENTER);
        alertDialog.setConfirmText(confirmText);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancleText(cancleButtonText);
        alertDialog.setCallback(onConfirmClick);
        alertDialog.show();

    }

    /**
     * Client for reading and writing the push flag; created with the activity, so initUI can use
     * it.
     */
    protected TortanexApi api = new TortanexApi();
    /**
     * Cached server push state; it starts true until updatePushStatus reads the real value, and
     * the switch listener compares against it.
     */
    protected boolean isPushEnabled = true;
    protected Switch pushSwitch;

    /**
     * Reads the push status and updates the cache, the row visibility and the switch; it is called
     * at startup and after each successful toggle.
     */
    protected void updatePushStatus() {
            if (deviceBean == null) {
                return;
            }
            // Failures and non-zero codes leave the cache and the switch as they were; errors are
            // only printed.
            api.getPush(deviceBean.getDeviceId()).
                    subscribe(result -> {
                        if (result == null || result.getCode() != 0) {
                        } else {
                            // Only status 1 counts as enabled; the cache is updated before the UI
                            // so the listener sees the new value when setChecked fires.
                            isPushEnabled = result.getData().getStatus()==1;
                            runOnUiThread(()->{
                                // The push row is shown only for status 0 or 1; any other value
                                // hides it.
                                if((result.getData().getStatus()==0) || (result.getData().getStatus()==1)) {
                                    findViewById(R.id.ll_switch_device_push).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.ll_switch_device_push).setVisibility(View.GONE);
                                }
                                // Because isPushEnabled already equals the new state, the
                                // listener's comparison stops this call from sending another
                                // request.
                                pushSwitch.setChecked(isPushEnabled);
                            });
                        }
                    }, Throwable::printStackTrace);
    }
}
