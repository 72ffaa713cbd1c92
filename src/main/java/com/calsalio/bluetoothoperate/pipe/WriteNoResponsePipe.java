/*
 * Write pipe for writes without response. A command is split into packets by buildDataQueue and
 * sent one by one with a fixed gap, without waiting for any acknowledgement. The handler starts a
 * command only when currentCmd is null. writeNext sends a packet and reschedules itself after
 * writeDelay ms while packets remain; on the last packet it frees currentCmd and asks for the next
 * command. dispatchData is empty because completion is not signalled per packet.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

public class WriteNoResponsePipe extends WritePipe {

    /**
     * Gap in ms between packets; the constructor always replaces this default with its argument.
     */
    private int writeDelay = 15;

    public WriteNoResponsePipe(UuidPacket packet, int delay) {
        super(packet);
        writeDelay = delay;
        callbackWrapper.setDataType(DataType.OUT);
        // 无响应写入按固定间隔逐包发送
        writeTask = new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    writeNext();
                }
            }
        };
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.info("history:handleMessage------");
                if (msg.what == MSG_FILL_DATA) {
                    Logc.info("history:currentCmdInfo------MSG_FILL_DATA--" + (currentCmd == null));
                    if (cmdQueue.size() > 0 && currentCmd == null) {
                        currentCmd = cmdQueue.remove(0);
                        try {
                            //数据分包
                            dataQueue.addAll(buildDataQueue(currentCmd));
                            // The first packet is posted at once, unlike WritePipe's 100 ms wait,
                            // and no timeout is armed.
                            handler.post(writeTask);
                        } catch (Exception e) {
                            notifyFailure(new InitiatedException().setDescription("error data"));
                            currentCmd = null;
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    private void writeNext() {
        if (!dataQueue.isEmpty()) {
            DataInfo data = dataQueue.poll();
            // Fails when there is no characteristic or the write call returns false; the command's
            // remaining packets are then dropped and the next command starts.
            boolean ret = characteristic != null && viseBluetooth.writeCharacteristic(gatt, characteristic, data.getData(), callbackWrapper);
            if (!ret) {
                notifyFailure(new OtherException("Write on null characteristic"));
                dataQueue.clear();
                currentCmd = null;
                handler.sendEmptyMessage(MSG_FILL_DATA);
            } else {
                if (!dataQueue.isEmpty()) {
                    handler.postDelayed(writeTask, writeDelay);
                } else {
                    // A finished command gets no success callback; only failures reach the
                    // command's callback.
                    currentCmd = null;
                    handler.sendEmptyMessage(MSG_FILL_DATA);
                }
            }
        }
    }

    @Override
    public void dispatchData(byte[] data, int what) {
    }

    @Override
    public void onFailure(BleException exception) {
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeCallbacks(writeTask);
        notifyFailure(exception);
        dataQueue.clear();
        currentCmd = null;
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    private void notifyFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onFailure(exception.setTag(currentCmd));
        }
    }

    @Override
    public void clearQueue() {
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        dataQueue.clear();
    }
}
