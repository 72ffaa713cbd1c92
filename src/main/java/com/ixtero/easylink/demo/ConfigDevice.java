/*
 * Holds shared settings for device setup: the accepted type codes with a check against them, two
 * port numbers, an integer code, intent extra keys, an activity class name and a broadcast action
 * string.
 */
package com.ixtero.easylink.demo;

public class ConfigDevice {
    public static final String[] validTypeCodes = {
            "1", "2", "9"
    };
    public static final int defaultPort = 30005;

    public static final int alternatePort = 30006;


    public static final int ackCode = 110101;
    public static final String fromSoftApExtra = "from_soft_ap";
    public static final String fromDeviceConnectExtra = "from_device_connect";
    public static final String unusedWifiIdExtra = "wifiId_unuseful";
    public static final String wifiIdExtra = "wifiId";
    public static final String wgDeviceIdExtra = "wgDeviceId";
    public static final String htmlActivityClassName = "com.ixtero.easylink.hiscontrol.deviceadd.MyDeviceHTMLActivity";

    public static final int typeOne = 1;

    public static final int typeTwo = 2;

    public static final int typeNine = 9;

    /**
     * Compares each entry ignoring case, so "2" passes and "3" fails. A null type throws
     * NullPointerException at the first comparison.
     */
    public static boolean isValidType(String type) {
        for (int i = 0; i < validTypeCodes.length; i++) {
            if (type.equalsIgnoreCase(validTypeCodes[i])) {
                return true;
            }
        }
        return false;
    }

    public static String wifiChangeAction = "WIFI_CHANGE";
}
