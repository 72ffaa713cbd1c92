/*
 * Runs a history download for a HetPubBleDevice in which the caller takes part. The caller builds
 * and parses packets with buildRequest and parseResponse, keyed by encryptType. Type-6 payloads
 * are appended to a private file. start() sets the flags and sends one header request through
 * requestHeader(), which then re-posts itself every second. The send callbacks either fetch data
 * or step through packets with processPacket(). processPacket() delivers the file once packetIndex
 * equals totalLength. clearFlags, armSend and setRetry let the caller steer the loop between
 * ticks.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetPubBleDevice;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.log.Logc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HistoryDataProxy {
    public  static final String HISTORY_FILE = "HISTORY_DATA";
    private Context appContext;
    private HetPubBleDevice    device;
    private IHistoryDataListener listener;
    private int  totalLength;
    private int  packetIndex;
    private boolean    retry;
    private boolean                   restarting;
    private boolean                   acceptingData;
    private boolean                   sendPending;
    /**
     * Calls requestHeader() again on each message, and requestHeader() posts the next one, so this
     * loops once a second until cancelPending() runs.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
              requestHeader();
                }
            };

    public HistoryDataProxy(Context context, HetPubBleDevice device, IHistoryDataListener listener) {
        appContext = context.getApplicationContext();
        this.device = device;
        this.listener = listener;
    }

    public void start(int startIndex) {
        retry = false;
        // Index 1 begins a fresh download and discards the old file; any other index resumes and
        // keeps appending to the existing data.
        if (startIndex == 1) {
            restarting = true;
            appContext.deleteFile(HISTORY_FILE);
        } else {
            restarting = false;
        }
        sendPending = true;
        acceptingData = true;
        packetIndex = startIndex;
        requestHeader();
    }

    public void clearFlags() {
        retry = false;
        restarting = false;
        sendPending = false;
        acceptingData = false;
    }

    /**
     * Setting sendPending makes the next one-second tick of requestHeader() send a new history
     * request.
     */
    public void armSend() {
        retry = false;
        restarting = false;
        sendPending = true;
        acceptingData = true;
    }

    public void reset() {
        clearFlags();
    }

    public void cancelPending() {
        retryHandler.removeCallbacksAndMessages(null);
    }
    public void saveHistoryJson(String json) {
        // Writing still happens when data is not accepted; the only effect is that retry is raised
        // for the caller to read.
        if (!acceptingData) {
            this.retry = true;
        }
        if (json == null) {
            throw new NullPointerException("this json is null!");
        }
        Logc.print("HISTORY_DATA:"+json);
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

    /**
     * Type 6 sends the two packetIndex bytes, type 7 adds a trailing zero, and every other type
     * returns null.
     */
    public byte[] buildRequest(int encryptType, String json) {
        byte[] _packetIndex = ConvertUtil.intToBytes(packetIndex, 2);
        if (encryptType == 6) {
            return new byte[]{_packetIndex[0], _packetIndex[1]};
        } else if (encryptType == 7) {
            return new byte[]{_packetIndex[0], _packetIndex[1], 0};
        } else return null;
    }

    public String parseResponse(int encryptType, byte[] responseBytes) {
        String resultJson = "";
        if (encryptType == 5) {
            // A header shorter than 6 bytes returns "" and leaves totalLength unchanged; otherwise
            // bytes 4 and 5 set it.
            if (responseBytes == null || responseBytes.length < 6) {
                return resultJson;
            }
            byte[] _totalLength = new byte[2];
            System.arraycopy(responseBytes, 4, _totalLength, 0, 2);
            totalLength = ConvertUtil.bytesToInt(_totalLength);
            resultJson = HexUtil.encodeHexStr(responseBytes);
        } else if (encryptType == 6) {
            // Hex encoding followed by the decode in saveHistoryJson stores the raw bytes; this
            // call throws if responseBytes is null.
            resultJson = HexUtil.encodeHexStr(responseBytes);
            saveHistoryJson(resultJson);
        }
        return resultJson;
    }
    public int getTotalLength() {
        return totalLength;
    }
    public int getPacketIndex() {
        return packetIndex;
    }

    public boolean getRetry(){ return retry;}

    public HistoryDataProxy setRetry(boolean retry) { this.retry = retry; return this;}

    private void requestHeader() {
        if (device != null) {
            // sendPending is cleared before sending, so later ticks only re-post the timer until
            // armSend() or start() sets it again.
            if (sendPending) {
                sendPending = false;
                device.sendHistoryRequest(new ISendCallback() {
                    @Override
                    public void onSendSuccess(Object data, int code) {
                        onHeaderSent((String) data, code);
                    }

                    public void onHeaderSent(String datas, int SendType) {
                        // A fresh download with totalLength 0 reports null data; a positive length
                        // starts the data request. A resumed download goes straight to packet
                        // handling.
                        if (restarting) {
                            if (totalLength > 0) {
                                requestData();
                            } else {
                                if (listener != null) {
                                    listener.onHistoryData(null);
                                }
                            }
                        } else {
                            processPacket();
                        }
                    }

                    @Override
                    public void onSendFail(String error, int code) {
                        if (listener != null) {
                            listener.onHistoryFail(error, code);
                        }
                    }
                });
            }
        }
        // Posted on every call, whether or not a request was sent, which keeps the retry loop
        // alive.
        retryHandler.sendEmptyMessageDelayed(2, 1000);
    }

    private void requestData() {
        if (device != null) {
            device.sendHistoryDataRequest(new ISendCallback() {
                         @Override
                         public void onSendSuccess(Object data, int code) {
                             onDataSent((String) data, code);
                         }

                         public void onDataSent(String datas, int code) {
                             processPacket();
                         }

                         @Override
                         public void onSendFail(String error, int code) {
                             if (listener != null) {
                                 listener.onHistoryFail(error, code);
                             }
                         }
                     }, "json");

        }
    }

    private void processPacket() {
        if (device == null) {
            return;
        }

        // totalLength serves here as the last packet index. With totalLength 5, the file is
        // delivered and deleted when packetIndex is 5, and the data is passed on even if it is
        // empty.
        if (packetIndex == totalLength) {//All done, send result back!
            FileInputStream fis = null;
            try {
                fis = appContext.openFileInput(HISTORY_FILE);
                byte[] data = new byte[fis.available()];
                fis.read(data);
                if (listener != null) {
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
            }

        }
        // Packets up to totalLength are requested; after packetIndex passes totalLength + 1, no
        // further requests are made.
        if (packetIndex < (totalLength + 1) && acceptingData) {
            device.requestNextHistory("json");
            packetIndex++;
        }
    }

}
