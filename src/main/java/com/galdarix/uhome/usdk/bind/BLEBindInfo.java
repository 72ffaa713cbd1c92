/*
 * Carries the settings for a Bluetooth LE bind, namely device name, MAC and password, on top of
 * the brand, base URL and timeout kept by BaseBindInfo. Instances come only from the nested
 * Builder. Binding.bindBle attaches the scanned device through setDevice before the bind starts.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public final class BLEBindInfo extends BaseBindInfo {

    private String name;
    private String mac;
    private String password;
    /**
     * Not set by the Builder and not copied by the Builder's copy constructor, so it stays null
     * until setDevice is called.
     */
    private ConfigurableDevice device;

    private BLEBindInfo(Builder builder) {
        super(builder.brand, builder.baseUrl);
        setTimeout(builder.timeout);
        this.name = builder.name;
        this.mac = builder.mac;
        // A null password is stored as "", so getPassword never returns null.
        this.password = builder.password == null ? "" : builder.password;
    }

    public void setDevice(ConfigurableDevice device) {
        this.device = device;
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

    public ConfigurableDevice getDevice() {
        return device;
    }

    public static final class Builder extends BaseBindInfo.BaseBuilder<Builder> {

        private String name = null;
        private String mac = null;
        private String password = null;

        public Builder() {
        }

        public Builder(BLEBindInfo bleBindInfo) {
            super(bleBindInfo);
            name = bleBindInfo.name;
            mac = bleBindInfo.mac;
            password = bleBindInfo.password;
        }

        public Builder setDevice(String name, String mac, String password) {
            this.name = name;
            // Colons are stripped and letters uppercased, e.g. "a4:c1:38:0b:2e:9f" becomes
            // "A4C1380B2E9F"; null stays null.
            this.mac = mac == null ? null : mac.replace(":", "").toUpperCase();
            this.password = password;
            return this;
        }

        public BLEBindInfo build() {
            return new BLEBindInfo(this);
        }
    }
}
