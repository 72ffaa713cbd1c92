package com.proton.ecgcard.connector.callback;

import com.proton.ecgcard.algorithm.bean.RealECGData;

import java.util.List;

/**
 * Stand-in for the Proton ECG card SDK (com.proton.ecgcard / com.wms.ble, a vendor aar no registry serves): the card's data callback (obfuscated names as the SDK has them): version, mode, battery level, power, serial
 * and hardware numbers, PPG samples, heart rate, ECG samples. Subclasses hand each ECG block to
 * receiveEcgFilterData, which counts the filtered samples.
 */
public abstract class DataListener {

    /** Samples received so far through receiveEcgFilterData. */
    protected long receivedSamples;


    public abstract void a(Integer version);

    public abstract void a(int mode);

    public abstract void c(int level);

    public abstract void b(Integer power);

    public abstract void a(String serialNum);

    public abstract void b(String serialNum);

    public abstract void a(List<Float> ppgData);

    public abstract void b(int heartRate);

    public abstract void a(RealECGData data, int type);

    public void receiveEcgFilterData(RealECGData data, int type) {
        if (data != null && data.ecgData != null) {
            receivedSamples += data.ecgData.size();
        }
    }
}
