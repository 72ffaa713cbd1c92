package com.calsalio.device.language;

import android.text.TextUtils;

/**
 * Where the app plugs in its translations for the device screens' texts (room names, prompts).
 */
public class HeTDeviceLanguageSDK {
    private static volatile HeTDeviceLanguageSDK instance;
    private ITranslator translator;

    public interface ITranslator {
        String translate(String text);
    }

    public static HeTDeviceLanguageSDK getInstance() {
        if (instance == null) {
            synchronized (HeTDeviceLanguageSDK.class) {
                if (instance == null) {
                    instance = new HeTDeviceLanguageSDK();
                }
            }
        }
        return instance;
    }

    /** Null turns translation off. */
    public void setTranslator(ITranslator translator) {
        this.translator = translator;
    }

    /**
     * The translation of a text, or null when there is no translator or nothing to translate.
     */
    public String transDevName(String text) {
        if (translator == null || TextUtils.isEmpty(text)) {
            return null;
        }
        return translator.translate(text);
    }
}
