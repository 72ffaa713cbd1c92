package com.pelrerex.sdk.reston;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.core.heartbreath.domain.RealTimeData;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CallbackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The RestOn helper logs in to a monitor over the BLE transport (login, product info), switches the real-time
 * stream on and reports the monitor's heart and breath notices, with its status and sleep flag, to its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RestOnHelperTest {

    static IResultCallback into(final BlockingQueue<CallbackData> results) {
        return new IResultCallback() {
            @Override
            public void onResult(CallbackData result) {
                results.add(result);
            }
        };
    }

    @Test
    public void loginThenRealTimeHeartAndBreathReachTheCallback() throws Exception {
        byte[] product = ByteBuffer.allocate(16).put((byte) 0).put("RO2026000001\0".getBytes())
                .put((byte) 'A').put((byte) 3).array();
        RestOnPad pad = new RestOnPad().reply(0, 0).reply(27, product).reply(6, 0, 0);
        RestOnHelper helper = RestOnHelper.getInstance(RuntimeEnvironment.getApplication());
        BlockingQueue<CallbackData> results = new LinkedBlockingQueue<>();

        helper.connect("RO01", RestOnPad.MAC, "9-0", 100, 120000, into(results));
        pad.attach();
        CallbackData login = results.poll(120, TimeUnit.SECONDS);
        assertTrue("logged in", login != null && login.isSuccess());
        LoginBean bean = (LoginBean) login.getResult();
        assertEquals("RO2026000001", bean.getDeviceId());
        assertEquals("A3", bean.getHardwareVersion());
        // the login request: sync, request type 0, its length in the head, command 0, the id, the member id
        byte[] req = pad.received.get(0);
        assertEquals(0x12, req[0]);
        assertEquals((byte) 0xEF, req[1]);
        assertEquals(0, req[2]);
        assertEquals(req.length, ByteBuffer.wrap(req, 6, 2).getShort());
        assertEquals(0, req[8]);
        assertEquals("RO01", new String(req, 11, 4));
        assertEquals(100, ByteBuffer.wrap(req, 11 + 13 + 4 + 5, 4).getInt());

        helper.startRealTime(120000, into(results));
        CallbackData started = results.poll(120, TimeUnit.SECONDS);
        assertEquals(2005, started.getType());
        assertTrue(started.isSuccess());
        // a notice: breath 15, heart 62, status 1 (in bed), status value 300, fell asleep
        byte[] notice = {0, 5, 0, 1, 1, 1, 2, 1, 3, 2, 5, 1, 1, 15, 62, 1, 1, 44, 1};
        // first line noise and the same notice with a broken check: the head is searched for, the bad frame dropped
        byte[] broken = RestOnPad.frame(1, 0, 7, notice);
        broken[20] ^= 1;
        pad.send(new byte[] {0, 0x12, 0x34, 0x7F});
        pad.send(broken);
        pad.push(7, notice);
        CallbackData asleep = results.poll(120, TimeUnit.SECONDS);
        CallbackData reading = results.poll(120, TimeUnit.SECONDS);
        assertNotNull(reading);
        assertEquals(2001, asleep.getType());
        assertEquals(2007, reading.getType());
        RealTimeData data = (RealTimeData) reading.getResult();
        assertEquals(15, data.getBreathRate());
        assertEquals(62, data.getHeartRate());
        assertEquals(1, data.getStatus());
        assertEquals(300, data.getStatusValue());
        assertEquals(1, data.getSleepFlag());
        assertNull("nothing from the broken frame", results.poll(1, TimeUnit.SECONDS));
        helper.disconnect();
    }
}
