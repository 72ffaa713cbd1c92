package com.calsalio.device.ui;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.ModuleType;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.FirmwareHandler;
import cn.tortanex.sdk.TortanexCloud;

/**
 * A Wi-Fi device's firmware upgrade against the cloud stand-in: the check offers the published version, the upgrade
 * screen confirms it, follows the progress the device (host.DeviceFirmware) reports and, at 100, confirms the finished
 * upgrade; the next check has the device at the new version and offers nothing newer.
 */
@RunWith(CloudTestRunner.class)
public class DeviceFirewareUpgradeActivityTest {

    @After
    public void tearDown() {
        TortanexCloud.logout();
    }

    @Test
    public void checkConfirmFollowAndFinish() throws Exception {
        TortanexCloud.signIn();
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(TortanexCloud.bindDevice(TortanexCloud.newMac(), 7));
        bean.setProductId(7);
        bean.setModuleId(70);
        bean.setBindType(ModuleType.WIFI.getType());
        FirmwareHandler firmware = FirmwareHandler.of(CloudServer.shared());
        firmware.publish(7, "1.2.0", "fw-120", "faster heating");
        DeviceUpgradeManager.getInstance().register(70, new WiFiModuleUpgrade()); // as DeviceDetailActivity does
        host.DeviceFirmware.setUp(RuntimeEnvironment.getApplication()); // the bound device takes the upgrade, as in StartApp

        FirmwareUpdateBean offer = await(DetailApi.getApi().checkFirewareVerionNew(bean.getDeviceId()));
        assertEquals("1.2.0", offer.getNewDeviceVersion());
        DeviceFirewareUpgradeActivity screen = Robolectric.buildActivity(DeviceFirewareUpgradeActivity.class,
                new Intent().putExtra("DeviceBean", bean).putExtra("FirewareUpdateBean", offer)).setup().get();
        screen.onUpgradeClick(null);
        TextView state = screen.findViewById(R.id.text1);
        String done = screen.getString(R.string.device_fireware_upgrade_sucess);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(WiFiModuleUpgrade.PROGRESS_INTERVAL, java.util.concurrent.TimeUnit.MILLISECONDS);
            return done.equals(state.getText().toString());
        });
        FirmwareUpdateBean after = await(DetailApi.getApi().checkFirewareVerionNew(bean.getDeviceId()));
        assertEquals("1.2.0", after.getOldDeviceVersion());
        assertNull(after.getNewDeviceVersion());
    }
}
