/*
 * Callback the host app implements to translate agreement text.
 */
package com.calsalio.hetsmartloginuisdk.language;

/**
 * 暴露给APP设置多语言的入口
 */
public interface IAgreementListener {

    String translate(String originString);

}
