package com.galdarix.uhome.config.json.req;

import com.galdarix.library.a.a_2;
import com.galdarix.library.a.e;
import com.galdarix.uhome.config.json.ProtocolConst;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Carries no fields of its own, so only the sn from BasicReq appears in toString.
 */
public class SmartLinkConfigStopReq extends BasicReq {

	@Override
	public String serialize() {
		e builder = new e();
		builder.a(
				ProtocolConst.SMARTLINK_CONFIG_STOP_REQ,
				a_2.b(this));
		return builder.a();
	}

	@Override
	public String toString() {
		return "SmartLinkConfigStopReq{sn=" + getSn()
				+"}";
	}

}
