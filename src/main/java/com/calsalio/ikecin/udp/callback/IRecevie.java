/*
 * Callback contract that hands each received PacketBuffer to a single onReceive method.
 */
package com.calsalio.ikecin.udp.callback;

import com.calsalio.ikecin.udp.bean.PacketBuffer;

public interface IRecevie {
    void onReceive(PacketBuffer packetBuffer);
}
