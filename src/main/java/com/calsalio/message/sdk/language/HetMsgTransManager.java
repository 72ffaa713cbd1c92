package com.calsalio.message.sdk.language;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Translations of message texts that the cloud sends in one language (titles, descriptions, product names):
 * the app hands in its table; translate gives the translated text or the text itself, getTranslation the
 * translated text or null.
 */
public class HetMsgTransManager {

    private static final HetMsgTransManager INSTANCE = new HetMsgTransManager();

    private final Map<String, String> translations = new HashMap<>();

    public static HetMsgTransManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setTranslations(Map<String, String> table) {
        translations.clear();
        if (table != null) {
            translations.putAll(table);
        }
    }

    public synchronized String getTranslation(String text) {
        return TextUtils.isEmpty(text) ? null : translations.get(text);
    }

    public String translate(String text) {
        String t = getTranslation(text);
        return TextUtils.isEmpty(t) ? text : t;
    }
}
