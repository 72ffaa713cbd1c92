/*
 * Accepts devices whose name fully matches a pattern. By default the pattern allows only
 * characters from 0x00 to 0xFF, and setNameRegex replaces it unless the text is null or empty.
 * Devices with no name are always rejected.
 */
package com.alvalin.blecore.scan;

import android.text.TextUtils;

import com.alvalin.blecore.model.BluetoothLeDevice;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanRssiFilterDevice extends ScanBase {

    private String nameRegex;
    private Pattern pattern = Pattern.compile("^[\\x00-\\xff]*$");
    private Matcher matcher;

    public ScanRssiFilterDevice(IScanCallback callback) {
        super(callback);
    }

    public ScanRssiFilterDevice setNameRegex(String nameRegex) {
        this.nameRegex = nameRegex;
        if (!TextUtils.isEmpty(this.nameRegex)) {
            pattern = Pattern.compile(this.nameRegex);
        }

        return this;
    }

    @Override
    public BluetoothLeDevice filter(BluetoothLeDevice device) {
        String name = device.getName();
        if (name != null) {
            // matches requires the whole name to fit the pattern, not just a part of it.
            matcher = pattern.matcher(name);
            if (matcher.matches()) {
                return device;
            }
        }

        return null;
    }
}
