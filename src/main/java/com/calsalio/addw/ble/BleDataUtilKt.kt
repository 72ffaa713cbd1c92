/*
 * Recognises target devices from BLE advertisements and provides the byte helpers used to read
 * frames and addresses. isHetDevice accepts a device only when its name starts with NAME_PREFIX
 * and its manufacturer data passes isMatchingManufacturerData.
 */
package com.calsalio.addw.ble

import com.blankj.utilcode.util.LogUtils
import com.juul.kable.Advertisement
import com.juul.kable.ManufacturerData

fun isHetDevice(advertisement: Advertisement): Boolean {
    // Checked first so the non-null assertion below cannot throw.
    if (advertisement.manufacturerData == null) {
        return false
    }
    return advertisement.name?.startsWith(BleDataUtil.NAME_PREFIX) == true &&
            isMatchingManufacturerData(advertisement.manufacturerData!!)
}

/**
 * Reads the first three bytes, and shorter data gives false. Only 00 F3 01 matches.
 */
fun isMatchingManufacturerData(manufacturerData: ManufacturerData): Boolean {
    val data = manufacturerData.data
    if (data.size < 3) {
        return false
    }

    val b = data[0]
    val m = data[1]
    val s = data[2]

    LogUtils.i("设备大类、小类:${b.toUByte()},${m.toUByte()},${s.toUByte()}")

    return if (b.toUnsignedInt() == 0x00 &&
        m.toUnsignedInt() == 0xF3 &&
        s.toUnsignedInt() == 0x01
    ) {
        true
    } else {
        LogUtils.i("设备类型异常")
        false
    }
}

/**
 * Reads six bytes from offset as uppercase hex with no separator, e.g. A1B2C3D4E5F6; fewer than
 * six bytes after offset makes sliceArray throw.
 */
fun ByteArray.toMac(offset: Int): String {
    return sliceArray(offset..offset + 5)
        .joinToString(separator = "") { byte ->
            val hex = byte.toUByte().toString(16).uppercase()
            if (hex.length == 1) "0$hex" else hex
        }
}

fun ByteArray.bytesToInt(offset: Int = 0, size: Int = 4, bigEndian: Boolean = true): Int {
    var result = 0
    // Clamps to the bytes left, so a short array yields a smaller value, and the shifts use this
    // clamped length; e.g. bytes 01 02 read big-endian give 0x0102.
    val length = minOf(this.size - offset, size)

    for (i in 0 until length) {
        // Masking removes sign extension, so 0xF3 stays 243 instead of becoming negative.
        val value = this[offset + i].toInt() and 0xFF
        val shift = if (bigEndian) (length - i - 1) * 8 else i * 8
        result = result or (value shl shift)
    }

    return result
}

fun Byte.toUnsignedInt(): Int = toInt() and 0xFF
