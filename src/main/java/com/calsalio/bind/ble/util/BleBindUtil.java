package com.calsalio.bind.ble.util;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.module.bean.ModuleBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Rules of the BLE bind scan: the product's scan rule, name matching, and which modules carry no HeT
 * advertisement data.
 */
public class BleBindUtil {

    /**
     * BLE+Wi-Fi combo modules: their advertisement holds no HeT manufacturer record, so it is not parsed.
     */
    private static final int[] NO_HET_ADVERTISEMENT = {64, 310};

    /**
     * The product's broadcast name field holds either a plain name or a JSON scan rule
     * ({"version":1,"broadcastPattern":"het-.*","type":0,"nomac":0}). Null for a plain name or a broken rule.
     */
    public static RuleModel parseRule(String radioCastName) {
        if (TextUtils.isEmpty(radioCastName) || !radioCastName.trim().startsWith("{")) {
            return null;
        }
        try {
            return new Gson().fromJson(radioCastName, RuleModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whether the advertised name matches the rule's pattern, a regular expression taken case-insensitively; a
     * pattern that is no valid expression matches as a name prefix.
     */
    public static boolean matchName(String name, String pattern) {
        if (name == null || pattern == null) {
            return false;
        }
        try {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(name).matches();
        } catch (PatternSyntaxException e) {
            return name.toLowerCase().startsWith(pattern.toLowerCase());
        }
    }

    public static boolean isSpecialModule(int moduleId) {
        for (int id : NO_HET_ADVERTISEMENT) {
            if (id == moduleId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExcludedModule(int moduleId) {
        return isSpecialModule(moduleId);
    }

    /**
     * A device matched by name carries no type in it: it takes the type and subtype of the product being added.
     */
    public static void fillDeviceInfo(BelDetailBean device, ModuleBean module) {
        if (device == null || module == null) {
            return;
        }
        if (TextUtils.isEmpty(device.getDevTypeId())) {
            device.setDevTypeId(String.valueOf(module.getDevType()));
        }
        if (TextUtils.isEmpty(device.getDevSubTypeId())) {
            device.setDevSubTypeId(String.valueOf(module.getDevSubType()));
        }
    }

    /**
     * A device found by its advertised name becomes the device being added: the module bean takes its MAC (and
     * its type, where it advertises one) and carries it as its module.
     */
    public static void parseData(BelDetailBean device, ModuleBean module) {
        if (device == null || module == null) {
            return;
        }
        module.setDevMacAddr(device.getMac() == null ? "" : device.getMac().toUpperCase());
        try {
            if (!TextUtils.isEmpty(device.getDevTypeId())) {
                module.setDevType(Integer.parseInt(device.getDevTypeId()));
            }
            if (!TextUtils.isEmpty(device.getDevSubTypeId())) {
                module.setDevSubType(Integer.parseInt(device.getDevSubTypeId()));
            }
        } catch (NumberFormatException ignored) {
            // a name-derived type that is no number leaves the product's own type
        }
        module.setModule(device);
    }
}
