/*
 * Message names used on the wire. Each *_REQ string is the outer JSON key a request class wraps
 * itself in inside serialize. Each *_RESP string is a name that ConfigProtocol registers a
 * response class under. Every request constant has a response constant with the same prefix.
 */
package com.galdarix.uhome.config.json;

public class ProtocolConst {

	public static final String SMARTLINK_CONFIG_RESP = "smartlink_config_resp";

	public static final String SMARTLINK_CONFIG_STOP_RESP = "smartlink_config_stop_resp";

	public static final String CONFIG_GET_SMARTLINK_ERRNO_RESP = "config_get_smartlink_errno_resp";

	public static final String SOFTAP_GET_CONFIG_INFO_RESP = "softap_get_config_info_resp";

	public static final String SOFTAP_CONFIG_RESP = "softap_config_resp";

	public static final String SMARTLINK_CONFIG_REQ = "smartlink_config_req";

	public static final String SMARTLINK_CONFIG_STOP_REQ = "smartlink_config_stop_req";

	public static final String CONFIG_GET_SMARTLINK_ERRNO_REQ = "config_get_smartlink_errno_req";

	public static final String SOFTAP_GET_CONFIG_INFO_REQ = "softap_get_config_info_req";

	public static final String SOFTAP_CONFIG_REQ = "softap_config_req";
	
	public static final String NOPASSWORD_RX_ACK_REQ = "nopassword_rx_ack_req";
	
	public static final String  NOPASSWORD_RX_ACK_RESP = "nopassword_rx_ack_resp";
}
