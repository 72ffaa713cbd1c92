package com.android.mltcode.blecorelib.ota;

/**
 * The band's firmware and UI versions as numbers, learnt from the bind reply, for OTA checks.
 * A version text is read as its digits, e.g. "D3V1.2.60" gives 1260.
 */
public class SoftwareManager {
    private static SoftwareManager instance;
    private int version;
    private int uiVersion;

    public static synchronized SoftwareManager getInstance() {
        if (instance == null) {
            instance = new SoftwareManager();
        }
        return instance;
    }

    public static int parseVersion(String text) {
        int value = 0;
        if (text != null) {
            int start = Math.max(text.lastIndexOf('V'), text.lastIndexOf('v')) + 1;
            for (char c : text.substring(start).toCharArray()) {
                if (c >= '0' && c <= '9' && value < Integer.MAX_VALUE / 10) {
                    value = value * 10 + (c - '0');
                }
            }
        }
        return value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(int uiVersion) {
        this.uiVersion = uiVersion;
    }
}
