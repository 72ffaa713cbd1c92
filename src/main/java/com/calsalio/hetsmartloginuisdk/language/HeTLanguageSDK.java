/*
 * Lets the host app plug in a translator for agreement text. The app registers an
 * IAgreementListener on the shared instance, and getAgreementText passes strings through it.
 */
package com.calsalio.hetsmartloginuisdk.language;

import android.text.TextUtils;

/**
 * 暴露给APP设置多语言的入口
 */
public class HeTLanguageSDK {

    private static HeTLanguageSDK instance;

    private IAgreementListener agreementListener;

    public static HeTLanguageSDK getInstance() {
        if (instance == null) {
            synchronized (HeTLanguageSDK.class) {
                if (instance == null) {
                    instance = new HeTLanguageSDK();
                }
            }

        }
        return instance;
    }

    /**
     * Returns null, not the input, when no listener is set or the string is null or empty;
     * otherwise it returns whatever the listener gives back.
     */
    public String getAgreementText(String originString) {
        if (agreementListener != null && !TextUtils.isEmpty(originString)) {
            return agreementListener.translate(originString);
        }
        return null;
    }

    public void setAgreementListener(IAgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }
}
