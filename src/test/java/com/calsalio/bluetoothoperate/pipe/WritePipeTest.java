/*
 * Checks that WritePipe works through its queue even when a write fails: two commands are queued
 * after init on a shadow GATT connection that lacks the target characteristic. Virtual time on the
 * main looper is advanced so that any delayed step in the pipe can run, and each command's
 * callback records its outcome in order.
 */
package com.calsalio.bluetoothoperate.pipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WritePipe on a device without the pipe's characteristic: every queued command is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePipeTest {

    @Test
    public void aFailedCommandDoesNotHoldUpTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Needed before connectGatt so the shadow adapter does not refuse the connection for a
        // missing runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothGatt gatt = adapter.getRemoteDevice("D0:B5:C2:90:00:41").connectGatt(app, false, new BluetoothGattCallback() {
        });
        WritePipe pipe = new WritePipe(new UuidPacket().setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristicUuid("0000ff01-0000-1000-8000-00805f9b34fb"));
        // The init outcome is not recorded; the test only cares that commands added afterwards are
        // answered.
        pipe.init(gatt, new InitCallBack() {
            @Override
            public void onInitSuccess(Pipe pipe) {
            }

            @Override
            public void onInitFailure(String msg) {
            }
        });

        List<String> answers = new CopyOnWriteArrayList<>();
        // Both commands are queued before the looper runs, so the second waits behind the first.
        pipe.addCmd(new CmdInfo(callback("first", answers)).setData(new byte[]{1, 2, 3}));
        pipe.addCmd(new CmdInfo(callback("second", answers)).setData(new byte[]{4, 5, 6}));
        // Advances the looper clock by 30 seconds, running every task posted or coming due in that
        // span, including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // Both fail, first then second, showing the first failure does not leave the queue stuck.
        assertEquals(Arrays.asList("first failed", "second failed"), answers);
    }

    /**
     * Records "name sent" or "name failed" so the order of outcomes can be compared as plain
     * strings.
     */
    private static IBleCallback callback(String name, List<String> answers) {
        return new IBleCallback() {
            @Override
            public void onSuccess(Object data, int type) {
                answers.add(name + " sent");
            }

            @Override
            public void onFailure(BleException exception) {
                answers.add(name + " failed");
            }
        };
    }
}
