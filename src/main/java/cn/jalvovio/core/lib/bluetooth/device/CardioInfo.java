/*
 * Reads a lipid meter whose notifications on the fff4 characteristic carry text as space-separated
 * hex bytes. startRead clears the collected text and enables notification on the characteristic
 * and both of its descriptors. parseData turns each notification into characters and appends them
 * to rawData. Once the text contains "TC/HDL ", it pulls the quoted fields into tc, hdl_c, ldl_c
 * and tg plus three range symbols. The result is kept in the jsonObject field, so every call
 * returns the latest parsed reading, or "{}" before the first one.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血脂仪
 */

public class CardioInfo extends DeviceInfo {

    private static final String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String notifyCharUuid = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static final String descriptorUuid = "00002901-0000-1000-8000-00805f9b34fb";//描述
    private static final String descriptorUuid2 = "00002902-0000-1000-8000-00805f9b34fb";

    private String deviceName = "Cardio";

    public CardioInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public CardioInfo(Context context) {
        this(context, null);
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        // Both resets are needed: rawData grows across notifications, and tzhOk blocks parsing
        // once a full reading has been handled.
        rawData = "";
        tzhOk = false;//目前还不知道血脂数据
        // Notification is enabled on the characteristic first, then both descriptors are written.
        super.postEnableNotification(callback, serviceUuid, notifyCharUuid);
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyCharUuid, descriptorUuid);
        super.postEnableDescriptorNotification(callback, serviceUuid, notifyCharUuid, descriptorUuid2);
    }

    /**
     * Never cleared, not even by startRead, so an earlier reading is returned until a new one
     * overwrites its keys.
     */
    JSONObject jsonObject = new JSONObject();
    private String rawData = "";
    private boolean tzhOk = false;

    @Override
    public String parseData(int UUID_TYPE, String value) {
        Log.e(TAG, "parse ===== UUID_TYPE : " + UUID_TYPE);
        Log.e(TAG, "parse ===== data : " + value);
        switch (UUID_TYPE) {
            // Only type 4 is parsed; any other type returns the current jsonObject unchanged.
            case 4: {
                // Each token is read as base 16 and cast to one char. A token that is not hex,
                // such as the empty token from an empty value, throws NumberFormatException out of
                // this method.
                String[] chars = value.split(" ");
                for (int i1 = 0; i1 < chars.length; i1++) {
                    String s = chars[i1];
                    int i = Integer.parseInt(s, 16);
                    String tt = String.valueOf((char) i);
                    rawData = rawData + tt;
                }
                // Parsing happens once per startRead. Later notifications still grow rawData but
                // are not parsed again.
                if (!tzhOk && rawData.contains("TC/HDL ")) {
                    tzhOk = true;

                    // The non-greedy match takes each double-quoted segment. The quotes are
                    // stripped and a space is appended.
                    Pattern p = Pattern.compile("\"(.*?)\"");//双引号中的数据
                    Matcher m = p.matcher(rawData);
                    StringBuilder sb = new StringBuilder();
                    ArrayList<String> result = new ArrayList<>();
                    while (m.find()) {
                        String temp = m.group().trim();
                        result.add(temp.replace("\"", "") + " ");
                    }
                    // A value found in no segment stays 0, and so does its symbol.
                    float tc = 0f, hdl_c = 0f, ldl_c = 0f, tg = 0f;
                    int symbol = 0, symbol1 = 0, symbol2 = 0;
                    for (String a : result) {
                        Log.e(TAG, "tss :   " + a);
                        System.out.println("tss        " + a);
                        // Two spaces after the colon mean a number, read from after the label up
                        // to "mmol"; for example, "CHOL    :  4.52mmol/L" gives 4.52. A "<" or ">"
                        // there sets a fixed bound and sets symbol to -1 or 1. A numeric segment
                        // without "mmol" makes indexOf return -1, and substring throws.
                        if (a.contains("CHOL    :  ")) {
                            tc = Float.parseFloat(a.substring("CHOL    :  ".length(), a.indexOf("mmol")));
                        } else if (a.contains("CHOL    : <")) {
                            tc = 2.59f;
                            symbol = -1;
                        } else if (a.contains("CHOL    : >")) {
                            tc = 10.36f;
                            symbol = 1;
                        }
                        // The same scheme sets hdl_c with symbol1 and tg with symbol2.
                        if (a.contains("HDL CHOL:  ")) {
                            hdl_c = Float.parseFloat(a.substring("HDL CHOL:  ".length(), a.indexOf("mmol")));
                        } else if (a.contains("HDL CHOL: <")) {
                            hdl_c = 0.39f;
                            symbol1 = -1;
                        } else if (a.contains("HDL CHOL: >")) {
                            hdl_c = 2.59f;
                            symbol1 = 1;
                        }
                        if (a.contains("TRIG    :  ")) {
                            tg = Float.parseFloat(a.substring("TRIG    :  ".length(), a.indexOf("mmol")));
                        } else if (a.contains("TRIG    : <")) {
                            tg = 0.57f;
                            symbol2 = -1;
                        } else if (a.contains("TRIG    : >")) {
                            tg = 5.65f;
                            symbol2 = 1;
                        }
                        // LDL has no symbol, and "----" gives 0.
                        if (a.contains("CALC LDL:  ")) {
                            ldl_c = Float.parseFloat(a.substring("CALC LDL:  ".length(), a.indexOf("mmol")));
                        } else if (a.contains("CALC LDL: ----")) {
                            ldl_c = 0f;
                        }
                    }
                    try {
                        // deviceType 14 tags this JSON.
                        jsonObject.put("deviceType", 14);
                        jsonObject.put("tc", tc);
                        jsonObject.put("hdl_c", hdl_c);
                        jsonObject.put("ldl_c", ldl_c);
                        jsonObject.put("tg", tg);
                        jsonObject.put("symbol", symbol);
                        jsonObject.put("symbol1", symbol1);
                        jsonObject.put("symbol2", symbol2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }
        return jsonObject.toString();
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] values) {
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] values) {
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
    }

}
