package cn.imengya.bluetoothle.scanner;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): a(device) per device found, a() when the scan period ends.
 */
public interface ScannerListener {

    void a(ScanDeviceWrapper scanDeviceWrapper);

    void a();
}
