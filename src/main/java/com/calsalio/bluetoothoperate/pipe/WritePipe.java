/*
 * Pipe that writes commands to a characteristic one at a time, split into packets of at most 20
 * bytes. addCmd queues a command, and MSG_FILL_DATA starts it when currentCmd is null: its packets
 * fill dataQueue, the first write is posted after 100 ms and a timeout is armed. Each confirmed
 * write reaches dispatchData, which drops the head packet and sends the next, and the last one
 * reports success. Failures resend the head packet while its retry count lasts; otherwise
 * abortCurrentCmd drops the command.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

import java.util.LinkedList;
import java.util.Queue;

public class WritePipe extends Pipe {

    /**
     * Packets of the current command; the head is the packet in flight and stays there until
     * confirmed.
     */
    protected Queue<DataInfo> dataQueue = new LinkedList<>();
    private DataInfo currentData;

    public WritePipe(UuidPacket packet) {
        super(packet);
        callbackWrapper.setDataType(DataType.OUT);
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.info("history:handleMessage------");
                switch (msg.what) {
                    case MSG_FILL_DATA:
                        Logc.info("history:currentCmdInfo------MSG_FILL_DATA--(currentCmdInfo == null)"
                                + (currentCmd == null ? "true" : "false " + currentCmd.getCmd()) + ",queue" + cmdQueue);
                        if (cmdQueue.size() > 0 && currentCmd == null) {
                            currentCmd = cmdQueue.remove(0);
                            Logc.info("history:currentCmdInfo------MSG_FILL_DATA--" + "currentCmdInfo == " + currentCmd.getCmd());
                            try {
                                //数据分包
                                dataQueue.addAll(buildDataQueue(currentCmd));
                                handler.postDelayed(writeTask, 100);
                                // Armed once per command with its own timeout or 10000 ms;
                                // dispatchData and onFailure remove it, and it is not re-armed per
                                // packet.
                                sendCmdMessage(currentCmd, MSG_TIMEOUT);
                            } catch (Exception e) {
                                notifyFailure(new InitiatedException().setDescription("error data"));
                                currentCmd = null;
                                e.printStackTrace();
                            }
                        }

                        break;
                    case MSG_TIMEOUT:
                        Logc.info("history:time out------");
                        abortCurrentCmd(new TimeoutException());
                        break;
                }
            }
        };
    }

    protected Queue<DataInfo> buildDataQueue(CmdInfo commandInfo) {
        Queue<DataInfo> dataQueue = new LinkedList<>();
        byte[] data = (byte[]) commandInfo.getData();

        if (data != null) {
            int offset = 0;
            do {
                // Example: 45 bytes give packets of 20, 20 and 5 bytes at offsets 0, 20 and 40. An
                // empty array still yields one empty packet because the do-while runs once; null
                // data yields none.
                byte[] trimData = new byte[data.length - offset];
                System.arraycopy(data, offset, trimData, 0, data.length - offset);
                byte[] packData;
                if (trimData.length <= 20) {
                    packData = new byte[trimData.length];
                    System.arraycopy(trimData, 0, packData, 0, trimData.length);
                    offset += trimData.length;
                } else {
                    packData = new byte[20];
                    System.arraycopy(data, offset, packData, 0, 20);
                    offset += 20;
                }

                DataInfo dataInfo = new DataInfo();
                dataInfo.setData(packData);
                // Each packet gets its own copy of the command's full retry count.
                dataInfo.setRetryCount(commandInfo.getRetryCount());
                dataQueue.offer(dataInfo);
            } while (offset < data.length);
        }

        return dataQueue;
    }

    public void addCmd(CmdInfo cmd) {
        // Unlike the base enqueue methods, commands are appended in call order with no delay
        // sorting.
        if (cmd == null || cmd.getData() == null) {
            throw new IllegalArgumentException("Illegal CmdInfo!");
        }
        cmdQueue.add(cmd);
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    private void writeNext() {
        if (!dataQueue.isEmpty()) {
            // peek, not poll: the packet stays at the head so a retry resends it, and dispatchData
            // removes it only on success.
            currentData = dataQueue.peek();
            // The count is lowered before each send, so a count of 3 allows three sends in total
            // before onFailure gives up.
            currentData.decreaseRetryCount();
            boolean ret = characteristic != null && viseBluetooth.writeCharacteristic(gatt, characteristic, currentData.getData(), callbackWrapper);

            if (!ret) {
                abortCurrentCmd(new OtherException("Write on null characteristic"));
            }
        }
    }

    protected Runnable writeTask = new Runnable() {
        @Override
        public void run() {
            Logc.info("history:isPauseTask" + paused);
            if (!paused) {
                writeNext();
            }
        }

    };

    @Override
    public void dispatchData(byte[] data, int what) {
        // Any confirmed write counts for the head packet, and the manager is told of success for
        // each packet, not just each command.
        dataQueue.poll();
        if (!dataQueue.isEmpty()) {
            handler.post(writeTask);
        } else {
            if (currentCmd != null && currentCmd.getCallback() != null) {
                currentCmd.getCallback().onSuccess(currentCmd, what);
            }
            currentCmd = null;
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendEmptyMessage(MSG_FILL_DATA);
        }
        BluetoothDeviceManager.getInstance().notifySuccess();
    }

    @Override
    public void onFailure(BleException exception) {
        handler.removeMessages(MSG_TIMEOUT);
        // 当前数据还有重发次数时重发
        if (currentData != null && currentData.getRetryCount() > 0) {
            handler.post(writeTask);
        } else {
            abortCurrentCmd(exception);
        }
        BluetoothDeviceManager.getInstance().notifyFailure();
    }

    /**
     * Cancels the timeout and any posted write, reports the error to the command's callback,
     * discards the remaining packets and moves on to the next queued command.
     */
    private void abortCurrentCmd(BleException exception) {
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeCallbacks(writeTask);
        notifyFailure(exception);
        dataQueue.clear();
        currentCmd = null;
        currentData = null;
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    private void notifyFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onFailure(exception.setTag(currentCmd));
        }
    }

    @Override
    public void clearQueue() {
        // Clearing delegates to reset, so it also pauses the pipe and cancels pending messages.
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        dataQueue.clear();
    }
}
