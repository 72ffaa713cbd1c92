/*
 * Empty marker type; VPOperateManager stores one per action key and passes it on.
 */
package com.evmero.protocol.listener.base;

public interface IListener {

}
