/*
 * Registers a device with HeTDevRegisterApi against the cloud after signing in, passing null as
 * the third argument. The listener records each state report as "state <code>" and stores the
 * success data. The test polls for that data for up to 120 seconds while idling the main looper.
 * It then stops the register and checks the bound device's MAC address, its product id and the
 * states that were reported.
 */
package com.calsalio.module.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudstub.CloudTestRunner;

/**
 * The older register state machine (GETBINDCONFIG, BIND, GETBINDSTATE) against the cloud stand-in, through the
 * IHeTHttpApi side of SampleHeTHttpApi.
 */
@RunWith(CloudTestRunner.class)
public class HeTDevRegisterApiTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * volatile, because the success callback sets it while the test thread polls it.
     */
    private volatile Object bound;

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        BindHttpApiTest.signIn("register@example.com");
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void registersDeviceInTheCloud() throws Exception {
        HeTDevRegisterApi register = new HeTDevRegisterApi(new OnModuleRegisterListener<Object>() {
            @Override
            public void onRegisterSuccess(Object data) {
                bound = data;
            }

            @Override
            public void onRegisterError(int code, String errMsg) {
                events.add("state " + code);
            }

            @Override
            public void onRegisterException(int code, Throwable errMsg) {
                events.add("exception " + code);
            }
        }, new SampleHeTHttpApi(), null);
        ModuleBean bean = new ModuleBean();
        bean.setProductId(21);
        bean.setDevMacAddr("AABBCC000041");
        // 0 means the register started; the result arrives later through the listener.
        assertEquals(0, register.register(bean));
        long end = System.currentTimeMillis() + 120000;
        while (bound == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        register.stop();
        assertEquals("AABBCC000041", ((DeviceBean) bound).getMacAddress());
        assertEquals(21, ((DeviceBean) bound).getProductId());
        // onRegisterError carries the state changes here: 23 comes first and 24 later, and no
        // exception is reported.
        assertEquals("state 23", events.get(0));
        assertTrue(events.contains("state 24"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("exception")));
    }
}
