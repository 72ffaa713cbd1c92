/*
 * Converts strings to and from spaced uppercase hex text and builds fixed byte frames, one of them
 * stamped with the current time, as uppercase hex strings.
 */
package com.quaridor;

public class ZDataUtil {

    public static String stringToHex(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // getBytes uses the platform default charset, so non-ASCII text gives different bytes on
        // different platforms. For example, "AB" becomes "41 42".
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
            sb.append(' ');
        }
        // trim drops only the final trailing space, leaving one space between pairs.
        return sb.toString().trim();
    }

    /**
     * 十六进制转字符串
     */
    public static String hexToString(String hexString) {
        String result = "";
        char[] hexs = hexString.toCharArray();
        // Input must be uppercase hex with no spaces, so output from stringToHex needs its spaces
        // removed first. An odd final character is ignored.
        byte[] bytes = new byte[hexString.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = "0123456789ABCDEF".indexOf(hexs[2 * i]) * 16 + "0123456789ABCDEF".indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }

        result = new String(bytes);

        return result;
    }


    public static String buildTimeFrame(int id){
        String time = ZTimeTool.formatCurrentTime("yy-MM-dd-HH-mm-ss");
        String[] split = time.split("-");
        // If the formatted time does not split into six fields, the empty string is returned.
        if(split.length==6){
            int year=Integer.parseInt(split[0]);
            int month=Integer.parseInt(split[1]);
            int day=Integer.parseInt(split[2]);
            int hour=Integer.parseInt(split[3]);
            int sec=Integer.parseInt(split[4]);
            int millSec=Integer.parseInt(split[5]);
            int sum=90+10+id+year+month+day+hour+sec+millSec+2;
            // The checksum is reduced with % 255 only when it exceeds 255.
            if(sum>255){
                sum=sum%255;
            }
            byte[]send=new byte[]{(byte) 90,(byte) 10,(byte) id,(byte) year,(byte) month,(byte) day,(byte) hour,(byte) sec,(byte) millSec,(byte) sum};
            String s = ZHexUtil.bytesToHex(send);
            return s.toUpperCase();
        }
        return "";

    }
    public static String buildDefaultFrame(){
        // A fixed six-byte frame that does not depend on time or input.
        byte[]send=new byte[]{(byte) 90,(byte) 6,(byte) 1,(byte) 0,(byte) 0,(byte) 92};
        String s = ZHexUtil.bytesToHex(send);
        return s.toUpperCase();
    }
 }
