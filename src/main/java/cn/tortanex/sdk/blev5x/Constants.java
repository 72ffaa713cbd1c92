/*
 * Holds the BleSdk debug-logging switch and the result key BooleanCodec uses.
 */
package cn.tortanex.sdk.blev5x;

public class Constants {
    public static boolean debugLog = true;

    public static class Key {
        public static final String result = "Result";
    }

}
