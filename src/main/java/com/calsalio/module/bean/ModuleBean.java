/*
 * Mutable, serializable record of one device module: identifiers, network address, protocol bytes,
 * binding and Wi-Fi details, app credentials and codes, a data payload of type T, a module object
 * of type TM, a NetWorkApi reference, a command and untyped args. Every field is read and written
 * through a plain getter and setter pair with no checks, so any value, null included, is accepted.
 * clone gives a shallow copy, and toString renders most fields for logging.
 */
package com.calsalio.module.bean;

import android.net.wifi.ScanResult;

import com.calsalio.module.api.NetWorkApi;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if the objects held in data, module, netWorkApi,
 * routerWiFi, ApWiFi and args are themselves serializable or null, and otherwise
 * NotSerializableException is thrown.
 */
public class ModuleBean<T, TM> implements Serializable, Cloneable {
    private int productId;
    private int moduleId;
    private String devMacAddr;
    private int devType;
    private int devSubType;

    private String ip;
    private int port;

    /**
     * Bytes are signed, so a value above 127 such as 0xA5 is stored and later printed as a
     * negative number, here -91.
     */
    private byte protocolHead;
    private int bindType;
    private int brandId;
    private byte protocolVersion;

    private String apPassword;
    private WiFiBean routerWiFi;
    private WiFiBean ApWiFi;

    private int hostType;

    private String appId, appSecret;
    private String bindCode;


    private String qrCode;
    private String radioCastName;
    private String imei;
    private T data;
    private TM module;
    private NetWorkApi netWorkApi;
    private String identify;
    private short command;
    /**
     * Untyped slot, and callers must cast it back to the type they stored.
     */
    private Object args;

    /**
     * Leaves every reference null and every number zero.
     */
    public ModuleBean() {
    }

    public String getApPassword() {
        return apPassword;
    }

    public WiFiBean getApWiFi() {
        return ApWiFi;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Object getArgs() {
        return args;
    }

    public String getBindCode() {
        return bindCode;
    }

    public int getBindType() {
        return bindType;
    }

    public int getBrandId() {
        return brandId;
    }

    public short getCommand() {
        return command;
    }

    public T getData() {
        return data;
    }

    public String getDevMacAddr() {
        return devMacAddr;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getDevType() {
        return devType;
    }

    public int getHostType() {
        return hostType;
    }

    public String getIdentify() {
        return identify;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public TM getModule() {
        return module;
    }

    public int getModuleId() {
        return moduleId;
    }

    public NetWorkApi getNetWorkApi() {
        return netWorkApi;
    }

    public int getPort() {
        return port;
    }

    public int getProductId() {
        return productId;
    }

    public byte getProtocolHead() {
        return protocolHead;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public WiFiBean getRouterWiFi() {
        return routerWiFi;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setApWiFi(WiFiBean apWiFi) {
        // The field name starts with a capital letter, so it differs from the parameter only by
        // case and needs no this prefix.
        ApWiFi = apWiFi;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * Values must fit the short range -32768 to 32767, and an int cast to short wraps: (short)
     * 40000 becomes 40000 - 65536 = -25536.
     */
    public void setCommand(short command) {
        this.command = command;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDevMacAddr(String devMacAddr) {
        this.devMacAddr = devMacAddr;
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModule(TM module) {
        this.module = module;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setNetWorkApi(NetWorkApi netWorkApi) {
        this.netWorkApi = netWorkApi;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProtocolHead(byte protocolHead) {
        this.protocolHead = protocolHead;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public void setRouterWiFi(WiFiBean routerWiFi) {
        this.routerWiFi = routerWiFi;
    }

    public void setScanResult(ScanResult scanResult) {
    }

    /**
     * Lists most fields but leaves out qrCode, imei, identify, command and args, while data,
     * module and netWorkApi print through their own toString, or as "null".
     */
    @Override
    public String toString() {
        return "ModuleBean{" +
                "productId=" + productId +
                ", moduleId=" + moduleId +
                ", devMacAddr='" + devMacAddr + '\'' +
                ", devType=" + devType +
                ", devSubType=" + devSubType +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", protocolHead=" + protocolHead +
                ", bindType=" + bindType +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", apPassword='" + apPassword + '\'' +
                ", routerWiFi=" + routerWiFi +
                ", ApWiFi=" + ApWiFi +
                ", hostType=" + hostType +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", data=" + data +
                ", module=" + module +
                ", netWorkApi=" + netWorkApi +
                '}';
    }

    /**
     * Sets only the payload, and every other field keeps its default as with the no-arg
     * constructor.
     */
    public ModuleBean(T data) {
        this.data = data;
    }

    /**
     * The result is a raw ModuleBean, so callers lose T and TM and must cast to get them back.
     */
    @Override
    public ModuleBean clone() {
        ModuleBean od = null;
        try {
            // Object.clone copies each field value, so the copy shares data, module, netWorkApi,
            // both WiFiBean objects and args with the original instead of duplicating them.
            od = (ModuleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, this exception does not arise here, and if
            // it did, od would stay null and be returned.
            e.printStackTrace();
        }
        return od;
    }
}
