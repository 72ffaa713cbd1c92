package cn.jalvovio.core.lib.bluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Adapters that drive a device through its vendor's SDK rather than through plain GATT: the
 * connection result each reports to the BLE manager's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {

    /** What an adapter reports about its connection. */
    static class Connection extends MMBleGattCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onGattStatus(BluetoothGatt gatt, int status) {
            events.add("status " + status);
        }

        @Override
        public void onError(BleException exception) {
            events.add("error");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            events.add("services " + status);
        }
    }

    @Test
    public void bandThatDoesNotAnswerEndsTheConnectWithAnError() {
        TTSHSdkInfo1 band = new TTSHSdkInfo1(RuntimeEnvironment.getApplication());
        PersonBean person = new PersonBean();
        person.setHeight(170);
        band.setPerson(person);
        band.setDeviceMac("D1:02:03:04:05:06");
        Connection connection = new Connection();

        band.connect2(connection, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(connection.events.contains("error"));
        assertTrue(connection.events.stream().noneMatch(e -> e.startsWith("services")));
    }
}
