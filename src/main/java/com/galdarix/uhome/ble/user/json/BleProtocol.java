/*
 * Registers the BLE message types with ProtocolProcessor, mapping each protocol name in
 * ProtocolConst to the class it is read into. Scanning and configuration are registered by
 * separate methods. Each set of types is registered only when its own method is called.
 */
package com.galdarix.uhome.ble.user.json;

import com.galdarix.uhome.ble.user.json.notify.BleConfigProcessNotify;
import com.galdarix.uhome.ble.user.json.notify.BleScannerNotify;
import com.galdarix.uhome.ble.user.json.req.BleConfigReq;
import com.galdarix.uhome.ble.user.json.resp.BleConfigResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class BleProtocol {

    public static void registerScannerNotify() {
        ProtocolProcessor.registerResponseType(ProtocolConst.BLE_SEARCH_NOTIFY, BleScannerNotify.class);
    }

    public static void registerConfigProtocols() {
        ProtocolProcessor.registerResponseType(ProtocolConst.BLE_CONFIG_PROGRESS_NOTIFY, BleConfigProcessNotify.class);
        ProtocolProcessor.registerResponseType(ProtocolConst.BLE_CONFIG_RESP, BleConfigResp.class);
        // Links BleConfigReq to BleConfigResp as its reply type, alongside registering the
        // response by name.
        ProtocolProcessor.registerResponseFor(BleConfigReq.class, BleConfigResp.class);
    }


}
