/*
 * Checks the fallback branch of two exception handlers, one per BLE library, each of which sends
 * an exception to a hook for its kind. Both tests record the hooks that run and expect exactly one
 * entry, the description. That shows the "other" hook alone ran and received the message given to
 * the exception.
 */
package com.alvalin.blecore.exception.handler;

import static org.junit.Assert.assertEquals;

import com.alvalin.blecore.common.BleExceptionType;
import com.alvalin.blecore.exception.BleException;
import com.alvalin.blecore.exception.ConnectException;
import com.alvalin.blecore.exception.GattException;
import com.alvalin.blecore.exception.InitiatedException;
import com.alvalin.blecore.exception.OtherException;
import com.alvalin.blecore.exception.TimeoutException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Both BLE libraries' handlers hand an exception of no named kind to their "other" hook. */
public class BleExceptionHandlerTest {

    @Test
    public void aPlainBleExceptionReachesTheOtherHook() {
        List<String> seen = new ArrayList<>();
        // Every named hook writes its kind, so any wrong routing would show up in seen instead of,
        // or beside, "no gatt".
        new BleExceptionHandler() {
            @Override protected void handleConnectException(ConnectException e) { seen.add("connect"); }
            @Override protected void handleGattException(GattException e) { seen.add("gatt"); }
            @Override protected void handleTimeoutException(TimeoutException e) { seen.add("timeout"); }
            @Override protected void handleInitiatedException(InitiatedException e) { seen.add("initiated"); }
            @Override protected void handleOtherException(OtherException e) { seen.add(e.getDescription()); }
        }.handle(new BleException(BleExceptionType.OTHER_ERR, "no gatt"));
        // "[no gatt]" is a one-element list: the plain BleException was handed over once, as an
        // OtherException that kept its description.
        assertEquals("[no gatt]", seen.toString());
    }

    @Test
    public void anUnnamedSubtypeReachesTheOtherHookOfTheBluetoothLibrary() {
        List<String> seen = new ArrayList<>();
        // The trailing { } below makes an anonymous subclass of the library's BleException, so it
        // matches none of the four named subtypes and has to fall through to onOtherException.
        new cn.jalvovio.core.lib.bluetooth.exception.handler.BleExceptionHandler() {
            @Override protected void onConnectException(cn.jalvovio.core.lib.bluetooth.exception.ConnectException e) { seen.add("connect"); }
            @Override protected void onGattException(cn.jalvovio.core.lib.bluetooth.exception.GattException e) { seen.add("gatt"); }
            @Override protected void onTimeoutException(cn.jalvovio.core.lib.bluetooth.exception.TimeoutException e) { seen.add("timeout"); }
            @Override protected void onInitiatedException(cn.jalvovio.core.lib.bluetooth.exception.InitiatedException e) { seen.add("initiated"); }
            @Override protected void onOtherException(cn.jalvovio.core.lib.bluetooth.exception.OtherException e) { seen.add(e.getDescription()); }
        }.handleException(new cn.jalvovio.core.lib.bluetooth.exception.BleException(
                cn.jalvovio.core.lib.bluetooth.exception.BleException.ERROR_CODE_OTHER, "no gatt") { });
        assertEquals("[no gatt]", seen.toString());
    }
}
