package cn.imengya.bluetoothle.connector;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): the wait in ms before reconnect attempt i.
 */
public interface TryTimeStrategy {

    int a(int i);
}
