/*
 * Holds Bluetooth service and characteristic UUID strings and hex command strings as static fields
 * for other classes to read.
 */
package com.quaridor;

public class Contast {

    // 蓝牙服务与特征的UUID
    public static String serviceUuidA = "00001000-0000-1000-8000-00805f9b34fb";
    /**
     * The UUID fields are not final, so any class can reassign them at run time. The command
     * strings below are final constants.
     */
    public static String serviceUuidB ="00001001-0000-1000-8000-00805f9b34fb";
    public static String serviceUuidC ="00001002-0000-1000-8000-00805f9b34fb";

    public static String serviceUuidD ="0000ffb0-0000-1000-8000-00805f9b34fb";
    public static String serviceUuidE ="0000ffb1-0000-1000-8000-00805f9b34fb";
    public static String serviceUuidF ="0000ffb2-0000-1000-8000-00805f9b34fb";

    // 命令字符串
    public static final String commandFirst="5A0B050E0B080C12A90000";

    public static final String commandSecond="5A0A001005020F213BE8";

    public static final String commandThird="5A0A011005020F213BE9";

    /**
     * The two literals join into one constant string, the same length as the commands next to it.
     */
    public static final String commandFourth="5A0A021005" +
            "020F213BEA";

    public static final String commandFifth="5A0A031005020F213BEB";

    public static final String commandSixth="5A0A051005020F213BED";

}
