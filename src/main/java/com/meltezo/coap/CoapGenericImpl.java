/*
 * Starts a CoAP device search. Each accepted start resets the default UDP endpoint and builds a
 * CoapSearchFlow with the caller's observer and interceptor plus a logging observer. It then
 * copies in the extras and timeout and dispatches the flow. EventType maps the flow's integer
 * codes to names, and CoapRspBean carries a device's search reply as a Parcelable or Serializable.
 * Starts less than 500 ms apart are dropped.
 */
package com.meltezo.coap;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meltezo.coap.flow.CoapSearchFlow;
import com.calsalio.log.Logc;

import java.io.Serializable;

/**
 * 通用 CoAP 实现
 */
public class CoapGenericImpl extends CoapImplBase {
    /**
     * 最近一次启动 Flow 的时间
     */
    private long lastStartTime = 0;

    @Override
    public void start(Context context, int timeout, EventFlow.EventObserver observer, EventFlow.EventInterceptor interceptor, Bundle extras) {
        // Debounce on uptimeMillis, which is monotonic and ignores wall-clock changes. A start 300
        // ms after the last accepted one returns at once, while one 600 ms after runs. Only
        // accepted starts record the time, so ignored calls do not push the window forward.
        if (SystemClock.uptimeMillis() - lastStartTime < 500) {
            Logc.debug("Start too frequently, ignored.");
            return;
        }
        lastStartTime = SystemClock.uptimeMillis();

        // Replaces the default CoAP endpoint on every accepted start, before the flow is built.
        setupEndpoint();

        EventFlow.EventObserver logger = event ->
                Logc.debug("OnEvent(" + EventType.getName(event.getType()) + ")");
        EventFlow eventFlow = new CoapSearchFlow(context, observer, interceptor);
        eventFlow.addObserver(logger);
        // Caller extras are copied first, so a caller-supplied key.timeout is overwritten by the
        // timeout argument.
        eventFlow.info.extras.putAll(extras);
        eventFlow.info.extras.putInt("key.timeout", timeout);
        eventFlow.dispatch();
    }

    /**
     * 事件类型
     */
    public enum EventType {
        /**
         * Step codes are even, from 0 to 14; the other codes are odd, from 99 to 113, plus 201.
         */
        PostCoapRequest(0), CheckDeviceState(2), GetProductInfo(4), GetProductIcon(6), StartBindConfirm(8), Bind(10), CheckBindState(12), BindSuccess(14),
        DeviceFoundWithoutLogin(99), NoDeviceFound(101), NoNeedToBind(103), IgnoreByUser(105), BindFail(107), CheckBindStateFail(109), GetProductListFail(111), ProductNotOnList(113),
        UnknownFail(201);
        private final int value;

        EventType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants; a code with no constant, such as 1, gives "UNKNOWN"
         * rather than null.
         */
        public static String getName(int type) {
            for (EventType value : EventType.values()) {
                if (value.getValue() == type)
                    return value.name();
            }
            return "UNKNOWN";
        }

        public int getValue() {
            return value;
        }
    }


    public static class CoapRspBean implements Serializable, Parcelable {

        public static final Creator<CoapRspBean> CREATOR = new Creator<CoapRspBean>() {
            @Override
            public CoapRspBean createFromParcel(Parcel in) {
                return new CoapRspBean(in);
            }

            @Override
            public CoapRspBean[] newArray(int size) {
                return new CoapRspBean[size];
            }
        };

        public static final int BIND = 1;
        public static final int UNBIND = 2;

        private static final long serialVersionUID = 1L;
        private String TortaNexGatewayVersion;
        private String des;
        private String did;
        private String pid;
        private String mac;
        private int productFlag;
        private String searchAck;
        /**
         * -1 holds until a bind state is set; isBind treats it, like 0 and UNBIND, as not bound.
         */
        private int isBind = -1;

        /**
         * Read order must mirror writeToParcel exactly: six strings with searchAck ahead of mac,
         * then productFlag and isBind. Swapping any two silently scrambles the fields.
         */
        protected CoapRspBean(Parcel in) {
            TortaNexGatewayVersion = in.readString();
            des = in.readString();
            did = in.readString();
            pid = in.readString();
            searchAck = in.readString();
            mac = in.readString();
            productFlag = in.readInt();
            isBind = in.readInt();
        }

        public String getTortaNexGatewayVersion() {
            return TortaNexGatewayVersion;
        }

        public void setTortaNexGatewayVersion(String TortaNexGatewayVersion) {
            this.TortaNexGatewayVersion = TortaNexGatewayVersion;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        /**
         * 是否已被绑定
         */
        public boolean isBind() {
            // Only the value 1, equal to BIND, counts as bound.
            return isBind == 1;
        }

        public int getIsBind() {
            return isBind;
        }

        public void setIsBind(int isBind) {
            this.isBind = isBind;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getProductFlag() {
            return productFlag;
        }

        public void setProductFlag(int productFlag) {
            this.productFlag = productFlag;
        }

        public String getSearchAck() {
            return searchAck;
        }

        public void setSearchAck(String searchAck) {
            this.searchAck = searchAck;
        }

        @NonNull
        @Override
        public String toString() {
            // Builds a JSON-like string by hand with every value quoted, the two ints included. A
            // null field appears as "null" in quotes, and mac is left out.
            return "{" +
                    "\"CLifeGatewayVersion\":\"" + TortaNexGatewayVersion + '\"' +
                    ",\"des\":\"" + des + '\"' +
                    ",\"did\":\"" + did + '\"' +
                    ",\"pid\":\"" + pid + '\"' +
                    ",\"isBind\":\"" + isBind + '\"' +
                    ",\"productFlag\":\"" + productFlag + '\"' +
                    ",\"searchAck\":\"" + searchAck + '\"' +
                    "}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(TortaNexGatewayVersion);
            dest.writeString(des);
            dest.writeString(did);
            dest.writeString(pid);
            dest.writeString(searchAck);
            dest.writeString(mac);
            dest.writeInt(productFlag);
            dest.writeInt(isBind);
        }
    }
}
