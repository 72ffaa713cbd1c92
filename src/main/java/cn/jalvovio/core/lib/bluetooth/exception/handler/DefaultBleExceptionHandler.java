/*
 * Turns each of the five BLE exception categories into one Android Message, with what set to
 * MSG_EXCEPTION and the exception's description as obj, and posts it to the supplied Handler. All
 * five overrides share sendDescription, so a receiver cannot tell the categories apart from the
 * message alone.
 */
package cn.jalvovio.core.lib.bluetooth.exception.handler;

import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.exception.GattException;
import cn.jalvovio.core.lib.bluetooth.exception.InitiatedException;
import cn.jalvovio.core.lib.bluetooth.exception.OtherException;
import cn.jalvovio.core.lib.bluetooth.exception.TimeoutException;

public class DefaultBleExceptionHandler extends BleExceptionHandler {

    private Handler handler;

    public DefaultBleExceptionHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onConnectException(ConnectException e) {
        sendDescription(e.getDescription());
    }

    @Override
    protected void onGattException(GattException e) {
        sendDescription(e.getDescription());
    }

    @Override
    protected void onTimeoutException(TimeoutException e) {
        sendDescription(e.getDescription());
    }

    @Override
    protected void onInitiatedException(InitiatedException e) {
        sendDescription(e.getDescription());
    }

    @Override
    protected void onOtherException(OtherException e) {
        sendDescription(e.getDescription());
    }
    
    /**
     * Queued on the handler's thread and delivered later; a null handler would throw here.
     */
    private void sendDescription(String description) {
        Message msg = new Message();
        msg.what = MSG_EXCEPTION;
        msg.obj = description;
        handler.sendMessage(msg);
    }
}
