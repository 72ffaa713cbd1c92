/*
 * Holds the settings for a SmartLink bind: Wi-Fi SSID and password, an optional BSSID, the phone's
 * MAC, a target list and a flag. The Builder fills in the phone MAC itself through NetworkUtil,
 * using the SdkService context. SdkService must therefore already hold a context when a Builder is
 * created.
 */
package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.util.NetworkUtil;
import com.galdarix.uhome.usdk.base.service.SdkService;

import java.util.ArrayList;

public class SmartLinkBindInfo extends BaseBindInfo {

    private String ssid;
    private String password;
    private String bssid;
    private String phoneMac;
    private boolean flag;
    private ArrayList<String> targetList;

    /**
     * Public, unlike the other bind infos' constructors, so it can also be called with a Builder
     * directly instead of through build().
     */
    public SmartLinkBindInfo(Builder builder) {
        super(builder.brand, builder.baseUrl);
        setTimeout(builder.timeout);
        this.ssid = builder.ssid;
        this.password = builder.password;
        this.bssid = builder.bssid;
        this.phoneMac = builder.phoneMac;
        // The list is assigned by reference, so the caller's list, the builder and getTargetList
        // all share one instance.
        this.targetList = builder.targetList;
        this.flag = builder.flag;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getBssid() {
        return bssid;
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public ArrayList<String> getTargetList() {
        return targetList;
    }

    public boolean isFlag() {
        return flag;
    }

    public static final class Builder extends BaseBindInfo.BaseBuilder<Builder> {

        private String ssid;
        private String password;
        private String bssid;
        private String phoneMac;
        private boolean flag;
        private ArrayList<String> targetList;

        public Builder() {
            ssid = null;
            // The MAC is looked up once, when the Builder is created, not again at build time.
            phoneMac = NetworkUtil.getMacAddress(SdkService.getInstance().getContext());
            this.password = null;
            this.targetList = null;
            this.bssid = null;
            this.flag = false;
        }

        public Builder(SmartLinkBindInfo smartLinkBindInfo) {
            super(smartLinkBindInfo);
            ssid = smartLinkBindInfo.ssid;
            // A stored MAC is kept. Only a null or empty one is looked up again from the device.
            phoneMac = TextUtils.isEmpty(smartLinkBindInfo.phoneMac) ? NetworkUtil.getMacAddress(SdkService.getInstance().getContext()) : smartLinkBindInfo.phoneMac;
            this.bssid = smartLinkBindInfo.bssid;
            this.password = smartLinkBindInfo.password;
            this.targetList = smartLinkBindInfo.targetList;
            this.flag = smartLinkBindInfo.flag;
        }

        /**
         * Neither value is checked, so null SSID or password passes through to the bind info.
         */
        public Builder setCredentials(String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            return this;
        }

        public Builder setTargetList(ArrayList<String> targetList) {
            this.targetList = targetList;
            return this;
        }

        public Builder setBssid(String bssid) {
            // Only the case changes, e.g. "a4:c1:38:0b:2e:9f" becomes "A4:C1:38:0B:2E:9F". Unlike
            // the BLE MAC, the colons stay.
            this.bssid = (bssid == null) ? null : bssid.toUpperCase();
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public SmartLinkBindInfo build() {
            return new SmartLinkBindInfo(this);
        }
    }

}
