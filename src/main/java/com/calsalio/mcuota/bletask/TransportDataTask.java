/*
 * Streams a firmware file to the device with command 0x44. sendRequest reads the whole file and
 * sends it in packets, each a 2-byte index counted from 1 followed by up to 128 data bytes, and
 * waits for an ack after each packet. Progress goes to onSuccess2 as a percentage; completion goes
 * there as 100, followed by an onResponse message. Because run calls sendRequest once per attempt,
 * a failed transfer restarts at packet 1.
 */
package com.calsalio.mcuota.bletask;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.BleMessage;
import com.calsalio.mcuota.callback.IBleResponse;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class TransportDataTask extends BaseBleTask {
    private File file;
    private final int PACKET_SIZE = 128;


    public TransportDataTask(McuBluetoothDevice bluetoothDevice, IBleResponse callback, String path) {
        super(bluetoothDevice, callback);
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            this.file = file;
        } else {
            onFailed(new BleMessage("No exist file!", this));
        }

    }

    @Override
    public void sendRequest() {
        if (file == null) {
            return;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            int fileSize = fis.available();
            byte[] data = new byte[fileSize];

            fis.read(data);
            byte[] cmds = new byte[PACKET_SIZE + 2];
            int packetCount = (fileSize + PACKET_SIZE - 1) / PACKET_SIZE;
            int sendedLen = 0;
            // For a 300-byte file, packets 1 and 2 carry 128 bytes each and report 33 and 66.
            // Packet 3 carries 44 bytes in a 46-byte array and reports completion. An empty file
            // sends nothing and reports nothing.
            for (int i = 1; sendedLen < data.length; i++) {
                int ret = 0;
                // 首次发送失败后最多再重试MAX_RETRIES次
                for (ret = 0; ret <= MAX_RETRIES; ) {
                    // The strict comparison sends a packet that ends exactly at the file end
                    // through the last-packet branch, as with the second packet of a 256-byte
                    // file.
                    if (sendedLen + PACKET_SIZE < data.length) {
                        //send 128 byte packet
                        System.arraycopy(data, sendedLen, cmds, 2, PACKET_SIZE);
                    } else {
                        //last packet
                        cmds = new byte[data.length - sendedLen + 2];
                        System.arraycopy(data, sendedLen, cmds, 2, cmds.length - 2);
                    }
                    byte[] packetsIdBytes = ConvertUtil.intToBytes(i, 2);
                    System.arraycopy(packetsIdBytes, 0, cmds, 0, 2);
                    // Full packets reuse one array; sendCommand queues a copy, so overwriting the
                    // array in the next round does not change a packet already sent.
                    sendPacket(cmds);
                    waitForAck(TIMEOUT_MS);
                    if (ackReceived) {//发送成功
                        break;
                    }
                    ret++;
                }
                if (ret > MAX_RETRIES) {
                    onFailed(new BleMessage("No Ack", this));
                    return;
                }
                if (cmds.length - 2 + sendedLen == data.length) {//完成
                    onSuccess2(new BleMessage(100, this));
                    onResponse(new BleMessage("Completed!", this));
                    return;
                } else {//未完成
                    onSuccess2(new BleMessage(i * 100 / packetCount, this));
                }
                sendedLen += cmds.length - 2;
                // Without this reset, the next packet's waitForAck would return at once on the
                // previous packet's ack.
                ackReceived = false;//重置应答标志，等待下一包的应答
            }
        } catch (IOException e) {
            onFailed(new BleMessage("file error", this));
        }
    }

    private void sendPacket(byte[] cmd) {
        sendCommand(cmd, 0x44);
    }

    @Override
    protected void handleResponse(byte[] response) {
        // Only a 10-byte reply with TRANSPORT_DATA_ACK in bytes 4 and 5 and 0 in byte 8 counts as
        // an ack; any other reply leaves the packet to be resent after the timeout.
        if (response.length == 10) {
            byte[] cmd = new byte[2];
            System.arraycopy(response, 4, cmd, 0, 2);
            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.TRANSPORT_DATA_ACK)) {
                if (response[8] == 0x00) {
                    ackReceived = true;
                }
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo cmdInfo, int packageType) {
        onCmdResult(cmdInfo, packageType);
    }

    public void onCmdResult(CmdInfo cmdInfo, int packageType) {
        byte[] params = (byte[]) cmdInfo.getReceivedData();
        handleResponse(params);
    }

    @Override
    public void onFailure(BleException exception) {
        onFailed(new BleMessage(exception.getDescription(), this));

    }

}
