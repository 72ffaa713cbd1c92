/*
 * Callback that receives each incoming UDP packet wrapped as a PacketBuffer.
 */
package com.jalvevia.udp.callback;

import com.jalvevia.udp.model.PacketBuffer;

public interface IRecevie {
	public void onPacketReceived(PacketBuffer packet);
}
