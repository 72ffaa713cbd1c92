package com.calsalio.bluetoothoperate.device;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.ISendCallback;

/**
 * The public-protocol device with history transfer (used by HistoryDataProxy): ask how many records
 * there are, have the device start sending them, and ask for each next one. Replies reach the send
 * callback and, as data, the receive callback.
 */
public class HetPubBleDevice extends HetPubOldBleDevice {
    public static final int PARSE_TYPE_HISTORY = 11;

    private final IBleModelParse parse;

    public HetPubBleDevice(IBleModelParse modelParser) {
        super(modelParser);
        parse = modelParser;
    }

    public void sendHistoryRequest(ISendCallback callback) {
        send(callback, CmdConstant.HetCmdConstant.HISTORY_REQUEST, new byte[0]);
    }

    /**
     * json: the records' format, as the model parser encodes it.
     */
    public void sendHistoryDataRequest(ISendCallback callback, String json) {
        send(callback, CmdConstant.HetCmdConstant.HISTORY_DATA,
                parse == null ? new byte[0] : parse.parseJsonToByte(PARSE_TYPE_HISTORY, json));
    }

    public void requestNextHistory(String json) {
        send(null, CmdConstant.HetCmdConstant.HISTORY_NEXT,
                parse == null ? new byte[0] : parse.parseJsonToByte(PARSE_TYPE_HISTORY, json));
    }

    private void send(ISendCallback callback, byte[] type, byte[] data) {
        if (callback != null) {
            sendCallback = callback;
        }
        resetNotification();
        writeData(commandCallback, new HetCmdAssemble.Builder().setCommand(type).setData(data).build());
    }
}
