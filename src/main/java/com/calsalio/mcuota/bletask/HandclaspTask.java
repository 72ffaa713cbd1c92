/*
 * Handshake task: it sends command 0x42 with an empty payload. The attempt counts as acknowledged
 * when a reply carries HANDCLASP_ACK in bytes 4 and 5.
 */
package com.calsalio.mcuota.bletask;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.util.Arrays;

/**
 * 与设备握手，收到握手应答后任务成功
 */
public class HandclaspTask extends BaseBleTask {

    public HandclaspTask(McuBluetoothDevice bluetoothDevice, IBleResponse callback) {
        super(bluetoothDevice, callback);
    }

    @Override
    public void sendRequest() {
        sendCommand(new byte[]{}, 0x42);
    }

    @Override
    protected void handleResponse(byte[] response) {
        // A reply needs at least 7 bytes; a shorter one leaves ackReceived false, so run retries
        // after the timeout.
        if (response.length > 6) {
            byte[] cmd = new byte[2];
            System.arraycopy(response, 4, cmd, 0, 2);
            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HANDCLASP_ACK)) {
                ackReceived = true;
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo cmdInfo, int i) {
        onCmdResult(cmdInfo, i);
    }

    public void onCmdResult(CmdInfo cmdInfo, int packageType) {
        // The received data is taken as the reply's raw bytes and parsed in handleResponse.
        byte[] params = (byte[]) cmdInfo.getReceivedData();
        handleResponse(params);
    }

    @Override
    public void onFailure(BleException exception) {
        // Reaches the callback only after run's attempts are used up.
        onFailed(new BleMessage(exception.getDescription(), this));
    }
}
