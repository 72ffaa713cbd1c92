/*
 * Interprets decoded audio results as byte packets and turns them into packet objects or display
 * text. parseDataPacket locates a frame through AudioUtils, checks its length and XOR checksum,
 * and splits it into function, status, flags and payload. analyze instead finds a run of 0xAA
 * bytes ended by 0xAB, reads fields according to the result's type code, looks up a status message
 * and appends readings formatted by value code, recording in handled whether the packet was
 * consumed. describeResult and toHexString give labelled hex dumps.
 */
package com.dalravik.decode;

import com.dalravik.common.AnalyzedPackage;
import com.dalravik.common.AudioDataPacketInfo;
import com.dalravik.common.AudioUtils;
import com.dalravik.common.StatusTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 解码结果分析
 */
public class AudioResultAnalyzer {
    private static final String TAG = "AudioResultAnalyzer";
    // 数据包是否已处理
    private boolean handled = false;

    /****************************************************************************************************
     * getHandled
     * @return boolean - 数据包是否已处理
     ****************************************************************************************************/
    public synchronized boolean getHandled() {
        return handled;
    }

    /****************************************************************************************************
     * parseDataPacket
     * @param result - 解码结果
     * @return AudioDataPacketInfo - 数据包Bean对象
     ****************************************************************************************************/
    public AudioDataPacketInfo parseDataPacket(AudioDecodeResult result) {
        // 临时byte列表
        List<Short> temp = new ArrayList<>();
        // Copies the data so index lookups work on a private list.
        temp.addAll(result.data);
        // 包
        AudioDataPacketInfo packet = new AudioDataPacketInfo();
        // 查找数据包头尾位置
        int frameBegin;
        int frameEnd = AudioUtils.findFrameEnd(temp);
        // 实际包长度
        int dataLength;
        // 数据和校验码的校验码
        short check;
        // 未找到头尾
        if (frameEnd == -1) {
            AudioUtils.logError(TAG, "错误数据包:未找到起始");
            return null;
        }
        // 数据包长度（到校验和结束）
        frameBegin = frameEnd;
        // The byte at the located position is taken as the count of bytes that follow it, up to
        // but not including the checksum.
        dataLength = temp.get(frameBegin);
        // 数据包不完整
        if (temp.size() - frameEnd - 2 < dataLength) {
            AudioUtils.logError(TAG, "错误数据包:数据包不完整");
            return null;
        }

        // 根据长度计算校验码:数据+校验码
        check = 0xFF;
        for (int i = 0; i <= dataLength - 1; i++) {
            check ^= temp.get(frameBegin + i + 1);
        }
        if (check != temp.get(frameBegin + dataLength + 1)) {
            AudioUtils.logError(TAG, "错误数据包:校验错误");
            return null;
        }
        // 构造数据包
        packet.function = temp.get(frameBegin + 1);
        packet.packetInfo = 1;
        if (dataLength >= 2) {
            packet.status = temp.get(frameBegin + 2);
            packet.packetInfo = 2;
        }
        if (dataLength >= 3) {
            packet.flags = temp.get(frameBegin + 3);
        }
        if (dataLength >= 4) {
            // The payload is everything after the function, status and flags bytes, so its size is
            // dataLength minus 3.
            packet.allocateData(dataLength - 3);
            for (int i = 0; i < dataLength - 3; i++) {
                packet.data[i] = temp.get(frameBegin + 4 + i);
            }
            packet.packetInfo = 3;
        }
        return packet;
    }

    /****************************************************************************************************
     * analyze
     * @param result - 解码结果
     * @return AnalyzedPackage - 分析后的数据包
     ****************************************************************************************************/
    public synchronized AnalyzedPackage analyze(AudioDecodeResult result) {
        // 数据类型
        int type = result.type;
        // 临时byte列表
        List<Short> temp = new ArrayList<>();
        temp.addAll(result.data);
        AnalyzedPackage res = new AnalyzedPackage();
        // The type code is stored as the sequence before any parsing, so it is set even when no
        // start marker is found.
        res.sequence = type;
        int index = findStartIndex(temp);
        String desc = "";
        // Reset on every call; it becomes true again only in the type 1 branch with a 0x09 first
        // byte, or for any type 22 result once a start was found.
        handled = false;
        if (index != -1) {
            short id;
            short function;
            short value;
            switch (type) {
                case -1:
                    desc = "错误:" + toHexString(temp);
                    break;
                case 0:
                    desc = "多包:" + toHexString(temp);
                    break;
                case 1:
                    // id is the low nibble of the second byte after the marker; function keeps the
                    // high nibble of the third byte in place and value its low nibble, so 0x35
                    // gives function 0x30 and value 0x05.
                    id = (short) (temp.get(index + 1) & 0x0F);
                    function = (short) (temp.get(index + 2) & 0xF0);
                    value = (short) (temp.get(index + 2) & 0x0F);
                    if (temp.get(index) == 0x09) {
                        res.function = id;
                        res.status = function;
                        res.message = StatusTable.lookupStatus(value, function);
                        List<Short> data = new ArrayList<>();
                        // Readings are the bytes from four past the marker up to, but not
                        // including, the last two entries; formatDate only yields text when
                        // exactly six remain.
                        data.addAll(temp.subList(index + 4, temp.size() - 2));
                        switch (value) {
                            case 0x04:
                                desc = "\n" + "\t耳温: " + toHexString(data) + ": " + formatDate(data);
                                break;
                            case 0x05:
                                desc = "\n" + "\t血糖: " + toHexString(data) + ": " + formatDate(data);
                                break;
                        }
                        handled = true;
                    }
                    break;
                case 21:
                    id = (short) (temp.get(index + 1) & 0x0F);
                    function = (short) (temp.get(index + 2) & 0xF0);
                    value = (short) (temp.get(index + 2) & 0x0F);
                    if (temp.get(index) == 0x03) {
                        res.function = id;
                        res.status = function;
                        res.message = StatusTable.lookupStatus(value, function);
                    }
                    break;
                case 22:
                    id = (short) (temp.get(index + 1) & 0x0F);
                    function = (short) (temp.get(index + 2) & 0xF0);
                    value = (short) (temp.get(index + 2) & 0x0F);
                    if (temp.get(index) == 0x05 || temp.get(index) == 0x07 || temp.get(index) == 0x08) {
                        res.function = id;
                        res.status = function;
                        res.message = StatusTable.lookupStatus(value, function);
                        // For value 0x04 the reading is whole degrees in high plus hundredths in
                        // low, so high 36 and low 50 gives 36.5.
                        short high = temp.get(index + 4);
                        short low = temp.get(index + 5);

                        switch (value)
                        {
                            case 0x04:
                                desc = "\n" + "\t耳温:" + String.valueOf(high + (float)(low * 0.01)) + "℃";
                                break;
                            case 0x05:
                                // The byte pairs 0xFF 0xFF and 0x00 0x00 produce the too-high and
                                // too-low messages instead of a number.
                                if (high == 0xFF && low == 0xFF) {
                                    desc += "\n" + "\t血糖值过高";
                                } else if (high == 0x00 && low == 0x00) {
                                    desc += "\n" + "\t血糖值过低";
                                } else {
                                    // Otherwise the two bytes form a big-endian count of
                                    // hundredths: 0x02 0x1C is 540, shown as 5.4.
                                    float blood = (float) ((temp.get(index + 4) * 256 + temp.get(index + 5)) * 0.01);
                                    desc += "\n" + "\t血糖:" + String.valueOf(blood) + "mmol/L";
                                    if (temp.get(index) == 0x07 || temp.get(index) == 0x08) {
                                        // First bytes 0x07 and 0x08 carry two more big-endian
                                        // bytes in tenths, so 0x0B 0xB8 is 3000 shown as 300.0,
                                        // and 0x08 adds one further byte printed as a whole
                                        // number.
                                        float voltage = (float) ((temp.get(index + 6) * 256 + temp.get(index + 7)) * 0.1);
                                        desc += "  电压:" + voltage + "mV";
                                        if (temp.get(index) == 0x08) {
                                            short temperature = temp.get(index + 8);
                                            desc += "  温度:" + temperature + "℃";
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    handled = true;
                    break;
                case 255:
                    if (temp.get(index) == 0x01) {
                        desc = "回音:" + toHexString(temp);
                    }
                    break;
            }
        }
        // The type-specific text is appended to whatever message the branch or the new package
        // already held; with no marker found, desc stays empty.
        res.message += desc;
        return res;
    }

    /****************************************************************************************************
     * findStartIndex
     * @return int - 开始位置的索引
     ****************************************************************************************************/
    private synchronized int findStartIndex(List<Short> temp) {
        // Counts consecutive 0xAA entries; the first 0xAB after at least seven of them ends the
        // search and the index after it is returned, so seven 0xAA at 0 to 6 and 0xAB at 7 give 8.
        // Any other byte, or an 0xAB after a shorter run, resets the count; null input or no match
        // gives -1.
        int consecutiveLength = 0, position = -1;
        int length;
        if (temp == null)
            return position;

        length = temp.size();
        for (int i = 0; i < length; i++) {
            if (temp.get(i) == 0xAA)
                consecutiveLength++;
            else {
                if ((consecutiveLength >= 7) && (temp.get(i) == 0xAB)) {
                    position = i;
                    position++;
                    break;
                }
                consecutiveLength = 0;
            }
        }
        return position;
    }

    /****************************************************************************************************
     * describeResult
     * @param result - 解码结果
     * @return String - 数据类型描述
     ****************************************************************************************************/
    public synchronized String describeResult(AudioDecodeResult result) {
        // 数据类型
        int type = result.type;
        List<Short> temp = result.data;
        // 描述
        String desc;
        // Type 0 and any unlisted code fall through to the generic label.
        switch (type) {
            case -1:
                desc = "错误:";
                break;
            case 1:
                desc = "状态与ID:";
                break;
            case 21:
                desc = "状态:";
                break;
            case 22:
                desc = "状态与结果:";
                break;
            case 255:
                desc = "回音:";
                break;
            default:
                desc = "其它:";
                break;
        }
        return desc + toHexString(temp);
    }

    /****************************************************************************************************
     * toHexString
     * @return String - 数据转为16进制字符串
     ****************************************************************************************************/
    private synchronized String toHexString(List<Short> h) {
        String result = "";
        int i;
        if (h == null)
            return result;

        for (i = 0; i < h.size(); i++) {
            // OR-ing with 0xFFFFFF00 always makes the hex text eight digits, so the last two are
            // the byte: 0x0A gives ffffff0a and then 0a, followed by a space.
            result += Integer.toHexString((h.get(i) & 0xFF) | 0xFFFFFF00).substring(6) + " ";
        }
        return result;
    }

    private String formatDate(List<Short> data) {
        String result = "";
        // Only a list of exactly six entries is formatted; any other size gives an empty string.
        // Values print in decimal, with entries 4 and 5 combined into a 16-bit number, so 24, 3,
        // 15, 7, 1, 2 gives 2024年3月15日7批258.
        if (data != null && data.size() == 6) {
            result += "20";
            result += data.get(0) + "年";
            result += data.get(1) + "月";
            result += data.get(2) + "日";
            result += data.get(3) + "批";
            result += data.get(4) * 256 + data.get(5);
        }
        return result;
    }
}
