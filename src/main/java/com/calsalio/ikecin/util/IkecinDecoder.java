/*
 * Turns a raw UDP packet into an IkecinUdpDataBean that holds a serial number and a type number.
 * It chooses between a fixed binary layout and a JSON body by the flag at byte 11. Every failure
 * path returns null instead of throwing: a short packet, an unknown flag or an unparsable payload.
 * Callers must therefore check for null. A main method runs the decoder on one built-in sample
 * packet and prints the result.
 */
package com.calsalio.ikecin.util;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.module.util.Logc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IkecinDecoder {
    public static IkecinUdpDataBean decodePacket(byte[] data) {
        if (data == null) {
            return null;
        }
        // Both layouts need at least 24 bytes, 12 header bytes plus room for the 12-byte serial,
        // so a JSON packet shorter than that is also rejected.
        if (data.length < 24) {
            return null;
        }
        // byte 11 selects the payload format that follows from byte 12 on
        byte state = data[11];
        if (state == 0x02) {
            // fixed 12-byte serial number; its sixth character is the type digit
            byte[] snByte = Arrays.copyOfRange(data, 12, 24);
            IkecinUdpDataBean bean = new IkecinUdpDataBean();
            bean.setSn(new String(snByte));
            // Integer.valueOf throws NumberFormatException if that character is not a digit, and
            // the packet is then treated as unreadable.
            try {
                // Appending "" turns the char into a one-character string; a serial whose sixth
                // byte is '7' yields std_type 7.
                bean.setStd_type(Integer.valueOf((char) snByte[5] + ""));
            } catch (NumberFormatException e) {
                return null;
            }
            Logc.debug("<<<<<.>>>>>2>decode:" + bean.toString());
            return bean;
        } else if (state == 0x01) {
            // UTF-8 JSON payload with "sn" and "std_type"
            byte[] hosByte = Arrays.copyOfRange(data, 12, data.length);
            try {
                String infoJsonStr = new String(hosByte, "utf-8");
                JSONObject object = new JSONObject(infoJsonStr);
                // getString and getInt throw JSONException when a key is missing or cannot be
                // converted, and the catch below turns that into null.
                String sn = object.getString("sn");
                int std_type = object.getInt("std_type");
                IkecinUdpDataBean bean = new IkecinUdpDataBean(sn, std_type);
                Logc.debug(">>>>>1>decode:" + bean.toString());
                return bean;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Any flag other than 0x01 or 0x02 yields null.
            return null;
        }
    }

    public static void main(String[] args) {
        byte[] bs = {24, 0, 0, 0, 0, 0, 0, 0, 6, 0, 1, 2, 56, 53, 48, 49, 48, 48, 48, 48, 52, 53, 52, 52, 123, 34, 116, 121, 112, 101, 34, 58, 50, 55, 44, 34, 115, 117, 98, 116, 121, 112, 101, 34, 58, 48, 125, 0};

        IkecinUdpDataBean decodePacket = IkecinDecoder.decodePacket(bs);
        System.out.println(decodePacket.toString());
    }
}
