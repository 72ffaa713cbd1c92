package com.htsmart.wristband.performer;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): commands to the connected band.
 */
public interface IDevicePerformer {

    boolean syncData();

    boolean openHealthyRealTimeData(int type);

    boolean closeHealthyRealTimeData(int type);

    void addPerformerListener(SimplePerformerListener listener);

    void removePerformerListener(SimplePerformerListener listener);
}
