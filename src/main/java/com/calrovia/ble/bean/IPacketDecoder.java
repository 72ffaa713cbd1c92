package com.calrovia.ble.bean;

/**
 * Data that a device sends is read from its raw packet.
 */
public interface IPacketDecoder {
	void decode(byte[] data);
}
