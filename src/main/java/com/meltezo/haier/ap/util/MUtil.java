/*
 * Supports pairing a device over its access point in three ways. It compares device type pairs,
 * reads type and subtype from an SSID into a ModuleBean, and builds the Wi-Fi configuration packet
 * as raw bytes in a fixed field order. sendWifiConfig only logs its inputs and hands them to
 * ModuleUtil.buildWifiPayload.
 */
package com.meltezo.haier.ap.util;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MUtil {
    public static boolean isSameDeviceType(ModuleBean moduleBean1, ModuleBean moduleBean2) {
        if (moduleBean1 == null || moduleBean2 == null) {
            return false;
        }

        // Two beans match only when both type and subtype are equal; a null on either side never
        // matches.
        return moduleBean1.getDevType() == moduleBean2.getDevType()
                && moduleBean1.getDevSubType() == moduleBean2.getDevSubType();
    }


    public static boolean parseDeviceType(ModuleBean moduleBean, String wifiSsid) {
        if (TextUtils.isEmpty(wifiSsid))
            return false;


        // Only the second underscore piece is read. With the example below, typeStr is
        // "001a05ABC1234", so devType is 0x001a = 26 and devSubType is 0x05 = 5.
        String[] ssidSplits = wifiSsid.split("_");
        // DSB_001a05ABC1234
        if (ssidSplits != null && ssidSplits.length > 1) {
            // 分解
            String typeStr = ssidSplits[1];
            if (typeStr.length() < 6)
                return false;

            String subStr = typeStr.substring(0, 4);
            String subStrSub = typeStr.substring(4, 6);

            // The bean is changed only after both parses succeed. Non-hex text, or a null
            // moduleBean, lands in the catch and returns false.
            try {
                int devType = Integer.parseInt(subStr, 16);
                int devSubType = Integer.parseInt(subStrSub, 16);

                moduleBean.setDevType(devType);
                moduleBean.setDevSubType(devSubType);

                return true;
            } catch (Exception e) {
                Logc.debug("uu==== parseDeviceType:" + wifiSsid + " exception:" + e.getMessage());
                return false;
            }
        }

        return false;
    }


    public static byte[] buildConfigPacket(final Activity activity, String randomNumStr, String ssid,
                                           String password, byte hostType, String uid, String hostId) {
        // 8字节随机数+编码方式+Wi-Fi名称长度+Wi-Fi密码长度+Wi-Fi名称+Wi-Fi密码+uid长度+hostId长度+uid+hostId
        Logc.debug("=randoms:" + randomNumStr + "," +
                "ssid:" + ssid + "," +
                "password:" + (password == null ? null : "******") + "," +
                "hostType:" + hostType + "," + (hostType == 0 ? "正式环境" : hostType == 1 ? "预发布" : "测试环境")
        );

        int codeType = ModuleUtil.getSecurityTypeForSsid(activity, ssid);
        int ssid_len = ssid.getBytes().length;
        int pwd_len = password == null ? 0 : password.getBytes().length;
        int uid_len = uid.length();
        int hostId_len = hostId.length();

        // The size sums 8 random bytes, 1 encoding byte, four 1-byte length fields, and the SSID,
        // password, uid and hostId bytes. randomNumStr must encode to exactly 8 bytes, and uid and
        // hostId must be single-byte text, because their lengths are counted in characters.
        // Otherwise put throws BufferOverflowException or leaves zero bytes at the end.
        ByteBuffer byteBuffer = ByteBuffer.allocate(ssid_len + pwd_len + 2 + 8 + 1 + uid_len + hostId_len + 2);
        //  1.将随机数加入包中
        byteBuffer.put(randomNumStr.getBytes());

        //  2.加入编码方式，hostType占高4位
        byte valByte = (byte) ((hostType << 4) | codeType);
        // hostType fills the high nibble and codeType the low one, so hostType 1 with codeType 2
        // gives 0x12. A codeType above 15 overlaps the hostType bits.
        byteBuffer.put(valByte);

        //  4.将SSID字节长度加入包中
        byteBuffer.put((byte) ssid_len);
        //  5.将密码字节长度加入包中，若密码为空，则密码长度为0。
        byteBuffer.put((byte) pwd_len);
        //  6.将SSID加入包中
        byteBuffer.put(ssid.getBytes());
        //  7.若密码不为空，加入密码到数据包，否则跳过
        if (password != null)
            byteBuffer.put(password.getBytes());
        // As with the SSID and password lengths, each length byte keeps the value modulo 256, so a
        // 300-byte field is recorded as 44.
        byteBuffer.put((byte) uid_len);
        byteBuffer.put((byte) hostId_len);
        byteBuffer.put(uid.getBytes());
        byteBuffer.put(hostId.getBytes());

        ((Buffer) byteBuffer).flip();

        // array() returns the whole backing array regardless of the flipped limit, so the result
        // is exactly the allocated size.
        return byteBuffer.array();
    }


    public static byte[] sendWifiConfig(final Activity activity, String randomNumStr, String ssid,
                                        String password, byte hostType) {
        // The password is masked in the log. hostType 0 is labelled production, 1 pre-release, and
        // any other value test.
        Logc.debug("randoms:" + randomNumStr + "," +
                "ssid:" + ssid + "," +
                "password:" + (password == null ? null : "******") + "," +
                "hostType:" + hostType + "," + (hostType == 0 ? "正式环境" : hostType == 1 ? "预发布" : "测试环境")
        );
        return ModuleUtil.buildWifiPayload(activity, randomNumStr, ssid, password, hostType);
    }
}
