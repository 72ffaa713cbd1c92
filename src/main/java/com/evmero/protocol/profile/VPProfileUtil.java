/*
 * Turns an incoming characteristic value into a string action key and tells whether a key belongs
 * to a known set. resolveActionKey checks the characteristic UUID first. It then either handles a
 * password-prefixed reply by its byte 3 or looks up the first byte in codeToActionMap, which is
 * built once when the class loads. isKnownAction checks a key against a list built on its first
 * call. Extending VPProfile lets the code use its codes and keys without qualification.
 */
package com.evmero.protocol.profile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VPProfileUtil extends VPProfile {

    static Map<Byte, String> codeToActionMap = buildCodeMap();
    static List<String> knownActions;
    private static final String UTIL_TAG = "VPProfileUtil";

    public static String resolveActionKey(UUID characreristicUUID, byte[] value) {
        String actionKey = "";
        // Values from any other characteristic return "". A value from an accepted characteristic
        // must have at least one byte, or value[0] throws ArrayIndexOutOfBoundsException.
        if (characreristicUUID.equals(DEVICE_DATA_UUID) || characreristicUUID.equals(DEVICE_NOTIFY_UUID)
                || characreristicUUID.equals(SUB_DATA_UUID)) {
            if (value[0] != PWD_PREFIX_CODE) {
                actionKey = lookupActionName(value[0]);
            } else {
                // Password replies need four bytes. Byte 3 of 0x00, 0x01 or 0x06 gives
                // PWD_CONFIRM_KEY, 0x02 or 0x03 gives PWD_MODIFY_KEY, and any other value leaves
                // "". For example, A1 xx xx 02 resolves to the modify key.
                if (value.length < 4) {
                    return "";
                }
                if (value[3] == 0x00 || value[3] == 0x01 || value[3] == 0x06) {
                    actionKey = PWD_CONFIRM_KEY;
                } else if (value[3] == 0x02 || value[3] == 0x03) {
                    actionKey = PWD_MODIFY_KEY;
                }
            }
        }
        return actionKey;
    }

    private static String lookupActionName(byte code) {
        // The byte is boxed to Byte for the lookup. A code with no entry yields null, which
        // becomes "unkonw action" and so differs from the "" returned for a rejected
        // characteristic.
        String actionName = codeToActionMap.get(code);
        actionName = TextUtils.isEmpty(actionName) ? "unkonw action" : actionName;
        return actionName;
    }

    private static Map<Byte, String> buildCodeMap() {
        // The raw map receives the byte constants boxed as Byte, which matches lookupActionName. A
        // code declared as int would be boxed to Integer and never match. The codes are distinct,
        // so no entry overwrites another.
        Map actionMap = new HashMap();

        actionMap.put(READ_BATTERY_SLEEP_CODE, READ_BATTERY_SLEEP_KEY);

        actionMap.put(READ_BATTERY_ORIGINAL_CODE, READ_BATTERY_ORIGINAL_KEY);

        actionMap.put(LONG_SEAT_CODE, LONG_SEAT_KEY);

        actionMap.put(ALARM_CODE, ALARM_KEY);

        actionMap.put(NIGHT_TURN_CODE, NIGHT_TURN_KEY);

        actionMap.put(READ_BATTERY_CODE, READ_BATTERY_KEY);

        actionMap.put(BP_MODEL_SETTING_CODE, BP_MODEL_SETTING_KEY);

        actionMap.put(PHONE_MESSAGE_CODE, PHONE_MESSAGE_KEY);

        actionMap.put(DEVICE_FUNCTION_CODE, DEVICE_FUNCTION_KEY);

        actionMap.put(DEVICE_NUMBER_CODE, DEVICE_NUMBER_KEY);

        actionMap.put(HEART_READ_CODE, HEART_READ_KEY);

        actionMap.put(READ_CURRENT_SPORT_CODE, READ_CURRENT_SPORT_KEY);

        actionMap.put(READ_SPORT_MODEL_CODE, READ_SPORT_MODEL_KEY);

        actionMap.put(BP_CODE, BP_KEY);

        actionMap.put(PERSON_INFO_CODE, PERSON_INFO_KEY);

        actionMap.put(DRINK_CODE, DRINK_KEY);

        actionMap.put(SEND_CONTENT_CODE, SEND_CONTENT_KEY);

        actionMap.put(DEVICE_MSG_CODE, DEVICE_MSG_KEY);

        actionMap.put(FIND_WATCH_BY_PHONE_CODE, FIND_WATCH_BY_PHONE_KEY);

        actionMap.put(DISCONNECT_WATCH_CODE, DISCONNECT_WATCH_KEY);

        actionMap.put(CHECK_WEAR_CODE, CHECK_WEAR_KEY);

        actionMap.put(OAD_CMD_CODE, OAD_CMD_KEY);

        actionMap.put(CUSTOM_SETTING_CODE, CUSTOM_SETTING_KEY);

        actionMap.put(TAKE_PHOTO_CODE, TAKE_PHOTO_KEY);

        actionMap.put(FIND_PHONE_BY_WATCH_CODE, FIND_PHONE_BY_WATCH_KEY);

        actionMap.put(CHANGE_LANGUAGE_CODE, CHANGE_LANGUAGE_KEY);

        actionMap.put(SPO2H_READ_CODE, SPO2H_READ_KEY);

        actionMap.put(FATIGUE_READ_CODE, FATIGUE_READ_KEY);

        actionMap.put(WOMEN_MENSE_SETTING_CODE, WOMEN_MENSE_SETTING_KEY);

        actionMap.put(COUNT_DOWN_CODE, COUNT_DOWN_KEY);

        actionMap.put(MULTI_ALARM_CODE, MULTI_ALARM_KEY);

        actionMap.put(HEART_WARNING_CODE, HEART_WARNING_KEY);

        actionMap.put(SCREEN_LIGHT_CODE, SCREEN_LIGHT_KEY);

        actionMap.put(SCREEN_STYLE_CODE, SCREEN_STYLE_KEY);

        actionMap.put(SPORT_MODEL_ORIGIN_CODE, SPORT_MODEL_ORIGIN_KEY);

        actionMap.put(READ_BATTERY_SPO2H_CODE, READ_BATTERY_SPO2H_KEY);

        actionMap.put(SPORT_MODEL_OPENCLOSE_CODE, SPORT_MODEL_OPENCLOSE_KEY);

        actionMap.put(SPORT_MODEL_CRC_CODE, SPORT_MODEL_CRC_KEY);

        actionMap.put(ALL_SETTING_CODE, ALL_SETTING_KEY);

        actionMap.put(HRV_ORIGIN_CODE, HRV_ORIGIN_KEY);

        return actionMap;
    }

    public static boolean isKnownAction(String key) {
        // The list is built on the first call only and then kept in the static field.
        if (knownActions == null) {
            knownActions = buildKnownActions();
        }
        // A linear contains check. Keys that resolveActionKey can return but that are not in the
        // list, such as HRV_ORIGIN_KEY for 0xD9 or DEVICE_NUMBER_KEY, give false, as do "" and
        // "unkonw action".
        return knownActions.contains(key);
    }

    private static List<String> buildKnownActions() {
        List<String> actionList = new ArrayList<String>();
        actionList.add(PWD_CONFIRM_KEY);
        actionList.add(PWD_MODIFY_KEY);

        actionList.add(DEVICE_FUNCTION_KEY);
        actionList.add(DEVICE_MSG_KEY);

        actionList.add(HEART_READ_KEY);
        actionList.add(BP_KEY);
        actionList.add(BP_MODEL_SETTING_KEY);
        actionList.add(READ_CURRENT_SPORT_KEY);
        actionList.add(READ_BATTERY_KEY);
        actionList.add(TAKE_PHOTO_KEY);

        actionList.add(ALARM_KEY);
        actionList.add(PERSON_INFO_KEY);
        actionList.add(LONG_SEAT_KEY);
        actionList.add(CHANGE_LANGUAGE_KEY);
        actionList.add(NIGHT_TURN_KEY);
        actionList.add(CUSTOM_SETTING_KEY);

        actionList.add(FIND_WATCH_BY_PHONE_KEY);
        actionList.add(HEART_WARNING_KEY);
        actionList.add(SPO2H_READ_KEY);
        actionList.add(FATIGUE_READ_KEY);
        actionList.add(DRINK_KEY);
        actionList.add(FIND_PHONE_BY_WATCH_KEY);

        actionList.add(DEVICE_MSG_KEY);
        actionList.add(WOMEN_MENSE_SETTING_KEY);
        actionList.add(COUNT_DOWN_KEY);
        actionList.add(SCREEN_LIGHT_KEY);
        actionList.add(SCREEN_STYLE_KEY);
        actionList.add(CHECK_WEAR_KEY);
        actionList.add(READ_SPORT_MODEL_KEY);
        actionList.add(SPORT_MODEL_OPENCLOSE_KEY);

        actionList.add(PHONE_MESSAGE_KEY);

        actionList.add(ALL_SETTING_KEY);

        return actionList;
    }
}
