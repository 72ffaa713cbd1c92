package com.bosma.blesdk.business;

import android.content.Context;

import com.bosma.blesdk.business.bean.RequestData;
import com.bosma.blesdk.business.interf.IParseBack;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): the parser handles of the scale (getHandle) and the thermometer (getTherHandle). The devices' frame formats
 * are the vendor's and not public: a handle keeps the user data and the callback it is given, builds no frames
 * (an empty setting frame, which the adapter does not write) and answers every frame handed to it with the SDK's
 * data-error code 10001, as it does for a frame it cannot decode.
 */
public class BleParseFactory {

    public static final int CODE_DATA_ERROR = 10001;

    private static final Handle scale = new Handle();
    private static final Handle thermometer = new Handle();

    public static Handle getHandle() {
        return scale;
    }

    public static Handle getTherHandle() {
        return thermometer;
    }

    public static class Handle {
        private IParseBack parseBack;
        private RequestData requestData;
        private String fatMode;
        private String unit;

        public Handle init(String fatMode, String unit) {
            this.fatMode = fatMode;
            this.unit = unit;
            return this;
        }

        public void initData(Context context, RequestData data) {
            this.requestData = data;
        }

        public void initIParseBack(IParseBack parseBack) {
            this.parseBack = parseBack;
        }

        public String parseFatAndUnit(String fatMode, String unit) {
            this.fatMode = fatMode;
            this.unit = unit;
            return "";
        }

        public void parseFromBle(String hex) {
            if (parseBack != null) {
                parseBack.a(CODE_DATA_ERROR, "frame not decoded: " + hex);
            }
        }
    }
}
