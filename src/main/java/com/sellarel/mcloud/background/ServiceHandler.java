package com.sellarel.mcloud.background;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalravik.common.AnalyzedPackage;
import com.sellarel.mcloud.background.MMeasureService.ConnectionState;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.HashMap;

/**
 * The measure service's message loop. From the client (MeasureHelper): 1 names the device (arg1's
 * low 16 bits: its id; obj: the address, ":" for any) and starts the search, 2 sends the command
 * arg2 (obj: {"data": bytes}) to the open device, 3 closes it, 4 cancels the command arg2. From
 * the transports and workers: the status codes 1002-1014 (what) go to the client as
 * what 100 with the status in arg2; a found device (1003) is opened; results (200, 300) go on
 * with their device code resolved; audio-jack packets (1) and modem notes (70, 71, 73) go as
 * results (the audio worker's packets come as 1 with no replyTo).
 */
class ServiceHandler extends Handler {
    private final MMeasureService service;
    private DeviceSession session;

    ServiceHandler(MMeasureService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.v("ServiceHandler", "what=" + msg.what + ", arg1=" + msg.arg1 + ", arg2=" + msg.arg2);
        switch (msg.what) {
            case 1:
                if (msg.replyTo == null) {
                    onAudio(msg);
                    break;
                }
                service.clientMessenger = msg.replyTo;
                startSession(msg.arg1 & 0xffff, (String) msg.obj);
                break;
            case 2:
                if (service.currentWorker != null) {
                    service.currentWorker.sendCommand(msg.arg2, (HashMap) msg.obj);
                } else {
                    service.sendToClient(100, msg.arg1, 1001, null);
                }
                break;
            case 3:
                DeviceType closing = BFactory.getTypeById(msg.arg1 & 0xffff);
                if (closing != null) {
                    service.closeDevice(closing);
                }
                break;
            case 4:
                if (service.currentWorker != null) {
                    service.currentWorker.cancel(msg.arg2);
                }
                break;
            case 1003:
                onFound(msg);
                break;
            case 1002:
            case 1006:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
                onStatus(msg.what, msg.arg1 & 0xffff, msg.obj);
                break;
            case 200:
            case 300:
                service.sendToClient(msg.what, BFactory.resolveId(msg.arg1 & 0xffff), msg.arg2, msg.obj);
                break;
            default:
                if (msg.what >= 1002 && msg.what <= 1014) {
                    onStatus(msg.what, msg.arg1 & 0xffff, msg.obj);
                } else {
                    onAudio(msg);
                }
        }
    }

    private void startSession(int id, String address) {
        DeviceType type = BFactory.getTypeById(id);
        if (type == null) {
            service.sendToClient(100, id, 1008, null);
            return;
        }
        if (session != null && session.state != ConnectionState.DISCONNECTED) {
            service.closeDevice(session.deviceType);
        }
        session = new DeviceSession(type);
        session.state = ConnectionState.SEARCHING;
        service.stateMap.put(type, session);
        service.startSearch(type, address);
    }

    private void onFound(Message msg) {
        HashMap found = (HashMap) msg.obj;
        service.sendToClient(100, BFactory.resolveId(msg.arg1 & 0xffff), 1003, found);
        if (session == null || session.state != ConnectionState.SEARCHING) {
            return;
        }
        String name = (String) found.get("detail");
        int id = BFactory.findIdByName(session.deviceType, name);
        if (id == -1) {
            id = BFactory.getDeviceCode(session.deviceType);
        }
        session.childType = BFactory.getTypeById(id);
        session.state = ConnectionState.OPENING;
        service.openDevice(session.deviceType, session.childType, (String) found.get("address"), id);
        session.communicator = service.currentCommunicator;
        session.worker = service.currentWorker;
    }

    private void onStatus(int status, int code, Object obj) {
        if (session != null) {
            switch (status) {
                case 1002:
                    session.state = ConnectionState.SEARCHING;
                    break;
                case 1011:
                    session.state = ConnectionState.OPENING;
                    break;
                case 1012:
                    session.state = ConnectionState.OPENED;
                    break;
                default:
                    session.state = ConnectionState.DISCONNECTED;
            }
        }
        service.sendToClient(100, BFactory.resolveId(code), status, obj);
        if ((status == 1013 || status == 1014) && session != null) {
            service.closeDevice(session.deviceType);
        }
    }

    private void onAudio(Message msg) {
        if (session == null) {
            return;
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        int function = msg.what;
        if (msg.obj instanceof AnalyzedPackage) {
            AnalyzedPackage pkg = (AnalyzedPackage) msg.obj;
            function = pkg.function;
            result.put("status", (int) pkg.status);
            result.put("detail", pkg.message);
        } else {
            result.put("status", msg.arg1);
            result.put("detail", msg.obj == null ? null : msg.obj.toString());
        }
        service.sendToClient(200, BFactory.getDeviceCode(session.deviceType), function, result);
    }
}
