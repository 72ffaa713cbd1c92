/*
 * Builds and parses the device's framed byte messages and supplies the byte conversions they need.
 * buildFrame writes header 0x3A, a two-byte big-endian length, device type 0x01, a two-byte
 * command, the body and one CRC byte. The CRC covers everything between the header and the CRC.
 * parseData checks the same layout in reverse and returns a CommandPacket, or null on any
 * mismatch.
 */
package com.calsalio.addw.ble

import com.blankj.utilcode.util.LogUtils

fun shortToBytes(value: Int): ByteArray {
    return byteArrayOf(
        (value shr 8 and 0xFF).toByte(),
        (value and 0xFF).toByte()
    )
}

/**
 * Keeps only the low size bytes of the Int; e.g. 0x1234 with size 2 gives 12 34, and any higher
 * bytes are dropped.
 */
fun Int.intToBytes(bigEndian: Boolean = true, size: Int = 4): ByteArray {
    val bytes = ByteArray(size)
    for (i in bytes.indices) {
        val shift = if (bigEndian) (size - i - 1) * 8 else i * 8
        bytes[i] = (this shr shift and 0xFF).toByte()
    }
    return bytes
}

// 工具方法：拼接多个字节数组
fun concat(vararg arrays: ByteArray): ByteArray {
    val totalLength = arrays.sumOf { it.size }
    val result = ByteArray(totalLength)
    var offset = 0
    for (array in arrays) {
        array.copyInto(result, offset)
        offset += array.size
    }
    return result
}

fun ByteArray.toHexString(separator: String = " "): String {
    return this.joinToString(separator) {
        // Bytes are signed, so -1 becomes 255 and prints as FF; values below 16 get a leading
        // zero, e.g. 10 prints as 0A.
        val unsigned = if (it < 0) it + 256 else it.toInt()
        if (unsigned in 0..15) {
            ("0" + unsigned.toString(16)).uppercase()
        } else {
            unsigned.toString(16).uppercase()
        }
    }
}

/**
 * For cmdType 0x0102 and a two-byte body the length field is 6, and the frame is 3A 00 06 01 01 02
 * b0 b1 crc, nine bytes in all.
 */
fun buildFrame(cmdType: Int, body: ByteArray): ByteArray {
    // 校验部分 = 长度(2字节) + 设备类型(1字节) + 命令类型(2字节) + 应用数据
    val lengthField = (4 + body.size).intToBytes(bigEndian = true, size = 2)  // 2字节长度
    val deviceType = byteArrayOf(0x01)  // 设备类型
    val cmdField = cmdType.intToBytes(bigEndian = true, size = 2)

    val verification = lengthField + deviceType + cmdField + body
    val crc = CrcUtil.computeCrc(verification)

    // 完整数据帧 = 固定头部(3A) + 校验部分 + CRC校验(1字节)
    return byteArrayOf(0x3A) + verification + byteArrayOf(crc)
}

// 帧解析
fun parseData(data: ByteArray): CommandPacket? {
    LogUtils.d("on receive data ${data.joinToString { it.toString(16) }}")

    // 检查最小长度
    if (data.size < 7) {
        // Seven bytes is a frame with an empty body: header, length, device type, command and CRC.
        LogUtils.e("parse data size expected >= 7 current ${data.size}")
        return null
    }

    // 检查起始字节
    if (data[0] != 0x3A.toByte()) {
        LogUtils.e("parse data not started at 0x3A")
        return null
    }

    // 解析帧结构
    val packetLength = data.bytesToInt(1, 2)  // 长度字段(2字节)
    val totalLength = packetLength + 3        // 实际总长 = 包内长度 + 头(1) + 长度字段(2)

    if (data.size != totalLength) {
        LogUtils.e("parse data excepted size ${totalLength} current ${data.size}")
        return null
    }

    // 校验CRC
    val crcData = data.copyOfRange(1, data.size - 1)   // 去掉头和CRC
    val expectedCrc = CrcUtil.computeCrc(crcData)
    val actualCrc = data[data.size - 1]

    if (expectedCrc != actualCrc) {
        LogUtils.e("parse data crc validation failed! Expected ${expectedCrc.toInt()} current ${data[data.size - 1].toInt()}")
        return null
    }

    // 解析正文部分
    val packet = CommandPacket(
        protocolVersion = data[3],                              // 设备类型
        cmd = data.bytesToInt(4, 2),                // 命令类型(2字节)
        data = data.copyOfRange(6, data.size - 1)           // 应用数据
    )

    return packet
}
