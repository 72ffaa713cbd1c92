/*
 * Announces a firmware file before transfer. sendRequest reads the file and sends a 9-byte command
 * 0x43 holding the file size, packet count, a fixed byte and a checksum. The task succeeds when a
 * reply carries TOTAL_PACKAGES_ACK in bytes 4 and 5. A missing or unreadable file is reported
 * through onFailed, which reaches the callback only once run's attempts are used up.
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

public class SetTotalPackagesTask extends BaseBleTask {

    private File file;
    /**
     * Must equal TransportDataTask's packet size, so that the announced count matches the packets
     * it sends.
     */
    private final int PACKET_SIZE = 128;


    public SetTotalPackagesTask(McuBluetoothDevice bluetoothDevice, IBleResponse callback, String path) {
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

        byte[] cmds = new byte[9];
        if (file == null) {
            onFailed(new BleMessage("No exist file!", this));
            return;
        }
        try (FileInputStream fis = new FileInputStream(file)) {

            // available() is taken as the whole file length, and the file is read in full to
            // compute the checksum.
            int fileSize = fis.available();
            byte[] data = new byte[fileSize];
            fis.read(data);
            byte[] fileSizeBytes = ConvertUtil.intToBytes(fileSize, 4);
            System.arraycopy(fileSizeBytes, 0, cmds, 0, 4);//this is file size
            // Ceiling division: a 300-byte file gives (300 + 127) / 128 = 3 packets, and the last
            // one holds 44 bytes.
            int packetCount = (fileSize + PACKET_SIZE - 1) / PACKET_SIZE;
            byte[] packetsNumBytes = ConvertUtil.intToBytes(packetCount, 2);//this is file packet number
            System.arraycopy(packetsNumBytes, 0, cmds, 4, 2);
            cmds[6] = (byte) 0x89;
            int fileChecksum = 0;
            for (byte b : data) {
                // Adds each byte as an unsigned value from 0 to 255.
                fileChecksum += (b & 0xFF);
            }
            byte[] checksumBytes = ConvertUtil.intToBytes(fileChecksum, 2);
            System.arraycopy(checksumBytes, 0, cmds, 7, 2);
        } catch (IOException e) {
            // No command is sent, but run still waits for an ack on this attempt.
            onFailed(new BleMessage("read file error", this));
            return;
        }
        sendCommand(cmds, 0x43);
    }

    @Override
    protected void handleResponse(byte[] response) {
        if (response.length > 6) {
            byte[] cmd = new byte[2];
            System.arraycopy(response, 4, cmd, 0, 2);
            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.TOTAL_PACKAGES_ACK)) {
                ackReceived = true;
            }
        }
    }

    @Override
    public void onSuccess(CmdInfo cmdInfo, int i) {
        onCmdResult(cmdInfo, i);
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
