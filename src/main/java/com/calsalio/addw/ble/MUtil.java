/*
 * Builds Wi-Fi provisioning payloads and reads device type codes from device names.
 * buildSmartConfigData hands its arguments to ModuleUtil.buildWifiPayload, while buildBindPayload
 * packs a header byte, two length bytes and the raw SSID and password bytes itself. isSameDevice
 * and parseDeviceType compare or fill the devType/devSubType pair of a ModuleBean.
 */
package com.calsalio.addw.ble;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.nio.ByteBuffer;

public class MUtil {
    public static byte[] buildSmartConfigData(Activity mContext, String randoms, String ssid, String password, byte hostType) {
        Logc.debug("randoms:" + randoms + ",ssid:" + ssid + ",password:***" + ",hostType:" + hostType
                + "," + (hostType == 0 ? "正式环境" :
                hostType == 1 ? "预发布" : "测试环境"));
        return ModuleUtil.buildWifiPayload(mContext, randoms, ssid, password, hostType);
    }


    public static byte[] buildBindPayload(Activity activity, String randoms, String ssid, String password, byte hostType, String appid, String appsecert) {
        Logc.debug("=randoms:" + randoms + ",ssid:" + ssid + ",password:***" + ",hostType:" + hostType
                + "," + (hostType == 0 ? "正式环境" :
                hostType == 1 ? "预发布" : "测试环境"));


        int securityTypeForSsid = ModuleUtil.getSecurityTypeForSsid(activity, ssid);

        // First byte: host type in the high nibble, security type in the low bits
        byte hex_sec_type = (byte) securityTypeForSsid;
        // Example: hostType 1 shifts to 0x10, and with a security type of 3 the header is 0x13;
        // both values stay separate only while the security type fits in four bits.
        hostType = (byte) (hostType << 4);
        byte temp = (byte) (hex_sec_type | hostType);

        // getBytes uses the default charset, so the lengths count encoded bytes rather than
        // characters, and each length is written as a single byte.
        int ssid_len = ssid.getBytes().length;
        int password_len = password == null ? 0 : password.getBytes().length;
        // Example: ssid "ab" and password "123" give size 8 and bytes 13 02 03 61 62 31 32 33 with
        // the header above; a null password gives length 0 and no password bytes.
        int size = 3 + ssid_len + password_len;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.put(temp);
        buffer.put((byte) ssid_len);
        buffer.put((byte) password_len);
        buffer.put(ssid.getBytes());
        if (password != null)
            buffer.put(password.getBytes());
        buffer.flip();


        // The buffer is filled exactly to capacity, so array() returns the whole payload; flip
        // does not change the backing array.
        return buffer.array();
    }


    /**
     * 判断单个具体设备产品标识是否相同
     *
     * @param dev1 设备1
     * @param dev2 设备2
     * @return 设备标识是否相同
     */
    public static boolean isSameDevice(ModuleBean dev1, ModuleBean dev2) {
        // Two null beans also count as not the same device.
        if (dev1 == null || dev2 == null) {
            return false;
        }
        return dev1.getDevType() == dev2.getDevType() &&
                dev1.getDevSubType() == dev2.getDevSubType();
    }


    /**
     * 解析devName得到设备类型与子类型
     *
     * @param devName
     * @return 解析是否成功
     */
    public static boolean parseDeviceType(ModuleBean nDevice, String devName) {
        if (TextUtils.isEmpty(devName)) {
            return false;
        }

        String[] split = devName.split("_");
        if (split == null || split.length <= 1) {//设备格式不正确
            return false;
        }

        String typeStr = split[1];
        if (typeStr.length() < 6) {
            return false;
        }

        // Example: devName "X_0A1B02" gives typeStr "0A1B02", devType 0x0A1B = 2587 and devSubType
        // 0x02 = 2; characters after the sixth are ignored.
        String devTypeStr = typeStr.substring(0, 4);
        String devSubTypeStr = typeStr.substring(4, 6);
        try {
            // Both values are parsed before either setter runs, so a non-hex code returns false
            // and leaves nDevice unchanged.
            int devType = Integer.parseInt(devTypeStr, 16);
            int devSubType = Integer.parseInt(devSubTypeStr, 16);
            nDevice.setDevType(devType);
            nDevice.setDevSubType(devSubType);
            return true;
        } catch (Exception e) {
            Logc.trace("uu==== parseDeviceType:" + devName + " exception:" + e.getMessage());
            return false;
        }
    }
}
