package com.dravanex.scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.scale.decoder.MeasureCallback;
import com.dravanex.scale.decoder.ScaleDecoder;
import com.dravanex.scale.measure.MeasureDispatcher;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

/**
 * Reads the advertisement of the "Foodiet" kitchen scale. The weight is in the manufacturer
 * specific data (AD type 0xFF) after the two company id bytes: a flags byte (bit 0 negative, bit 1
 * overload, bit 2 stable) and the weight in tenths of a gram, big endian. Every reading is reported
 * live; the first stable reading after a change is reported once as the measurement.
 */
public class FoodBroadcastDecoder implements ScaleDecoder {
    private static final int AD_MANUFACTURER = 0xFF;

    private final BleScale scale;
    private final MeasureCallback callback;
    private double lastStableWeight = Double.NaN;

    public FoodBroadcastDecoder(Context context, BleScale scale, BleUser user, MeasureCallback callback) {
        this.scale = scale;
        this.callback = callback;
    }

    @Override
    public void decode(byte[] data) {
        byte[] payload = manufacturerData(data);
        if (payload == null || payload.length < 2 + 3) {
            return;
        }
        int flags = payload[2] & 0xff;
        boolean negative = (flags & 0x01) != 0;
        boolean overload = (flags & 0x02) != 0;
        boolean stable = (flags & 0x04) != 0;
        double grams = (((payload[3] & 0xff) << 8) | (payload[4] & 0xff)) / 10.0;

        callback.getFoodScaleData(negative, overload, grams);
        callback.onGetRealTimeWeight(grams / 1000.0, 0);
        if (!stable || overload) {
            lastStableWeight = Double.NaN;
            callback.onMeasureStateChange(MeasureDispatcher.STATE_REAL_TIME);
            return;
        }
        double signed = negative ? -grams : grams;
        if (signed == lastStableWeight) {
            return;
        }
        lastStableWeight = signed;
        callback.onMeasureStateChange(MeasureDispatcher.STATE_STABLE);
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setMac(scale.getMac());
        bean.setWeight(signed);
        bean.setMeasureTime(new Date());
        callback.onGetData(bean);
    }

    /** The data of the first manufacturer specific AD structure, company id included. */
    static byte[] manufacturerData(byte[] record) {
        int i = 0;
        while (record != null && i < record.length) {
            int length = record[i] & 0xff;
            if (length == 0 || i + 1 + length > record.length) {
                return null;
            }
            if ((record[i + 1] & 0xff) == AD_MANUFACTURER) {
                byte[] out = new byte[length - 1];
                System.arraycopy(record, i + 2, out, 0, out.length);
                return out;
            }
            i += length + 1;
        }
        return null;
    }
}
