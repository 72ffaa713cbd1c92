/*
 * Carries a bind code, a MAC and a list of RF code entries. Gson fills it from JSON, and it
 * travels between Android components as a Parcelable. The Parcel constructor must read the fields
 * in the same order writeToParcel writes them: bindCode, then mac, then the list. The nested
 * RfCodesBean follows the same rule for its own four strings. Each type has a CREATOR that Android
 * uses to rebuild it from a Parcel.
 */
package com.dorlavex.yaokansdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GfskMacResult implements Parcelable {

    /**
     * Android finds this static field by its name when unparceling; createFromParcel hands the
     * work to the protected constructor.
     */
    public static final Creator<GfskMacResult> CREATOR = new Creator<GfskMacResult>() {
        @Override
        public GfskMacResult createFromParcel(Parcel in) {
            return new GfskMacResult(in);
        }

        @Override
        public GfskMacResult[] newArray(int size) {
            return new GfskMacResult[size];
        }
    };

    /**
     * The field name differs from the JSON key: Gson reads and writes this field as reset_gfsk.
     */
    @Expose
    @SerializedName("reset_gfsk")
    private String bindCode;
    @Expose
    @SerializedName("rfCodes")
    private List<RfCodesBean> rfCodes;
    @Expose
    @SerializedName("mac")
    private String mac;

    public GfskMacResult() {
    }

    protected GfskMacResult(Parcel in) {
        bindCode = in.readString();
        this.mac = in.readString();
        // A fresh list is assigned before readList fills it, so rfCodes is non-null after
        // unparceling. The class loader lets readList rebuild the RfCodesBean elements.
        in.readList(this.rfCodes = new ArrayList<>(), RfCodesBean.class.getClassLoader());
    }

    public String getBindCode() {
        return bindCode;
    }

    public String getMac() {
        return mac;
    }

    public List<RfCodesBean> getRfCodes() {
        return rfCodes;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRfCodes(List<RfCodesBean> rfCodes) {
        this.rfCodes = rfCodes;
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the read order in the Parcel constructor; changing one without the other
     * shifts every value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bindCode);
        dest.writeString(this.mac);
        // writeList writes each element as a Parcelable value, so RfCodesBean must stay Parcelable
        // for this to round-trip.
        dest.writeList(this.rfCodes);
    }


    public static class RfCodesBean implements Parcelable {

        public static final Creator<RfCodesBean> CREATOR = new Creator<RfCodesBean>() {
            @Override
            public RfCodesBean createFromParcel(Parcel in) {
                return new RfCodesBean(in);
            }

            @Override
            public RfCodesBean[] newArray(int size) {
                return new RfCodesBean[size];
            }
        };
        /**
         * key : 2
         * rfCode : 0100192304000105
         */

        @Expose
        @SerializedName("key")
        private String key;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("rfCode")
        private String rfCode;

        @Expose
        @SerializedName("funCode")
        private String funCode;

        public RfCodesBean() {
        }

        /**
         * Reads key, name, funCode and then rfCode, which matches the order writeToParcel writes
         * them and differs from the field declaration order.
         */
        protected RfCodesBean(Parcel in) {
            this.key = in.readString();
            name = in.readString();
            this.funCode = in.readString();
            this.rfCode = in.readString();
        }

        public String getFunCode() {
            return funCode;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getRfCode() {
            return rfCode;
        }

        public void setFunCode(String funCode) {
            this.funCode = funCode;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRfCode(String rfCode) {
            this.rfCode = rfCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.name);
            dest.writeString(this.funCode);
            dest.writeString(this.rfCode);
        }
    }
}
