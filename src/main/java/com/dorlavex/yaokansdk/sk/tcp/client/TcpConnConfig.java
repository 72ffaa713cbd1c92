/*
 * Holds the settings a TCP client connection reads: charset, connect timeout, idle time, byte
 * order, reconnect flag, an optional port and pluggable stick-package, decode and validation
 * helpers that default to the Base implementations. Instances come only from the nested Builder.
 * Its setters write into one config object, and build returns that object; any field not set keeps
 * the default declared below.
 */
package com.dorlavex.yaokansdk.sk.tcp.client;

import com.dorlavex.yaokansdk.sk.tcp.client.helper.decode.BaseDecodeHelper;
import com.dorlavex.yaokansdk.sk.tcp.client.helper.decode.DecodeHelper;
import com.dorlavex.yaokansdk.sk.tcp.client.helper.stickpackage.BaseStickPackageHelper;
import com.dorlavex.yaokansdk.sk.tcp.client.helper.stickpackage.StickPackageHelper;
import com.dorlavex.yaokansdk.sk.tcp.client.helper.validation.BaseValidationHelper;
import com.dorlavex.yaokansdk.sk.tcp.client.helper.validation.ValidationHelper;
import com.dorlavex.yaokansdk.sk.utils.StringValidationUtils;

import java.nio.ByteOrder;

public class TcpConnConfig {

    private String charset = "UTF-8";
    /**
     * Defaults to 5000 (5 * 1000); setConnectTimeout replaces it with no range check.
     */
    private long connectTimeout = 5 * 1000;
    /**
     * The Builder has no setter for this field, so every config built here reports 0.
     */
    private long idleTime = 0L;
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private StickPackageHelper stickPackageHelper=new BaseStickPackageHelper();
    private DecodeHelper  decodeHelper=new BaseDecodeHelper();
    private ValidationHelper validationHelper=new BaseValidationHelper();
    private boolean reconnect=false;
    /**
     * Stays -1 unless setPort receives a value that passes its checks.
     */
    private int port=-1;

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    public String getCharset() {
        return charset;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public DecodeHelper getDecodeHelper() {
        return decodeHelper;
    }

    /**
     * 获取端口号，未设置时为-1
     */
    public int getPort() {
        return port;
    }

    public long getIdleTime() {
        return idleTime;
    }

    public StickPackageHelper getStickPackageHelper() {
        return stickPackageHelper;
    }

    public ValidationHelper getValidationHelper() {
        return validationHelper;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    /**
     * The constructor is private so that the Builder is the only way to create a config.
     */
    private TcpConnConfig() {}

    public static class Builder {
        /**
         * Each Builder has one config. build returns this same object rather than a copy, so
         * setters called after build still change the config already returned.
         */
        private  TcpConnConfig config;

        public Builder() {
            config=new TcpConnConfig();
        }

        public TcpConnConfig build() {
            return config;
        }

        /**
         * Like the other setters, this writes straight into the shared config with no null check
         * and returns this so calls can be chained.
         */
        public Builder setByteOrder(ByteOrder byteOrder) {
            config.byteOrder = byteOrder;
            return this;
        }

        public Builder setCharset(String charset) {
            config.charset = charset;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }


        public Builder setDecodeHelper(DecodeHelper decodeHelper){
            config.decodeHelper=decodeHelper;
            return this;
        }

        public Builder setReconnect(boolean reconnect) {
            config.reconnect = reconnect;
            return this;
        }

        @Deprecated
        /**
         * 只有合法的端口(1-65535)才会被设置，设置后固定使用该端口
         */
        public Builder setPort(int port) {
            // Both tests must pass: port > 0 and a regex match. For example, 8080 fits the
            // [1-9][0-9]{0,3} alternative and is stored. A value of 0 or -5 fails the first test
            // and leaves the port unchanged, with no error reported.
            if (port>0&&StringValidationUtils.validateRegex(""+port,"^6553[0-5]|655[0-2][0-9]|65[0-4][0-9]{2}|6[0-4][0-9]{3}|[1-5][0-9]{4}|[1-9][0-9]{0,3}$")) {
                config.port = port;
            }
            return this;
        }

        public Builder setStickPackageHelper(StickPackageHelper stickPackageHelper) {
            config.stickPackageHelper = stickPackageHelper;
            return this;
        }


        public Builder setValidationHelper(ValidationHelper validationHelper) {
            config.validationHelper = validationHelper;
            return this;
        }


    }
}
