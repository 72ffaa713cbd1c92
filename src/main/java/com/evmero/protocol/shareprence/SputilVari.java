/*
 * Key names shared by VpSpSaveUtil, which writes them, and VpSpGetUtil, which reads them back and
 * lists them by reflection. The prefix of each value carries its stored type: "is_" keys hold
 * booleans, "count_" keys hold ints and "info_" keys hold strings. dumpSettings picks the reader
 * by that prefix, so a new key must follow it. Many features have a support key and, where the
 * device reports an on/off state, a separate open key, written together from one status value.
 */
package com.evmero.protocol.shareprence;

/**
 * All members are public constants, so Class.getFields in dumpSettings sees every one of them, the
 * alias below included.
 */
public class SputilVari {
    //function

    public static final String oadModel="is_oad_model";
    /**
     * An info_ key, yet dumpSettings leaves it out of its listing.
     */
    public static final String sdkInfo="info_updateuse_sdkinfo";
    public static final String bpSupport="is_have_fuction_bp";
    public static final String drinkSupport="is_have_fuction_drink";
    /**
     * Plain boolean taken from the password reply, not from a support/open status pair.
     */
    public static final String drinkDataOpen="is_have_drink_data";
    public static final String longSeatSupport="is_have_fuction_longseat";
    public static final String wechatSportSupport="is_have_fuction_wechat_sport";
    public static final String cameraSupport="is_have_fuction_camera";
    public static final String ftgSupport="is_have_fuction_ftg";
    public static final String spo2hAdjusterSupport="is_have_fuction_spo2h_adjuster";
    /**
     * isSpo2hSupported reads this directly, while isSpo2hSupportedChecked reads it only when its
     * gate flag is set.
     */
    public static final String spo2hSupport="is_have_fuction_spo2h";
    /**
     * Same string as spo2hSupport, so both names address one stored value and dumpSettings prints
     * that entry twice.
     */
    public static final String spo2hSupportAlias="is_have_fuction_spo2h";
    public static final String heartWaringSupport="is_have_fuction_heartwaring";
    /**
     * Separate from nightTurnWrist: this one comes from the device support data, the other from
     * the password reply.
     */
    public static final String nightTurnSettingSupport="is_have_fuction_nightturn_setting";
    /**
     * Open half of the pair whose support half is nightTurnWrist.
     */
    public static final String nightTurnOpen="is_open_nightturn_setting";

    public static final String womenSettingSupport="is_have_fuction_women_setting";
    public static final String screenLightSupport="is_have_fuction_screenlight";
    public static final String calcStepNewSupport="is_have_fuction_calc_step_new";
    public static final String angioAdjusterSupport="is_have_fuction_angio_adjuster";
    public static final String multiAlarmSupport="is_have_fuction_multi_alarm";
    public static final String rateSupport="is_have_fuction_rate";
    public static final String countdownSupport="is_have_fuction_countdown";
    public static final String hidSupport="is_have_fuction_hid";
    public static final String sportModelSupport="is_have_fuction_sport_model";
    public static final String screenStyleSupport="is_have_fuction_screen_style";
    public static final String breathSupport="is_have_fuction_breath";
    /**
     * Read by isHrvSupported only while its gate flag is set.
     */
    public static final String hrvSupport="is_have_fuction_hrv";

    public static final String metricSystemSupport="is_have_fuction_metricsystem";
    /**
     * Open flag of the metricSystemSupport pair; both are written from the unit status of the
     * custom settings.
     */
    public static final String metricSystemOpen="is_metricsystem";
    /**
     * Plain boolean copied from the custom settings, with no support key.
     */
    public static final String hourFormat24Open="is_state_hour_format_24";
    public static final String fiveMinuteHeartSupport="is_have_fuction_fivemiute_heart";
    public static final String fiveMinuteHeartOpen="is_open_fivemiute_heart";
    public static final String fiveMinuteBpSupport="is_have_fuction_fivemiute_bp";
    public static final String fiveMinuteBpOpen="is_open_fiveminute_bp";
    public static final String sportOverRemainSupport="is_have_fuction_sport_over_remain";
    public static final String sportOverRemainOpen="is_open_sport_over_remain";
    public static final String voiceBpHeartSupport="is_have_fuction_voice_bp_heart";
    public static final String voiceBpHeartOpen="is_open_voice_bp_heart";
    public static final String findPhoneUiSupport="is_have_fuction_find_phone_ui";
    public static final String findPhoneUiOpen="is_open_find_phone_ui";
    public static final String secondsWatchSupport="is_have_fuction_seconds_watch";
    public static final String secondsWatchOpen="is_open_seconds_watch";
    public static final String spo2hLowRemainSupport="is_have_fuction_spoh2_low_remain";
    public static final String spo2hLowRemainOpen="is_open_spoh2_low_remain";
    /**
     * Has no open key; its status goes through writeFunctionStatus, which sets only this key.
     */
    public static final String skinSupport="is_have_fuction_skin";
    public static final String autoHrvSupport="is_have_fuction_auto_hrv";
    public static final String autoHrvOpen="is_open_auto_hrv";

    /**
     * Support/open pair from the custom settings; VpSpGetUtil exposes both halves.
     */
    public static final String autoIncallSupport="is_have_fuction_autoincall";
    public static final String autoIncallOpen="is_open_autoincall";
    public static final String disconnectRemindSupport="is_have_fuction_disconnect_remind";
    public static final String disconnectRemindOpen="is_open_disconnect_remind";

    /**
     * The phone call and phone note keys are plain open flags; each app below has a support key
     * and an open key.
     */
    public static final String msgPhoneCallOpen="is_msg_open_phonecall";
    public static final String msgPhoneNoteOpen="is_msg_open_phonenote";
    public static final String msgWechatSupport="is_msg_support_wechat";
    public static final String msgWechatOpen="is_msg_open_wechat";
    public static final String msgQqSupport="is_msg_support_qq";
    public static final String msgQqOpen="is_msg_open_qq";
    public static final String msgSinaSupport="is_msg_support_sina";
    public static final String msgSinaOpen="is_msg_open_sina";
    public static final String msgFacebookSupport="is_msg_support_facebook";
    public static final String msgFacebookOpen="is_msg_open_facebook";
    public static final String msgTwitterSupport="is_msg_support_twitter";
    public static final String msgTwitterOpen="is_msg_open_twitter";
    public static final String msgFlickrSupport="is_msg_support_flickr";
    public static final String msgFlickrOpen="is_msg_open_flickr";
    public static final String msgLinkedinSupport="is_msg_support_linkedin";
    public static final String msgLinkedinOpen="is_msg_open_linkedin";
    public static final String msgWhatsappSupport="is_msg_support_whatsapp";
    public static final String msgWhatsappOpen="is_msg_open_whatsapp";
    public static final String msgLineSupport="is_msg_support_line";
    public static final String msgLineOpen="is_msg_open_line";
    public static final String msgInstagramSupport="is_msg_support_instagram";
    public static final String msgInstagramOpen="is_msg_open_instagram";
    public static final String msgSnapchatSupport="is_msg_support_snapchat";
    public static final String msgSnapchatOpen="is_msg_open_snapchat";
    public static final String msgSkypeSupport="is_msg_support_skype";
    public static final String msgSkypeOpen="is_msg_open_skype";
    public static final String msgGmailSupport="is_msg_support_gmail";
    public static final String msgGmailOpen="is_msg_open_gmail";
    /**
     * Catch-all entry for apps without keys of their own, stored like the named apps.
     */
    public static final String msgOtherSupport="is_msg_support_other";
    public static final String msgOtherOpen="is_msg_open_other";

    //func data
    public static final String dataDayCount="count_data_day";
    /**
     * Read with a default of 4 when the device never sent a count.
     */
    public static final String messagePostCount="count_message_post_number";
    public static final String nicknamePostCount="count_nickname_post_number";
    /**
     * Read with a default of 3.
     */
    public static final String sportModelDayCount="count_sport_model_day";

    /**
     * A count_ key, so dumpSettings reads it as an int, with -1 meaning absent.
     */
    public static final String screenStyleTypeCount="count_screen_style_type";


    //pwd
    public static final String deviceVersionRelease="info_device_version_release";
    public static final String deviceVersionTest="info_device_version_test";
    /**
     * Stored as the text of the device number, since savePwdData appends an empty string before
     * writing.
     */
    public static final String deviceNumber="info_device_number";
    /**
     * Despite its name, this is the support half of a status pair written from the password reply.
     */
    public static final String nightTurnWrist="is_night_trun_wrist";

    /**
     * Support/open pair written from the password reply, not from the support data.
     */
    public static final String findDeviceSupport="is_have_fuction_find_device";
    public static final String findDeviceOpen="is_open_find_device";
    public static final String checkWearSupport="is_have_fuction_check_wear";
    public static final String checkWearOpen="is_open_check_wear";

    //deviceinfo
    public static final String appPackageName="info_app_package_name";
    public static final String appName="info_app_name";
    public static final String appVersion="info_app_version";
    /**
     * Written by saveProtocolVersion and, like every info_ key, stored as a string.
     */
    public static final String sdkProtocolVersion="info_sdk_protocol_version";

    public static final String phoneModel="info_phone_model";
    public static final String phoneVersion="info_phone_version";
    public static final String phoneGoogleApiLevel="info_phone_google_api_level";
    /**
     * Written together with deviceName and the oadModel flag by saveDeviceInfo.
     */
    public static final String deviceMac="info_device_mac";
    public static final String deviceName="info_device_name";

    /**
     * An info_ key, so dumpSettings includes its stored value in its text.
     */
    public static final String devicePwd="info_device_pwd";

    /**
     * Detecting keys hold a running state; resetDetectingStates sets all five to false.
     */
    public static final String rateDetecting="is_detecting_rate";
    public static final String bpDetecting="is_detecting_bp";
    public static final String spo2hDetecting="is_detecting_spo2h";
    public static final String ftgDetecting="is_detecting_ftg";
    public static final String breathDetecting="is_detecting_beath";

    /**
     * Read with a default of 175; savePersonHeight also stores 175 for any height of zero or
     * below.
     */
    public static final String personHeightCount="count_person_height";

    /**
     * Int written from the custom settings alongside the skinSupport status.
     */
    public static final String skinLevelCount="count_skin_level";
}
