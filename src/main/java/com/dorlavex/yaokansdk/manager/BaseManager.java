/*
 * Turns device events and raw device messages into typed events dispatched through the Yaokan
 * singleton. handleMessage cleans a message body, drops quick repeats, then picks one branch by
 * substring tests and parses the body with Gson into the matching model. A learning (study) result
 * is decoded, wrapped and uploaded through irInterface. The upload uses the remote control and key
 * set beforehand with setRemoteCtrl and setKey, and the remote is cleared after each upload
 * attempt. handleLanDevice and onDeviceStatus report devices going offline or online, and
 * onDeviceStatus finishes a pending network provisioning when the awaited device comes online.
 */
package com.dorlavex.yaokansdk.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.dorlavex.yaokansdk.Contants;
import com.dorlavex.yaokansdk.R;
import com.dorlavex.yaokansdk.callback.DeviceCallback;
import com.dorlavex.yaokansdk.callback.MessageListener;
import com.dorlavex.yaokansdk.model.AirPower;
import com.dorlavex.yaokansdk.model.AirStatus;
import com.dorlavex.yaokansdk.model.AppleStudyResult;
import com.dorlavex.yaokansdk.model.BaseR;
import com.dorlavex.yaokansdk.model.BigAppleCtrlList;
import com.dorlavex.yaokansdk.model.BindRFResult;
import com.dorlavex.yaokansdk.model.CheckVersionResult;
import com.dorlavex.yaokansdk.model.CtrlStatus;
import com.dorlavex.yaokansdk.model.CtrlSynStatus;
import com.dorlavex.yaokansdk.model.CtrlSynStatusStatus;
import com.dorlavex.yaokansdk.model.DeviceResult;
import com.dorlavex.yaokansdk.model.DownloadResult;
import com.dorlavex.yaokansdk.model.GfskStatus;
import com.dorlavex.yaokansdk.model.HardInfo;
import com.dorlavex.yaokansdk.model.LanDevice;
import com.dorlavex.yaokansdk.model.MpeBindResult;
import com.dorlavex.yaokansdk.model.MpeStatusReport;
import com.dorlavex.yaokansdk.model.ProgressResult;
import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.dorlavex.yaokansdk.model.RoomResult;
import com.dorlavex.yaokansdk.model.SetKeepAliveResult;
import com.dorlavex.yaokansdk.model.SetVoiceResult;
import com.dorlavex.yaokansdk.model.SmartConfigResult;
import com.dorlavex.yaokansdk.model.SoftApConfigResult;
import com.dorlavex.yaokansdk.model.StudyResult;
import com.dorlavex.yaokansdk.model.UpdateKeyMsg;
import com.dorlavex.yaokansdk.model.YkDevice;
import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;
import com.dorlavex.yaokansdk.utils.DBUtils;
import com.dorlavex.yaokansdk.utils.Logger;
import com.dorlavex.yk.YKTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseManager {
    Application app;
    Gson gson = new Gson();
    YkanIRInterfaceImpl irInterface = new YkanIRInterfaceImpl();
    /**
     * Target passed to dispatchEvent for status, MPE and registration-error events; every other
     * event here is dispatched with null.
     */
    MessageListener listener;
    /**
     * Remote being learned; it must be set, together with key, before a study result arrives, and
     * it is reset to null once an upload has been tried.
     */
    RemoteCtrl remoteCtrl;
    /**
     * Name of the button being learned; it labels the uploaded JSON, the success event and the
     * local key that is deleted afterwards.
     */
    String key;
    /**
     * Registered device callbacks; addCallback keeps null and duplicates out, and release empties
     * the list.
     */
    List<DeviceCallback> listeners = new ArrayList<>();
    /**
     * Only the offline case (event false) is acted on; the LAN device is converted first so that
     * the offline event carries a YkDevice.
     */
    public void handleLanDevice(LanDevice device, boolean event) {
        YkDevice d = device.transToDevice();
        if (!event) {
            // Asks the cloud manager, initialised with the SSL address, whether it still has a
            // device with this did.
            YkDevice device1 = CloudManager.init(app, Yaokan.getInstance().buildSslAddress()).getDevice(device.getDid());
            // a device still known to the cloud is not reported offline
            if (device1 != null) {
                return;
            }
            Yaokan.getInstance().dispatchEvent(MsgType.DeviceOffline, new YkMessage(0, "", d), null);

        }
    }

    /**
     * For an online event whose MAC equals the MAC awaited by provisioning, provisioning success
     * is reported first; every call then ends with a DeviceOnline or DeviceOffline event.
     */
    public void onDeviceStatus(YkDevice device, boolean event) {
        if (event) {
            if (event) {
                if (Yaokan.getInstance() != null
                        && !TextUtils.isEmpty(Yaokan.getInstance().getLastMac()) && Yaokan.getInstance().getLastMac().equals(device.getMac())) {
                    Log.e("YKK", "配网成功回调4");
                    // Soft AP provisioning reports the stored did and MAC and subscribes to that
                    // did; smart config instead reports the incoming device's MAC and did and
                    // saves the device.
                    if (Yaokan.getInstance().isSoftApConfiguring()) {
                        SoftApConfigResult r = new SoftApConfigResult();
                        CloudManager.getInstance().subscribeDevice(Yaokan.getInstance().getLastDid());
                        r.setResult(true);
                        r.setDid(Yaokan.getInstance().getLastDid());
                        r.setMac(Yaokan.getInstance().getLastMac());
                        r.setMsg(app.getResources().getString(R.string.config_suc));
                        Yaokan.getInstance().dispatchEvent(MsgType.SoftApConfigResult, new YkMessage(0, new Gson().toJson(r), r), null);
                        Yaokan.getInstance().stopSoftApConfig();
                    } else {
                        SmartConfigResult result = new SmartConfigResult();
                        result.setErrcode(0);
                        result.setMac(device.getMac());
                        result.setDid(device.getDid());
                        result.setResult(true);
                        Yaokan.getInstance().saveDevice(device);
                        Yaokan.getInstance().dispatchEvent(MsgType.SmartConfigResult, new YkMessage(0, new Gson().toJson(result), result), null);
                        Yaokan.getInstance().cancelSmartConfig();
                    }
                    // Clearing the awaited MAC and did keeps a later online event from the same
                    // device from reporting success a second time.
                    Yaokan.getInstance().setLastMacAndDid("", "");
                }
            }
        }
        Yaokan.getInstance().dispatchEvent(event ? MsgType.DeviceOnline : MsgType.DeviceOffline, new YkMessage(0, "", device), null);


    }

    /**
     * The mac argument may be a MAC or a 16-character did; t holds the MAC that tags the
     * dispatched events.
     */
    void handleMessage(String mac, String topic, String body) {
        String topicC = topic + "_" + mac;
        // An empty body or mac ends handling before anything is logged or stored.
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(mac)) return;
        String t = mac;
        // A 16-character id is taken as a did and mapped to its MAC through the cloud manager.
        if (mac.length() == 16 && CloudManager.getInstance() != null) {
            t = CloudManager.getInstance().getMacByDid(mac);
        }
        // Line breaks are removed so that repeat detection and the substring tests below see a
        // single line.
        String r = body.replaceAll("\r", "").replaceAll("\n", "");
        long now = System.currentTimeMillis();
        // drop the same message repeated within one second
        if (Contants.lastRid.equals(r)) {
            if (now - Contants.lastActiveTime < 1000) {
                // The time is refreshed even on a drop, so a steady stream of repeats stays
                // suppressed, e.g. identical bodies at 0, 800 and 1500 ms: the last two are both
                // dropped.
                Contants.lastActiveTime = now;
                Logger.logTag(topicC, "return :" + r);
                return;
            }
        }
        Logger.logTag(topicC, r);
        // These are static fields on Contants, so repeat detection spans every BaseManager
        // instance.
        Contants.lastActiveTime = now;
        Contants.lastRid = r;
        // Stays empty except in the study branch, where it becomes the encode argument of the
        // upload.
        String encode = "";
        // Branch order matters because the first matching test wins: this specific downloadrid
        // test must come before the generic "download" test further down, which would also match
        // it.
        if (r.contains("\"type\":\"downloadrid\"")) {
            DeviceResult download = gson.fromJson(r, DeviceResult.class);
            if (download != null) {
                download.setMac(t);
                Yaokan.getInstance().dispatchEvent(MsgType.DownloadCode, new YkMessage(0, new Gson().toJson(download), download, t), null);
            }
        } else if (r.contains("\"type\":\"delrid\"")) {
            DeviceResult download = gson.fromJson(r, DeviceResult.class);
            if (download != null) {
                download.setMac(t);
                Yaokan.getInstance().dispatchEvent(MsgType.DelAppleCtrl, new YkMessage(0, new Gson().toJson(download), download, t), null);
            }
        } else if (r.contains("\"type\":\"readrid\"")) {
            BigAppleCtrlList download = gson.fromJson(r, BigAppleCtrlList.class);
            if (download != null) {
                download.setMac(t);
                List<CtrlStatus> ctrlStatuses = new ArrayList<>();
                if (download.getData() != null && download.getData().length > 0) {
                    for (int i = 0; i < download.getData().length; i++) {
                        Object[] objects = download.getData()[i];
                        // Gson parses untyped JSON numbers as Double, so element 2 is cast to
                        // Double before intValue; element 0 is read as a String, and rows with
                        // fewer than four elements are skipped.
                        if (objects != null && objects.length >= 4) {
                            CtrlStatus ctrlStatus = new CtrlStatus((String) objects[0], ((Double) objects[2]).intValue());
                            // contains relies on CtrlStatus equality to drop duplicate rows.
                            if (!ctrlStatuses.contains(ctrlStatus))
                                ctrlStatuses.add(ctrlStatus);
                        }
                    }
                }
                Yaokan.getInstance().dispatchEvent(MsgType.AppleCtrlList, new YkMessage(0, "", ctrlStatuses, t), null);
            }
        } else if (r.contains("\"type\":\"ir_mode\"")) {
            BindRFResult result = gson.fromJson(r, BindRFResult.class);
            if (result != null) {
                result.setMac(t);
                Yaokan.getInstance().dispatchEvent(MsgType.BindRFResult, new YkMessage(0, new Gson().toJson(result), result), null);
            }
        } else if (r.contains("\"type\":\"voice_time\"")) {
            SetKeepAliveResult result = gson.fromJson(r, SetKeepAliveResult.class);
            Yaokan.getInstance().dispatchEvent(MsgType.SetKeepAliveResult, new YkMessage(0, r, result), null);
        } else if (r.contains("\"type\":\"set_volume\"")) {
            SetVoiceResult result = gson.fromJson(r, SetVoiceResult.class);
            Yaokan.getInstance().dispatchEvent(MsgType.setVoiceResult, new YkMessage(0, r, result), null);
        } else if (r.contains("\"type\":\"report_status\"")) {
            CtrlSynStatus status = gson.fromJson(r, CtrlSynStatus.class);
            if (status != null) {
                // Ignored unless the rc_id belongs to a remote the Yaokan singleton knows and the
                // status array is non-empty.
                if (!TextUtils.isEmpty(status.getRc_id()) && Yaokan.getInstance().hasRemote(status.getRc_id())) {
                    if (status.getStatus() != null && status.getStatus().length > 0) {
                        CtrlSynStatusStatus[] ctrlStatuses = status.getStatus();
                        boolean power = false;
                        String airStatus = "";
                        // The last power and ac_status entries win; power counts as on only for
                        // the string "1".
                        for (CtrlSynStatusStatus statusItem : ctrlStatuses) {
                            if ("power".equals(statusItem.getKey())) {
                                power = "1".equals(statusItem.getStatus());
                            } else if ("ac_status".equals(statusItem.getKey()) && !TextUtils.isEmpty(statusItem.getStatus())) {
                                airStatus = statusItem.getStatus();
                            }
                        }
                        if (!TextUtils.isEmpty(airStatus)) {
                            // ac_status is split on underscores; indices 0, 1, 3 and 4 are mapped
                            // to readable names, index 2 passes through, and unknown codes stay as
                            // sent. For example, "h_s2_26_u1_l0" becomes hot, 2, 26, verticalOn,
                            // horizontalOff.
                            String[] values = airStatus.split("_");
                            if(!TextUtils.isEmpty(values[0])) {
                                switch (values[0]) {
                                    case "h":
                                        values[0] = "hot";
                                        break;
                                    case "r":
                                        values[0] = "cold";
                                        break;
                                    case "a":
                                        values[0] = "auto";
                                        break;
                                    case "w":
                                        values[0] = "wind";
                                        break;
                                    case "d":
                                        values[0] = "dry";
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if(!TextUtils.isEmpty(values[1])) {
                                switch (values[1]) {
                                    case "s0":
                                        values[1] = "0";
                                        break;
                                    case "s1":
                                        values[1] = "1";
                                        break;
                                    case "s2":
                                        values[1] = "2";
                                        break;
                                    case "s3":
                                        values[1] = "3";
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (!TextUtils.isEmpty(values[3])) {
                                switch (values[3]) {
                                    case "u1":
                                        values[3] = "verticalOn";
                                        break;
                                    case "u0":
                                        values[3] = "verticalOff";
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (!TextUtils.isEmpty(values[4])) {
                                switch (values[4]) {
                                    case "l1":
                                        values[4] = "horizontalOn";
                                        break;
                                    case "l0":
                                        values[4] = "horizontalOff";
                                        break;
                                    default:
                                        break;
                                }
                            }
                            AirStatus status1 = new AirStatus();
                            status1.setOpen(power);
                            status1.setStatus(values);
                            status1.setRid(status.getRc_id());
                            Yaokan.getInstance().dispatchEvent(MsgType.CtrlStatus, new YkMessage(0, "", status1), listener);
                        } else {
                            // Without an ac_status entry, only the power state and rid are
                            // reported.
                            AirStatus status1 = new AirStatus();
                            status1.setOpen(power);
                            status1.setRid(status.getRc_id());
                            Yaokan.getInstance().dispatchEvent(MsgType.CtrlStatus, new YkMessage(0, "", status1), listener);
                        }

                    }
                }

            }
        } else if (r.contains("{") && r.contains("MPE_BIND_RESULT")) {
            MpeBindResult result = gson.fromJson(r, MpeBindResult.class);
            Yaokan.getInstance().dispatchEvent(MsgType.MpeBindResult, new YkMessage(0, "", result), listener);
        } else if (r.contains("{") && r.contains("MPE_STATUS_REPORT")) {
            MpeStatusReport report = gson.fromJson(r, MpeStatusReport.class);
            Yaokan.getInstance().dispatchEvent(MsgType.MpeStatusReport, new YkMessage(0, "", report), listener);
        } else if (r.contains("{") && r.contains("powerCon")) {
            // Power readings are stored under the resolved MAC and are not dispatched.
            AirPower power = gson.fromJson(r, AirPower.class);
            power.setMac(t);
            DBUtils.saveAirPower(power);
        } else if (r.contains("{") && r.contains("otaversion")) {
            CheckVersionResult result = gson.fromJson(r, CheckVersionResult.class);
            // Only this exact text counts as a failure; anything else, including a null parse, is
            // reported as otaVersion.
            if (result != null && "get ota version fail".equals(result.getOtaversion())) {
                Yaokan.getInstance().dispatchEvent(MsgType.getOtaVersionFail, new YkMessage(0, new Gson().toJson(result), result, t), null);
            } else {
                Yaokan.getInstance().dispatchEvent(MsgType.otaVersion, new YkMessage(0, new Gson().toJson(result), result, t), null);
            }
        } else if (r.contains("{") && r.contains("zhuce data ok")) {
            // registration acknowledged, nothing to report
        } else if (r.contains("{") && r.contains("zhuce data error")) {
            // A registration error reuses the smart-config result, with errcode -5 and a marker in
            // place of a MAC.
            SmartConfigResult result = new SmartConfigResult();
            result.setErrcode(-5);
            result.setMac("HARD_REGISTER_ERROR");
            result.setResult(false);
            Yaokan.getInstance().dispatchEvent(MsgType.SmartConfigResult, new YkMessage(-5, new Gson().toJson(result), result), listener);
        } else if (r.contains("\"type\":\"IR\"") || r.contains("\"type\":\"433\"") || r.contains("\"type\":\"315\"") || r.contains("\"type\":\"OTHER\"")) {
            // bid and encode start from these defaults and are replaced per type. The errors
            // dispatched below are -1 for a null result or empty data, -2 for an empty decode, -3
            // for an empty key, -4 for no remote, -5 for an exception and -6 for a failed upload.
            String bid = "2515";
            String study = "";
            AppleStudyResult appleStudyResult = new Gson().fromJson(r, AppleStudyResult.class);

            if (appleStudyResult != null && !TextUtils.isEmpty(appleStudyResult.getData())) {
                if ("OTHER".equals(appleStudyResult.getType())) {
                    // OTHER data is decoded as a whole; no type prefix is split off first.
                    String decode = new YKTools().decode(5, appleStudyResult.getData()).trim();
                    // cut trailing zeros
                    int i = decode.length();
                    while (i > 0) {
                        char charOfI = decode.charAt(i - 1);
                        if (charOfI != '0') {
                            decode = decode.substring(0, i);
                            break;
                        }
                        i--;
                    }
                    // For example, "12A000" is trimmed to "12A", and its odd length is then padded
                    // to "12A0" so that it splits into whole bytes.
                    if (decode.length() % 2 == 1) {
                        decode += "0";
                    }
                    // Both forms put a fixed header and a one-byte hex length in front of the
                    // payload; a payload starting with 0600 loses those four characters first. For
                    // example, a 20-character payload is 10 bytes, which gives "A", padded to
                    // "0A".
                    if (decode.startsWith("0600")) {
                        String scString = decode.substring(4);
                        String lenString = Integer.toHexString(scString.length() / 2).toUpperCase();
                        if (lenString.length() == 1) {
                            lenString = "0" + lenString;
                        }
                        decode = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD879102C210F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070033F000030008A18FF7F" + lenString + scString;
                    } else {
                        String lenString = Integer.toHexString(decode.length() / 2).toUpperCase();
                        if (lenString.length() == 1) {
                            lenString = "0" + lenString;
                        }
                        decode = "0066EC1D70801408910202D0AEE0350000F410E2422000814260481B424A961A3FF0631063120B089F6C2929C00401532000B4000001000022080055060000000023A421540006000000000000000060FF00001F1050A117000030008A187F7F" + lenString + decode;
                    }
                    study = decode;
                    // encode 10 and bid 02 are fixed for this type.
                    encode = "10";
                    bid = "02";
                } else {
                    String data = appleStudyResult.getData();
                    // For the other types, the first two characters are a type code and the rest
                    // is the payload to decode.
                    String type = data.substring(0, 2);
                    if (("315".equals(appleStudyResult.getType()) || "433".equals(appleStudyResult.getType()))) {
                        encode = type;
                        // For 315 and 433, encode keeps the raw code while the type folds 03 and
                        // 05 into 01, and 04 and 06 into 02.
                        if ("03".equals(type) || "05".equals(type)) {
                            type = "01";
                        } else if ("04".equals(type) || "06".equals(type)) {
                            type = "02";
                        }

                        // A remote whose bid is 3168 gets encode 1608 for type 01 and 1708 for any
                        // other type.
                        if (remoteCtrl != null && remoteCtrl.getBid() == 3168) {
                            if ("01".equals(type)) {
                                encode = "1608";
                            } else {
                                encode = "1708";
                            }
                        }
                    } else {
                        encode = "";
                    }
                    if ("IR".equals(appleStudyResult.getType())) {
                        encode = type;
                    }
                    // bid becomes the folded type code and is later parsed with Integer.valueOf,
                    // so a non-numeric code ends in the -5 error path.
                    bid = type;
                    data = data.substring(2);

                    study = new YKTools().decode(5, data);
                }
                if (!TextUtils.isEmpty(study)) {
                    String appleId = study.trim();
                    // Both remoteCtrl and key are required; the branches below report which one is
                    // missing.
                    if (remoteCtrl != null && !TextUtils.isEmpty(key)) {

                        try {
                            // The upload body is {key: {key, encode, src}}, with src re-encoded,
                            // sent as single-line Base64.
                            JSONObject keyObj = new JSONObject();
                            keyObj.put("key", key);
                            keyObj.put("encode", Integer.valueOf(bid));
                            keyObj.put("src", new YKTools().encode(6, appleId));
                            final JSONObject all = new JSONObject();

                            all.put(key, keyObj);
                            // A 16-character t is treated as a did and swapped for the device's
                            // MAC from the cloud manager before the upload.
                            if (t.length() == 16 && CloudManager.getInstance() != null) {
                                YkDevice device = CloudManager.getInstance().getDevice(t);
                                if (device != null && !TextUtils.isEmpty(device.getMac())) {
                                    t = device.getMac();
                                }
                            }
                            BaseR<StudyResult> response = irInterface.studyRemote(t, remoteCtrl, Base64.encodeToString(all.toString().getBytes(), Base64.DEFAULT).replaceAll("\n", ""), encode);
                            if (response == null || response.getData() == null) {
                                DBUtils.saveLog("Study", t + " " + all.toString() + " " + encode);
                                Yaokan.getInstance().dispatchEvent(MsgType.StudyError, new YkMessage(-6, "upload fail", null, t), null);
                            } else {
                                // Unless encode is 01 or 02, the remote's rid is replaced by the
                                // returned id and saved.
                                if (!"01".equals(encode) && !"02".equals(encode)) {
                                    remoteCtrl.setRid(response.getData().getId());
                                    remoteCtrl.update(remoteCtrl.getId());
                                }
                                // The returned id is also stored as the study id and announced on
                                // cache/update with the key; the local copy of the key is removed
                                // after the success event.
                                remoteCtrl.setStudyId(response.getData().getId());
                                DBUtils.updateStudyId(remoteCtrl.getUuid(), response.getData().getId());
                                if (CloudManager.getInstance() != null) {
                                    CloudManager.getInstance().publish("cache/update", new Gson().toJson(new UpdateKeyMsg(response.getData().getId(), key)));
                                }
                                Yaokan.getInstance().dispatchEvent(MsgType.StudySuccess, new YkMessage(0, key, remoteCtrl, t), null);
                                if (DBUtils.hasKey(remoteCtrl.getUuid(), key)) {
                                    DBUtils.deleteKey(remoteCtrl.getUuid(), key);
                                }
                            }
                        } catch (Exception ex) {
                            Logger.log(ex.getMessage());
                            DBUtils.saveLog("Study", ex.getMessage());
                            Yaokan.getInstance().dispatchEvent(MsgType.StudyError, new YkMessage(-5, ex.getMessage(), null, t), null);
                        }
                        // Clearing the remote means each setRemoteCtrl call covers one study
                        // result, whether the upload worked or not.
                        remoteCtrl = null;

                    } else if (remoteCtrl == null) {
                        Yaokan.getInstance().dispatchEvent(MsgType.StudyError, new YkMessage(-4, "RemoteCtrl is null", null, t), null);
                    } else if (TextUtils.isEmpty(key)) {
                        Yaokan.getInstance().dispatchEvent(MsgType.StudyError, new YkMessage(-3, "key is empty", null, t), null);
                    }
                } else {
                    Yaokan.getInstance().dispatchEvent(MsgType.StudyError, new YkMessage(-2, "decode error", null, t), null);
                }
            } else {
                Yaokan.getInstance().dispatchEvent(MsgType.StudyError, new YkMessage(-1, "study result is null", null, t), null);
            }
        } else if (r.contains("{") && r.contains("download")) {
            DownloadResult downloadResult = new Gson().fromJson(r, DownloadResult.class);
            if (downloadResult != null) {
                if (!TextUtils.isEmpty(downloadResult.getDownload())) {
                    if (downloadResult.getDownload().contains("start")) {
                        Yaokan.getInstance().dispatchEvent(MsgType.UpdateStart, new YkMessage(0, "download start", new ProgressResult(t, "0%"), t), null);
                    } else if (downloadResult.getDownload().contains("sucess")) {
                        Yaokan.getInstance().dispatchEvent(MsgType.UpdateSuc, new YkMessage(0, "download suc", new ProgressResult(t, "100%"), t), null);
                    } else if (downloadResult.getDownload().contains("fail")) {
                        Yaokan.getInstance().dispatchEvent(MsgType.UpdateFail, new YkMessage(0, "download fail", new ProgressResult(t, "0%"), t), null);
                    } else if (downloadResult.getDownload().contains("progress")) {
                        String download = downloadResult.getDownload();
                        if (!TextUtils.isEmpty(download)) {
                            String[] split = download.split(":");
                            if (split != null && split.length == 2) {
                                Yaokan.getInstance().dispatchEvent(MsgType.UpdateProgress, new YkMessage(0, "download progress", new ProgressResult(t, split[1]), t), null);
                            }
                        }
                    }
                }
            }
        } else if (r.contains("\"type\":\"updata\"")) {
            RoomResult result = new Gson().fromJson(r, RoomResult.class);
            Yaokan.getInstance().dispatchEvent(MsgType.RoomUpdate, new YkMessage(0, "", result, t), null);
        } else if (!r.contains("{")) {
            YKTools tools = new YKTools();
            String decode = tools.decode(5, r);
            String code = decode.trim();
            if (!TextUtils.isEmpty(code)) {
                if (code.contains("\"type\":\"3\"")) {
                    GfskStatus gfskStatus = gson.fromJson(code, GfskStatus.class);
                    Yaokan.getInstance().dispatchEvent(MsgType.GfskStatus, new YkMessage(0, "", gfskStatus), null);
                } else if (!TextUtils.isEmpty(code)) {
                    // Device info must mention mac, ip and signal. A missing LED defaults to "01",
                    // and a missing voice model stores "qyv1".
                    if (code.contains("mac") && code.contains("ip") && code.contains("signal")) {
                        Logger.log(code);
                        HardInfo info = new Gson().fromJson(code, HardInfo.class);
                        if (TextUtils.isEmpty(info.getLed())) {
                            info.setLed("01");
                        }
                        // Values are kept in Hawk under keys suffixed with the upper-case MAC.
                        Hawk.put("S_RECEIVE_MODE" + info.getMac().toUpperCase(), info.getName());
                        if (TextUtils.isEmpty(info.getVoiceModel())) {
                            Hawk.put("VOICE_VERSION" + info.getMac().toUpperCase(), "qyv1");
                        } else {
                            Hawk.put("VOICE_VERSION" + info.getMac().toUpperCase(), info.getVoiceModel());
                        }
                        Yaokan.getInstance().dispatchEvent(MsgType.DeviceInfo, new YkMessage(0, new Gson().toJson(info), info, t), null);
                    }
                }
            }

        }
    }

    /**
     * Set together with setRemoteCtrl before a study result arrives; the key is not cleared when
     * the remote is.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setRemoteCtrl(RemoteCtrl remoteCtrl) {
        this.remoteCtrl = remoteCtrl;
    }

    public void addCallback(DeviceCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * Drops the device callbacks; a manager with a connection also closes it.
     */
    public void release() {
        listeners.clear();
    }

    /**
     * CtrlStatus, MPE and registration-error events dispatched after this call go to this
     * listener.
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a DeviceInfo event carrying only the JSON of a blank HardInfo, with no model object.
     */
    public void sendEmptyDeviceInfo() {
        HardInfo info = new HardInfo();
        Yaokan.getInstance().dispatchEvent(MsgType.DeviceInfo, new YkMessage(0, new Gson().toJson(info)), null);
    }
}
