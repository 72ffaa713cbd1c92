/*
 * Short string codes, two key names and two numbers used by scene code. As interface fields they
 * are implicitly public, static and final, so an implementing class, or a static import, reads
 * them unqualified.
 */
package com.calsalio.slznapp.constant;

public interface SceneConstants {

    String connectSuccess = "c_s";
    String connectFailed = "c_f";
    String connectWaiting = "c_w";
    String connectTimeoutSuccess = "c_t_s";
    String connectSuccessTimeout = "c_s_t";
    String connectSuccessBack = "c_sb";
    String faultSuccess = "f_ss";
    String faultBack = "f_b_";
    String wifiCancel = "w_xx";
    String wifiSubmitBack = "w_sb";
    String wifiNote = "w_bz";
    String wifiShare = "w_fx";
    String wifiSetting = "w_sz";
    String wifiSettingChinese = "w_sz_zh";
    String wifiSettingAbout = "w_sz_gy";
    String wifiSettingTips = "w_sz_ts";
    String dataKey = "data";
    String sceneTypeKey = "sceneType";

    int protocolVersion = 2;
    int timeoutMillis = 1500;

}
