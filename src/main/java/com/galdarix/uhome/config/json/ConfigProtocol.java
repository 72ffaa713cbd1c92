/*
 * Registers with ProtocolProcessor the JSON messages used by three configuration modes: SmartLink,
 * SoftAP and no-password. Each method makes two kinds of registration. registerResponseType ties a
 * response name from ProtocolConst to the class that models it. registerResponseFor ties a request
 * class to the response class expected back for it. The three methods are independent static
 * calls, so a caller can register just the modes it uses.
 */
package com.galdarix.uhome.config.json;

import com.galdarix.uhome.config.json.req.ConfigGetSmartlinkErrNoReq;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;
import com.galdarix.uhome.config.json.req.SmartLinkConfigReq;
import com.galdarix.uhome.config.json.req.SmartLinkConfigStopReq;
import com.galdarix.uhome.config.json.req.SoftapConfigReq;
import com.galdarix.uhome.config.json.req.SoftapGetConfigInfoReq;
import com.galdarix.uhome.config.json.resp.ConfigGetSmartlinkErrNoResp;
import com.galdarix.uhome.config.json.resp.NoPasswordRxAckResp;
import com.galdarix.uhome.config.json.resp.SmartLinkConfigResp;
import com.galdarix.uhome.config.json.resp.SmartLinkConfigStopResp;
import com.galdarix.uhome.config.json.resp.SoftapConfigResp;
import com.galdarix.uhome.config.json.resp.SoftapGetConfigInfoResp;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;

public class ConfigProtocol {

	/**
	 * Covers three request/response pairs: config, config stop and the error-number query. Each
	 * pair is registered both by response name and by request class.
	 */
	public static void registerSmartLinkProtocols() {
		ProtocolProcessor.registerResponseType(
				ProtocolConst.SMARTLINK_CONFIG_RESP, SmartLinkConfigResp.class);
		ProtocolProcessor.registerResponseType(
				ProtocolConst.SMARTLINK_CONFIG_STOP_RESP,
				SmartLinkConfigStopResp.class);
		ProtocolProcessor.registerResponseType(
				ProtocolConst.CONFIG_GET_SMARTLINK_ERRNO_RESP,
				ConfigGetSmartlinkErrNoResp.class);
		ProtocolProcessor.registerResponseFor(SmartLinkConfigReq.class,
				SmartLinkConfigResp.class);
		ProtocolProcessor.registerResponseFor(SmartLinkConfigStopReq.class,
				SmartLinkConfigStopResp.class);
		ProtocolProcessor.registerResponseFor(ConfigGetSmartlinkErrNoReq.class,
				ConfigGetSmartlinkErrNoResp.class);
	}

	/**
	 * SoftAP mode has two pairs: the config-info query and the config request, each registered by
	 * name and by request class.
	 */
	public static void registerSoftapProtocols() {
		ProtocolProcessor.registerResponseType(
				ProtocolConst.SOFTAP_GET_CONFIG_INFO_RESP,
				SoftapGetConfigInfoResp.class);
		ProtocolProcessor.registerResponseType(
				ProtocolConst.SOFTAP_CONFIG_RESP, SoftapConfigResp.class);
		ProtocolProcessor.registerResponseFor(SoftapGetConfigInfoReq.class,
				SoftapGetConfigInfoResp.class);
		ProtocolProcessor.registerResponseFor(SoftapConfigReq.class,
				SoftapConfigResp.class);
	}

	/**
	 * No-password mode has a single request/response pair, registered the same two ways.
	 */
	public static void registerNoPasswordProtocols() {
		ProtocolProcessor.registerResponseType(
				ProtocolConst.NOPASSWORD_RX_ACK_RESP, NoPasswordRxAckResp.class);
		ProtocolProcessor.registerResponseFor(NoPasswordRxAckReq.class,
				NoPasswordRxAckResp.class);
	}

}
