package com.meltezo.miaohealth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.meltezo.miaohealth.impl.MiaoHealthDataCallbackImpl;
import com.sellarel.mcloud.background.MMeasureService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;

/**
 * MiaoHealth blood-pressure monitor (product 7075): a reading the health SDK hands over becomes the platform's
 * JSON for the control page, marked for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoHealthBleManagerTest {
    private final List<String> reads = new ArrayList<>();

    @Test
    public void bloodPressureReadingBecomesPlatformJson() throws Exception {
        // The SDK's step counter service has no binder here: it stays unbound.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), cn.brisavan.stepcounter.lib.TodayStepService.class));
        // The SDK init binds the mCloud measure service; on a device the declared service answers with its binder.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), MMeasureService.class),
                Robolectric.setupService(MMeasureService.class).onBind(new android.content.Intent()));
        MiaoHealthBleManager manager = new MiaoHealthBleManager();
        manager.setProductId(7075);
        DeviceBean device = new DeviceBean();
        device.setProductId(7075);
        manager.setDeviceBean(device);
        manager.init(RuntimeEnvironment.getApplication());
        manager.setReadListener(null, reads::add);

        BloodPressureBeanImpl reading = new BloodPressureBeanImpl();
        reading.setHigh_press(128);
        reading.setLow_press(84);
        reading.setHeart_rate(66);
        manager.dataCallback.onBloodPressure(reading);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = new JSONObject(reads.get(reads.size() - 1));
        assertEquals(128, json.getInt("Base_Null_ValueChar_SP"));
        assertEquals(84, json.getInt("Base_Null_ValueChar_DP"));
        assertEquals(66, json.getInt("Base_Null_ValueChar_HeartRate"));
        assertTrue(json.getLong("Base_Null_Clock_Data") > 0);
        assertTrue(manager.getUploadFlag());
    }
}
