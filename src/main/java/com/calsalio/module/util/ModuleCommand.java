/*
 * Builds the binary connect packet sent to a device module, in one of two layouts. In the 5A
 * layout buildConnectPacket calls encodeKeyIpPort, which writes the key, then the server IPv4
 * address, then the port. In the other layout it calls encodeIpPortKeyLastByte, which writes the
 * address, the port, the key and one extra byte. That byte comes from getBindLastByte, which takes
 * the last octet of the device IP through isValidIp, getLastIpByte and ipToBytes. Every multi-byte
 * field is big-endian because DataOutputStream writes it that way.
 */
package com.calsalio.module.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleCommand {

    /**
     * Output is the key bytes, four address bytes, then the port as two big-endian bytes, so a
     * 16-byte key gives a 22-byte packet. The ip must have at least four dot-separated numeric
     * parts, or parsing throws.
     */
    public static byte[] encodeKeyIpPort(String ip, short port, byte[] key) throws IOException {
        //目标ip
        byte[] dstIp = new byte[4];

        // Each octet keeps only its low 8 bits, so "192" is stored as the signed byte -64 (0xC0).
        String[] ipStr = ip.split("\\.");
        dstIp[0] = (byte) (Integer.parseInt(ipStr[0]) & 0xff);
        dstIp[1] = (byte) (Integer.parseInt(ipStr[1]) & 0xff);
        dstIp[2] = (byte) (Integer.parseInt(ipStr[2]) & 0xff);
        dstIp[3] = (byte) (Integer.parseInt(ipStr[3]) & 0xff);

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        //用户秘钥
        dos.write(key);
        //目标ip地址
        dos.write(dstIp);
        //端口 2b
        dos.writeShort(port);
        byte[] req = bo.toByteArray();

        bo.close();
        dos.close();

        return req;
    }

    /**
     * Same fields as encodeKeyIpPort in a different order: address, port, key, then lastByte, so
     * the length is key length plus 7.
     */
    public static byte[] encodeIpPortKeyLastByte(String ip, short port, byte[] key, byte lastByte) throws NumberFormatException, IOException {
        //目标ip
        byte[] dstIp = new byte[4];

        String[] ipStr = ip.split("\\.");
        dstIp[0] = (byte) (Integer.parseInt(ipStr[0]) & 0xff);
        dstIp[1] = (byte) (Integer.parseInt(ipStr[1]) & 0xff);
        dstIp[2] = (byte) (Integer.parseInt(ipStr[2]) & 0xff);
        dstIp[3] = (byte) (Integer.parseInt(ipStr[3]) & 0xff);

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        //目标ip地址
        dos.write(dstIp);
        //端口 2b
        dos.writeShort(port);
        //用户秘钥
        dos.write(key);
        dos.writeByte(lastByte);

        byte[] req = bo.toByteArray();

        bo.close();
        dos.close();

        return req;
    }

    public static byte getBindLastByte(String ip) {
        byte lastByte = 0;
        if (!TextUtils.isEmpty(ip) && isValidIp(ip)) {
            lastByte = getLastIpByte(ip.trim());
            Logc.info("待绑定设备IP:" + ip + " lastByte=" + lastByte);
        }
        return lastByte;
    }

    public static byte getLastIpByte(String ipAdd) {
        byte last = 0;
        byte[] bytes = ipToBytes(ipAdd);
        if (bytes.length >= 4) {
            last = bytes[3];
        }

        return last;
    }

    /**
     * Always returns four bytes. With fewer than four parts, the missing positions stay zero.
     * Values above 127 wrap to negative bytes.
     */
    public static byte[] ipToBytes(String ipAdd) {
        byte[] ret = new byte[4];
        String[] ipStr = ipAdd.split("\\.");
        for (int i = 0; i < ipStr.length; i++) {
            ret[i] = (byte) Integer.parseInt(ipStr[i]);
        }
        return ret;
    }

    /**
     * The first octet must be 1–255 with no leading zero. The other three may be 0–255, and a
     * one-digit value may have one or two leading zeros, as in "01" or "001". Surrounding spaces
     * make the match fail.
     */
    public static boolean isValidIp(String ipAddress) {
        if (ipAddress != null && !ipAddress.equalsIgnoreCase("")) {
            String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])"
                    + "\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
                    + "\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
                    + "\\.(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(ipAddress);
            return matcher.matches();
        } else {
            return false;
        }
    }

    /**
     * The devId argument is parsed as an IPv4 address for the last byte; an invalid one yields 0.
     * The user key is encoded with the platform default charset.
     */
    public static byte[] buildConnectPacket(String devId, String serverIp, short serverPort, String userKey,boolean is5AProtocol)
            throws IOException {
        byte[] output = null;
        if(is5AProtocol) {
            output = ModuleCommand.encodeKeyIpPort(serverIp, serverPort, userKey.getBytes());
        }else{
            output = ModuleCommand.encodeIpPortKeyLastByte(serverIp, serverPort, userKey.getBytes(),
                    ModuleCommand.getBindLastByte(devId));
        }
        return output;
    }

}
