/*
 * Lets the user choose Wi-Fi or Ethernet setup for currentDevice, and closes itself when a
 * bind-success event arrives if the static flag allows it. initUI wires the two buttons and
 * creates the ScanBindPresenter that initData then starts scanning with, so initData depends on
 * initUI having run first. onCreate subscribes to the "rx.event.bind.status" event, and onPause
 * drops that subscription only when the activity is finishing.
 */
package com.calsalio.addw.ui;

import android.os.Bundle;
import android.view.View;

import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.activity.index.listener.DevProductCallback;
import com.dev.bind.ui.addw.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.module.util.Logc;

/**
 * @Description: Device type choice activity: entry to WiFi config or Ethernet config.
 * 设备类型选择页：点击 WiFi 进入 WiFi 配置页，点击有线进入说明页。
 */
public class AddDeviceWActivity extends BaseBindActivity {

    /** 绑定成功后是否结束当前页 */
    public static boolean finishOnBindSuccess;

    protected com.dev.bind.ui.activity.index.listener.DevProductCallback bindListener;

    private ScanBindPresenter bindHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_w;
    }

    @Override
    protected void initData() {
        bindHelper.startQrScan();
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));	// 设置顶部标题

        // 点击「WiFi」→ 携带当前设备信息跳转到新版 WiFi 配置页
        findViewById(R.id.clWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithBean(NewWiFiInfoActivity.class, currentDevice);
            }
        });
        // 点击「有线」→ 设置 bindMode=2，携带当前设备信息跳转到说明页
        findViewById(R.id.clEthernet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static field on the instruction page, set before the launch so it already holds
                // 2 when the new page is created.
                NewInstructionActivity.bindMode = 2;
                startActivityWithBean(NewInstructionActivity.class, currentDevice);
            }
        });

        bindHelper = new ScanBindPresenter(this);
    }

    public void setBindListener(DevProductCallback bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one unregistered in onPause, or the subscription outlives this
        // page.
        RxManage.getInstance().register("rx.event.bind.status", arg -> onBindStatus(arg));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A page that is only paused, such as one covered by the next setup screen, keeps
        // receiving bind status events.
        if (isFinishing()) {
            Logc.debug("Unregistering RX_EVENT_BIND_STATUS");
            RxManage.getInstance().unregister("rx.event.bind.status");
        }
    }

    private void onBindStatus(Object arg) {
        Logc.debug("Recv RX_EVENT_BIND_STATUS, status=" + arg);
        // Only an Integer equal to 0 counts as success; any other value or type is ignored, and
        // finishOnBindSuccess defaults to false.
        if (arg instanceof Integer && (int) arg == 0) {
            if (finishOnBindSuccess) {
                finish();
            }
        }
    }
}
