/*
 * Holds one command: a protocol version byte, an integer command code and a raw payload.
 */
package com.calsalio.addw.ble

class CommandPacket(val protocolVersion: Byte, val cmd: Int, val data: ByteArray)
