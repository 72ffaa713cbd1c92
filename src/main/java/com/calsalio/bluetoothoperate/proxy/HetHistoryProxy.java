/*
 * Downloads a device's stored history in numbered packets and hands the assembled bytes to an
 * IHetHistoryListener. start() registers this object for device responses, clears the history file
 * and asks for a header. The header response sets the packet count and total byte length, and the
 * first packet is then requested. Each data response has its payload appended to a private app
 * file, reports progress and is confirmed through advance(). After the last packet the file is
 * read back, delivered and deleted. A 20 s main-thread timeout is re-armed around each request,
 * and stop() clears all state whenever it fires.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HetHistoryProxy implements IReceiveCallback {
    /**
     * Command codes matched in handleResponse: the first marks the header response, the second one
     * data packet.
     */
    private static final int CMD_HISTORY_START = 41008;
    private static final int CMD_HISTORY_DATA = 41009;
    private Context                        appContext;
    private HetOpenPlatformBluetoothDevice device;
    /**
     * Number of packets announced by the header; stays 0 until a header arrives and again after
     * stop().
     */
    private int                            packetCount;
    private boolean                        running;
    private boolean                        awaitingHeader;
    private IHetHistoryListener            listener;
    /**
     * 1-based index of the packet being requested or confirmed; advance() increments it after each
     * confirmation.
     */
    private int                            packetIndex;
    public static final String             HISTORY_FILE  = "HISTORY_DATA";
    private static final int MSG_TIMEOUT = 1;
    private static final int TIMEOUT_MS = 20000;
    /**
     * Byte limit from the header, applied when the assembled file is read back in advance().
     */
    private int totalLength;

    private void startTimeout() {
        // Any pending timeout is removed first, so only one is armed and each request gets a fresh
        // 20 s window.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
    }

    private void cancelTimeout() {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
    }

    /**
     * Runs only if no cancelTimeout() comes within TIMEOUT_MS; after reporting, stop() resets the
     * counters, deletes the partial file and unregisters.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onHistoryFail("timeout");
            }
            stop();
        }
    };

    public HetHistoryProxy(Context context, HetOpenPlatformBluetoothDevice device, IHetHistoryListener listener) {
        appContext = context.getApplicationContext();
        this.device = device;
        this.listener = listener;
    }

    public void start() {
        device.addReceiveCallback(HetHistoryProxy.this);
        // The file is opened in append mode later, so leftovers from an earlier download must be
        // removed before the first packet.
        appContext.deleteFile(HISTORY_FILE);
        running = true;
        awaitingHeader = true;
        packetIndex = 1;
        requestHeader();
    }

    public void pause() {
        running = false;
        cancelTimeout();
    }

    /**
     * With a known packet count this re-requests the current packetIndex; otherwise it repeats the
     * header request. After stop() packetIndex is 0 and packetCount is 0, so neither branch sends
     * anything and start() is needed.
     */
    public void resume() {
        running = true;
        if (packetCount > 0) {
            requestPacket();
        } else if (awaitingHeader && packetIndex > 0) {
            requestHeader();
        }
    }

    public void stop() {
        running = false;
        cancelTimeout();
        packetCount = 0;
        awaitingHeader = true;
        totalLength = 0;
        packetIndex = 0;
        appContext.deleteFile(HISTORY_FILE);
        device.removeReceiveCallback(HetHistoryProxy.this);
    }

    @Override
    public void onReceive(Object obj, int enabled) {
        handleResponse((HetOpenPlatformCmdInfo) obj, enabled);
    }

    public void handleResponse(HetOpenPlatformCmdInfo info, int resultCode) {
        // Responses that arrive while paused or stopped are dropped, and a "pause_history" event
        // is posted instead.
        if (!isRunning()) {
            PermissionCheck.getInstance().eventBus.post("pause_history", null);
            return;
        }
        if (info == null) {
            listener.onHistoryFail("receive error!");
            return;
        }
        switch (info.getCmd()) {
            case CMD_HISTORY_START: {
                cancelTimeout();
                byte[] data = (byte[]) info.getData();
                // The header must hold at least 12 bytes, because the reads below go up to index
                // 11.
                if (data == null || data.length < 12) {
                    if (listener != null) {
                        listener.onHistoryFail("receive error!");
                    }
                    return;
                }
                byte[] _data = new byte[2];
                System.arraycopy(data, 10, _data, 0, 2);
                // Bytes 10 and 11 give the packet count; bytes 6 to 9 give the total length.
                packetCount = ConvertUtil.bytesToInt(_data);
                byte[] _totalLength = new byte[4];
                System.arraycopy(data, 6, _totalLength, 0, 4);
                totalLength = ConvertUtil.bytesToInt(_totalLength);
                awaitingHeader = false;
                if (packetCount > 0) {
                    requestPacket();
                } else {
                    if (listener != null) {
                        listener.onHistoryData(null);
                    }
                }
                break;
            }
            case CMD_HISTORY_DATA: {
                cancelTimeout();
                byte[] recData = (byte[]) info.getData();
                if (recData != null && recData.length > 9) {
                    // Drops 8 leading bytes and the final byte: a 20-byte response keeps bytes 8
                    // to 18, 11 bytes in total.
                    byte[] tmp = new byte[recData.length - 9];
                    System.arraycopy(recData, 8, tmp, 0, tmp.length);
                    String hex = HexUtil.encodeHexStr(tmp);
                    // The payload is hex-encoded here and decoded again in saveHistoryJson, so the
                    // file receives the raw bytes.
                    saveHistoryJson(hex);
                }
                if (packetCount > 0) {
                    // Integer percentage; for example, packet 3 of 8 gives 300 / 8 = 37.
                    listener.onHistoryProgress(packetIndex * 100 / packetCount);
                }
                advance();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReceiveFail(String msg, int resultCode) {

    }

    /**
     * Appends the decoded bytes to the private history file and throws on null or empty input.
     * IOExceptions are only printed, so a failed write loses that packet silently.
     */
    public void saveHistoryJson(String json) {
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        FileOutputStream fos = null;

        try {
            fos = appContext.openFileOutput(HISTORY_FILE, Context.MODE_APPEND);
            fos.write(HexUtil.decodeHex(json.toCharArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void requestHeader() {
        if (awaitingHeader) {
            startTimeout();
            device.requestHistory(headerCallback);
        }
    }

    private void requestPacket() {
        // Only the two bytes produced for packetIndex are sent as the packet number.
        byte[] _packetIndex = ConvertUtil.intToBytes(packetIndex, 2);
        byte[] data = new byte[2];
        System.arraycopy(_packetIndex, 0, data, 0, data.length);
        device.requestHistoryPacket(headerCallback, data);

        startTimeout();
    }

    private void advance() {
        // The completion step runs before the confirmation below, so the final packet is still
        // confirmed after the data has been delivered.
        if (packetIndex == packetCount) {//All done, send result back!
            FileInputStream fis = null;
            try {
                fis = appContext.openFileInput(HISTORY_FILE);
                byte[] data = new byte[fis.available()];
                // read no more than the announced total length
                data = new byte[(totalLength >= 0 && data.length > totalLength) ? totalLength : data.length];
                int length = fis.read(data);
                if (length > 0 && listener != null) {
                    listener.onHistoryData(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                appContext.deleteFile(HISTORY_FILE);
                device.removeReceiveCallback(HetHistoryProxy.this);
            }

        }
        // Confirms any packet up to and including the last one, as two index bytes plus a zero.
        // The timeout is re-armed for the next packet but cancelled after the final one.
        if (packetIndex < (packetCount + 1) && isRunning()) {
            byte[] _packetIndex = ConvertUtil.intToBytes(packetIndex, 2);
            byte[] data = new byte[3];
            System.arraycopy(_packetIndex, 0, data, 0, 2);
            data[2] = 0;
            device.confirmHistoryPacket(headerCallback, data);

            if(packetIndex != packetCount) {
                startTimeout();
            } else {
                cancelTimeout();
            }
            packetIndex++;
        }
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * Callback passed with each request. Success does nothing, because the data arrives through
     * onReceive; failure is reported to the listener.
     */
    private IBleCallback<CmdInfo> headerCallback = new IBleCallback<CmdInfo>() {
        public void onResponse(CmdInfo cmdInfo, int responseCode) {

        }

        @Override
        public void onSuccess(CmdInfo data, int responseCode) {
            onResponse(data, responseCode);
        }

        @Override
        public void onFailure(BleException exception) {
            listener.onHistoryFail(exception.getDescription());
        }
    };

}
