/*
 * Builds a description of a scanned Bluetooth LE device from its BluetoothDevice, a signal value
 * and the advertising bytes. parse takes the lowercased name and a MAC without colons, derives
 * type and subtype ids from dash-separated name parts, then hands the scan record to parseData.
 * parseData walks the length-type-data structures up to the first manufacturer-specific record,
 * type 0xFF, and parseHetProtocol reads vendor, brand, type, subtype, serial and WeChat fields
 * from it. The MCU and Bluetooth version fields are filled only through their setters, and
 * BindController reads them from the module it is given.
 */
package com.calsalio.bind.ble.bean;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import com.calsalio.bind.ble.util.Util;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BelDetailBean implements Serializable{
    /**
     * Matched against the lowercased device name in parse.
     */
    public final static String HET_BLE_NAME_PRE = "het-";
    private final static int    MIN_LEN_HET_BLE_NAME = 10;

    private String name = "";
    private String mac = "";
    private String devTypeId = "";
    private String devSubTypeId = "";
    private int    signal = 0;
    private BluetoothDevice dev;
    /**
     * Set to true only by parse, when the name has the prefix and is at least 10 characters long;
     * parse never sets it back to false.
     */
    private boolean isHetDevice;
    private String mcuVersion;//mcu版本号
    private String bluetoothVersion;//蓝牙版本号
    private String vendorNumber;//厂商id
    private String brandId = "";//厂商代号
    private String productNo;//序列号
    /**
     * Three raw bytes from the manufacturer record.
     */
    private byte[] weChat;
    /**
     * 16 uppercase hex characters built from bytes 2 to 9 of the manufacturer record.
     */
    private String deviceCode;//设备ID16进制


    /**
     * Renders len bytes from startIndex as uppercase hex, two characters per byte with no
     * separators; masking with 0xFF keeps negative bytes from turning into eight hex digits.
     * Example: {0x0A, (byte) 0xFF} with start 0 and len 2 gives "0AFF". A range past the end of
     * the array throws ArrayIndexOutOfBoundsException.
     */
    public static String byteToString(byte[] srcBye, int startIndex, int len) {
        StringBuffer sb = new StringBuffer();
        for (int index = startIndex; index < len + startIndex; index++) {
            String hex = Integer.toHexString(srcBye[index] & 0xFF).toUpperCase();
            if (hex.length() == 1) hex = "0" + hex;
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Same hex encoding over the whole array, so a 6-byte address gives 12 characters without
     * colons.
     */
    public static String byteToMac(byte[] srcByte) {
        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < srcByte.length; index++) {
            String hex = Integer.toHexString(srcByte[index] & 0xFF).toUpperCase();
            if (hex.length() == 1) hex = "0" + hex;
            sb.append(hex);
        }
        return sb.toString();
    }
    /**
     * Expects the buffer positioned just after the 0xFF type byte with at least 19 bytes left;
     * shorter records leave every field unchanged. The 19 bytes are read big-endian as 2 vendor, 4
     * brand, 2 type, 1 subtype, 1 serial, 3 WeChat and 6 MAC bytes.
     */
    private void parseHetProtocol(ByteBuffer buffer) {
        if (null == buffer) return;
        int capacity = buffer.capacity();
        int position = buffer.position();
        // Capacity equals the scan record length because parseData allocates exactly that size, so
        // this is the count of bytes from here to the end.
        int len = capacity - position;

        if (len < 19) {
            return;
        }

        //het 厂家自定义广播包
        byte[] mcuVersionByte = new byte[19];
        // Copies from the backing array without moving position, so the reads below start at the
        // same byte.
        System.arraycopy(buffer.array(), buffer.position(), mcuVersionByte, 0, 19);
        // Offset 2 skips the vendor id; the 8 bytes taken are the brand, type, subtype and serial
        // bytes read below.
        String mcuVersionStr = byteToString(mcuVersionByte, 2, 8);//设备ID字段长度
        deviceCode = mcuVersionStr;

        // The mask maps the signed short to 0..65535; the brand uses a long mask so values above
        // Integer.MAX_VALUE stay positive.
        int vendorNo = 0xFFFF & buffer.getShort();//厂商ID
        System.out.println(vendorNo);
        setVendorNumber(String.valueOf(vendorNo));
        long brandNo = 0xFFFFFFFFL & buffer.getInt();//厂商代号
        setBrandId(String.valueOf(brandNo));
        int type = 0xFFFF & buffer.getShort();
        setDevTypeId(String.valueOf(type));
        int subtype = 0xFF & buffer.get();
        setDevSubTypeId(String.valueOf(subtype));
        int seqNo = 0xFF & buffer.get();
        setProductNo(String.valueOf(seqNo));
        byte[] weChatByte = new byte[3];
        buffer.get(weChatByte);
        setWeChat(weChatByte);
        byte[] macByte = new byte[6];
        // These MAC bytes only reach the log line; the mac field keeps the address set in parse.
        buffer.get(macByte);

        System.out.println("#### ble.parseHetProtocol "+Util.bytesToHexString(mcuVersionByte));
        System.out.println("#### ble.parseHetProtocol 厂商 ID:"+vendorNo + " 厂商代号:"+brandNo+" 设备大类:"+type+" 设备小类:"+subtype+" 序号："+seqNo+"MAC地址:"+byteToString(macByte, 0, 6));

    }


    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public String getBrandId() {
        return brandId;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getMac() {
        return mac;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public String getName() {
        return name;
    }

    public String getProductNo() {
        return productNo;
    }

    public int getSignal() {
        return signal;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    public byte[] getWeChat() {
        return weChat;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }
    /**
     * dev must be non-null. Example: name "HET-00C805-ab" lowercases to "het-00c805-ab", is 13
     * characters long so isHetDevice is set, and splits into 3 parts; the 6-character middle part
     * gives type 0x00C8 = 200 and subtype 0x05 = 5. With four or more parts, parts 2 and 3 are
     * kept as text with no hex parsing.
     */
    @TargetApi(5)
    public BelDetailBean parse(BluetoothDevice dev, int signal, byte[] scanRecord) {
        this.dev  = dev;
        if(dev.getName() != null) {
            this.name = dev.getName().toLowerCase();
            if (this.name.startsWith(BelDetailBean.HET_BLE_NAME_PRE) && this.name.length() >= 10) {
                this.isHetDevice = true;
            }
            String[] arrays = this.name.split("-");
            if(arrays.length >=4) {
                this.devTypeId = (arrays[2]==null?null:arrays[2].trim());
                this.devSubTypeId = (arrays[3]==null?null:arrays[3].trim());
            } else if(arrays.length == 3 && isHetDevice) {
                if(arrays[1].length() == 6) {
                    String typeHex = arrays[1].substring(0, 4);
                    String subTypeHex = arrays[1].substring(4, 6);
                    try {
                        this.devTypeId = String.valueOf(Integer.parseInt(typeHex, 16));
                        this.devSubTypeId = String.valueOf(Integer.parseInt(subTypeHex, 16));
                    } catch (Exception e) {
                        // not hex: keep the previous type ids
                    }
                }
            }
        }
        if(dev.getAddress() != null) {
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
            this.mac = dev.getAddress().replace(":", "").toLowerCase();
        }

        this.signal = signal;
        this.parseData(scanRecord);
        // Returning this lets a new instance be created and parsed in one expression.
        return this;
    }


    /**
     * A null record, or one of 2 bytes or fewer, is ignored. Each structure is a length byte
     * counting type plus data, a type byte, then the data; parsing stops at a zero length, at the
     * first 0xFF record, or when a declared length runs past the end.
     */
    public void parseData(byte[] adv_data) {

        if (adv_data != null && adv_data.length > 2) {
            ByteBuffer buffer = ByteBuffer.allocate(adv_data.length);
            buffer.put(adv_data);
            // flip sets the limit to the written length and the position to 0, so reading starts
            // at the first byte.
            buffer.flip();//重要的一步，不然会出现状态为错误。

            // Trailing structures with fewer than 3 bytes left are not read.
            loop:
            while (buffer.remaining() > 2) {
                // BLE_Structure{length[1Byte],AD type[1Byte],AD data[variable lenth]}

                byte length = buffer.get();
                if (length == 0)
                    break;

                byte type = buffer.get();
                length -= 1; // one for type

                switch (type) {
                    case (byte) 0xFF://parse Het protocol
                        parseHetProtocol(buffer);
                        break loop;
                    default:
                        // Example: bytes 02 01 06 give length 2, type 0x01 and one data byte
                        // skipped. A length byte of 0x80 or more is negative as a Java byte, so
                        // nothing is skipped and the next byte is read as a new length.
                        if (length > 0) {
                            if (length > buffer.remaining()) {
                                break loop;
                            }
                            buffer.position(buffer.position() + length);
                        }
                        break;
                }
            }
        }
    }
    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    /**
     * Stores the caller's array itself; parseHetProtocol passes a fresh 3-byte array.
     */
    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    /**
     * weChat prints as signed decimal byte values through Arrays.toString.
     */
    @Override
    public String toString() {
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                ", mcuVersion='" + mcuVersion + '\'' +
                ", bluetoothVersion='" + bluetoothVersion + '\'' +
                ", vendorNumber='" + vendorNumber + '\'' +
                ", brandId='" + brandId + '\'' +
                ", productNo='" + productNo + '\'' +
                ", weChat=" + Arrays.toString(weChat) +
                ", deviceCode='" + deviceCode + '\'' +
                '}';
    }
}
