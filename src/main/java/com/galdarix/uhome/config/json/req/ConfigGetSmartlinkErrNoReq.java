/*
 * Request that carries only what BasicReq holds. serialize nests its JSON form under
 * config_get_smartlink_errno_req, and ConfigProtocol pairs it with ConfigGetSmartlinkErrNoResp.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.JsonObject;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class ConfigGetSmartlinkErrNoReq extends BasicReq {
	
	@Override
	public String serialize() {
		JsonObject builder = new JsonObject();
		builder.put(
				ProtocolConst.CONFIG_GET_SMARTLINK_ERRNO_REQ,
				JsonUtil.toJson(this));
		return builder.toJsonString();
	}
	
	@Override
	public String toString() {
		return "ConfigGetSmartlinkErrNoReq{sn=" + getSn()
				+"}";
	}

}
