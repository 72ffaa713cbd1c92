package cn.galvilio.icdevicemanager.notify.setting;

/**
 * A setting the app asks the device to apply.
 */
public class ICSettingPublishEvent {
    public enum ICSettingPublishCode { ICSettingPublishCodeSetScaleUnit, ICSettingPublishCodeSetRulerUnit, ICSettingPublishCodeSetRulerMode, ICSettingPublishCodeSetUserInfo }

    public Integer cmd;
    public ICSettingPublishCode code;
    public Object param;
}
