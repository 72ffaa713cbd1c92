/*
 * Checks that ReadPipe holds a read requested before init and starts it only once init has run,
 * using a shadow GATT connection that has discovered no services. Because the characteristic
 * cannot be found, the held read ends in a failure, and a single entry shows it ran exactly once.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ReadPipe on a device without the pipe's characteristic, so every read it starts fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPipeTest {

    @Test
    public void aReadQueuedBeforeInitRunsOnceThePipeStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first so that connectGatt and the pipe's GATT calls are not refused for lack of
        // this runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothGatt gatt = adapter.getRemoteDevice("D0:B5:C2:90:00:42").connectGatt(app, false, new BluetoothGattCallback() {
        });
        // Service ff12 with characteristic ff02 does not exist on this GATT, so the pipe cannot
        // find what it reads from.
        ReadPipe pipe = new ReadPipe(new UuidPacket().setServiceUuid("0000ff12-0000-1000-8000-00805f9b34fb")
                .setCharacteristicUuid("0000ff02-0000-1000-8000-00805f9b34fb"));
        final List<String> answers = new ArrayList<>();
        pipe.readCmd(new CmdInfo(new IBleCallback() {
            @Override
            public void onSuccess(Object data, int type) {
                answers.add("read");
            }

            @Override
            public void onFailure(BleException exception) {
                answers.add("failed");
            }
        }));
        // Runs every task posted to the main looper; an empty list here shows the read is waiting
        // rather than failing before init.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.<String>emptyList(), answers);

        pipe.init(gatt, new InitCallBack() {
            @Override
            public void onInitSuccess(Pipe pipe) {
            }

            @Override
            public void onInitFailure(String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The held read ran once init was done and ended in failure, with no success reported.
        assertEquals(Collections.singletonList("failed"), answers);
    }
}
