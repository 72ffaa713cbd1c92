package com.meltezo.ble.base.callback;

/**
 * Commands a brand manager sends to its device; each brand adds its own.
 */
public interface IBleSendCmd {
}
