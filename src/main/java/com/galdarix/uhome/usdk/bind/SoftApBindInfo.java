/*
 * Holds the settings for a SoftAP bind: device name, MAC and password, its IP and port, a token, a
 * service list, reset and auto-connect switches, and the SSID. The Builder sends MAC and SSID
 * through NetworkUtil.normalize. The constructor turns a null password into "". Defaults without
 * setters are port 0, reset off and auto-connect on.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.util.NetworkUtil;

import java.util.List;

public class SoftApBindInfo extends BaseBindInfo {

    private String name;
    private String mac;
    private String password;
    private String ip;
    private int port;
    private String token;
    private List<String> serviceList;
    private boolean resetEnabled;
    private boolean autoConnect;
    private String ssid;

    private SoftApBindInfo(Builder builder) {
        super(builder.brand, builder.baseUrl);
        setTimeout(builder.timeout);
        this.name = builder.name;
        this.mac = builder.mac;
        // Null becomes "", so getPassword never returns null; the other strings may stay null.
        this.password = builder.password == null ? "" : builder.password;
        this.ip = builder.ip;
        this.port = builder.port;
        this.token = builder.token;
        this.serviceList = builder.serviceList;
        this.resetEnabled = builder.resetEnabled;
        this.autoConnect = builder.autoConnect;
        this.ssid = builder.ssid;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public boolean isResetEnabled() {
        return resetEnabled;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public String getSsid() {
        return ssid;
    }

    public static final class Builder extends BaseBindInfo.BaseBuilder<Builder> {

        private String name = null;
        private String mac = null;
        private String password = null;
        private String ip = null;
        /**
         * Stays 0 when setIpAndPort is never called.
         */
        private int port = 0;
        private String token = null;
        private List<String> serviceList;
        private boolean resetEnabled = false;
        /**
         * Defaults to true, unlike resetEnabled, so a builder that never calls setAutoConnect
         * yields auto-connect on.
         */
        private boolean autoConnect = true;
        private String ssid = null;

        public Builder() {
        }

        /**
         * Copies every field, so building from it right away gives an info with the same values;
         * the password is already non-null here.
         */
        public Builder(SoftApBindInfo softApBindInfo) {
            super(softApBindInfo);
            name = softApBindInfo.name;
            mac = softApBindInfo.mac;
            password = softApBindInfo.password;
            ip = softApBindInfo.ip;
            port = softApBindInfo.port;
            token = softApBindInfo.token;
            serviceList = softApBindInfo.serviceList;
            resetEnabled = softApBindInfo.resetEnabled;
            autoConnect = softApBindInfo.autoConnect;
            ssid = softApBindInfo.ssid;
        }

        public Builder setDevice(String name, String mac, String password) {
            this.name = name;
            // Unlike the BLE builder, which strips colons itself, this one leaves MAC formatting
            // to NetworkUtil.normalize.
            this.mac = NetworkUtil.normalize(mac);
            this.password = password;
            return this;
        }

        public Builder setSsid(String ssid) {
            this.ssid = NetworkUtil.normalize(ssid);
            return this;
        }

        /**
         * Both values are stored as given, with no range or format check on the port or IP.
         */
        public Builder setIpAndPort(String ip, int port) {
            this.ip = ip;
            this.port = port;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setResetEnabled(boolean resetEnabled) {
            this.resetEnabled = resetEnabled;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public SoftApBindInfo build() {
            return new SoftApBindInfo(this);
        }
    }
}
