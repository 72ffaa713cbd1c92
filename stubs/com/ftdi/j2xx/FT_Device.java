// Stand-in for FTDI's D2xx Android driver (com.ftdi.j2xx, proprietary jar): an opened USB serial
// device. D2xxManager never opens one here, so this only carries the calls the app makes.
package com.ftdi.j2xx;

public class FT_Device {
    private boolean open = true;
    private int baudRate;
    private byte latency;

    public boolean isOpen() {
        return open;
    }

    public int write(byte[] data, int length) {
        return open ? length : -1;
    }

    public int read(byte[] data, int length) {
        return 0;
    }

    public int getQueueStatus() {
        return 0;
    }

    public boolean resetDevice() {
        return open;
    }

    public boolean setBitMode(byte mask, byte mode) {
        return open;
    }

    public boolean setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        return open;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }

    public boolean setLatencyTimer(byte latency) {
        this.latency = latency;
        return open;
    }

    public void close() {
        open = false;
    }
}
