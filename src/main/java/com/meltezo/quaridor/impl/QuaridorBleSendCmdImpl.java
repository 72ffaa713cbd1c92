package com.meltezo.quaridor.impl;

import com.meltezo.ble.base.callback.IBleSendCmd;

/**
 * Commands of the Quaridor devices: they take none from the control page (the manager itself
 * sends the time sync and acknowledgements).
 */
public class QuaridorBleSendCmdImpl implements IBleSendCmd {
}
