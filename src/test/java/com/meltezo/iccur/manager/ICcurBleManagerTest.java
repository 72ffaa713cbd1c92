/*
 * Drives the ICcur thermometer manager through its broadcast input and its send output. setUp
 * builds the manager the way its factory does, and the read listener collects every JSON string
 * the manager reports. broadcast delivers an intent to the app package and idles the main looper,
 * so the receiver has run before any assertion. One test checks temperature conversion and the
 * upload rule. The other checks connection state and command results.
 */
package com.meltezo.iccur.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meltezo.ble.base.callback.SendListener;
import com.calsalio.bluetoothbase.common.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * ICcur thermometer (product 6686): vendor broadcasts become the platform's JSON, and commands of
 * the control page go back to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ICcurBleManagerTest {

    private Application app;
    private ICcurBleManager manager;
    /**
     * Each JSON string the manager reports, in order. The tests read the newest entry.
     */
    private final List<String> reads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the product factory creates it: private constructor, product id, then init.
        Constructor<ICcurBleManager> c = ICcurBleManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        manager = c.newInstance();
        manager.setProductId(6686);
        manager.init(app);
        // The first argument is left null, because these tests need only the read callback.
        manager.setReadListener(null, reads::add);
    }

    private void broadcast(String action, String extra) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        if (extra != null) {
            // The payload rides in an extra whose key is the action name itself.
            intent.putExtra(action, extra);
        }
        app.sendBroadcast(intent);
        // The receiver runs on the main looper, so idling it delivers the broadcast synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void temperatureReadingIsSentAsPlatformJsonAndOnlyANewOneIsUploaded() throws Exception {
        // The payload holds two space-separated numbers. The first becomes Base_Null_Value_Temp
        // and the second becomes Base_Int_Value_Temp.
        broadcast("bleTemperature", "36.55 24.1");

        JSONObject json = new JSONObject(reads.get(reads.size() - 1));
        assertEquals(36.55, json.getDouble("Base_Null_Value_Temp"), 1e-9);
        assertEquals(24.1, json.getDouble("Base_Int_Value_Temp"), 1e-9);
        // The flag is set because 36.55 is a first reading and lies inside the body range.
        assertTrue(manager.getUploadFlag());

        // Less than 0.1 from the last reading: shown, not uploaded again.
        broadcast("bleTemperature", "36.6 24.1");
        assertEquals(36.6, new JSONObject(reads.get(reads.size() - 1)).getDouble("Base_Null_Value_Temp"), 1e-9);
        // 36.6 minus 36.55 is 0.05, which is under the 0.1 step, so the flag is cleared while the
        // reading is still reported.
        assertFalse(manager.getUploadFlag());

        // Out of the body range (35-45): not uploaded.
        broadcast("bleTemperature", "30.0 24.1");
        assertFalse(manager.getUploadFlag());
    }

    @Test
    public void connectStateGoesIntoTheModelAndCommandsReachTheDevice() throws Exception {
        broadcast("bleConnectSuccess", null);
        assertEquals(State.CONNECT_SUCCESS, manager.getState());
        // A successful connect is reported as 1 in Base_Null_Status_Connect.
        assertEquals(1, new JSONObject(reads.get(reads.size() - 1)).getInt("Base_Null_Status_Connect"));

        final List<String> results = new ArrayList<>();
        SendListener listener = new SendListener() {
            @Override
            public void onSendSuccess(int fromCmd, Object response) {
                results.add("ok");
            }

            @Override
            public void onSendFailed(int fromCmd, Object cmd, Throwable error) {
                results.add("failed");
            }
        };
        // The user disconnects from the control page.
        manager.send("{\"setState\":2}", listener);
        // A setState value of 2 records that the disconnect was asked for by the user.
        assertTrue(manager.isManualDisconn.get());
        // A command the thermometer does not know, and one that is no JSON.
        manager.send("{\"Base_Null_Step_Null\":1}", listener);
        manager.send("not json", listener);
        // Results arrive synchronously and in call order. Of the three commands, only the setState
        // command succeeds.
        assertEquals("[ok, failed, failed]", results.toString());

        broadcast("bleConnectFail", null);
        assertEquals(State.DISCONNECT, manager.getState());
        // A failed connect moves the state to DISCONNECT and reports 0 for the connection status.
        assertEquals(0, new JSONObject(reads.get(reads.size() - 1)).getInt("Base_Null_Status_Connect"));
    }
}
