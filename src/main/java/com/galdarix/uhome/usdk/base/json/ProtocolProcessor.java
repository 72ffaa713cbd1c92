/*
 * Keeps two static registries. One maps wire type keys to inbound classes for parsing. The other
 * maps request classes to their response classes for building typed replies. Incoming text is
 * parsed by its first key into an InComing, and dispatch calls its handle. BasicReq uses
 * getResponseClass and createResponse to build error replies. The log-level pair is registered
 * when the class loads, and other types must be registered before their messages arrive.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.json.req.LogLevelSetReq;
import com.galdarix.uhome.usdk.base.json.resp.LogLevelSetResp;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolProcessor {

    private static HashMap<String, Class<? extends InComing>> responseTypes = new HashMap<String, Class<? extends InComing>>();

    private static HashMap<Class, Class> requestResponseMap = new HashMap<Class, Class>();

    static {
        responseTypes.put(ProtocolConst.logLevelSetRespType, LogLevelSetResp.class);

        requestResponseMap.put(LogLevelSetReq.class, LogLevelSetResp.class);
    }

    /**
     * A second registration for the same key replaces the earlier class.
     */
    public static void registerResponseType(String responseType, Class<? extends InComing> responseClass) {
        responseTypes.put(responseType, responseClass);
    }

    public static void registerResponseFor(Class requestClass, Class responseClass) {
        requestResponseMap.put(requestClass, responseClass);
    }

    /**
     * Unmapped request classes fall back to BasicResp, so the result is never null.
     */
    public static Class<BasicResp> getResponseClass(Class requestClass) {
        Class responseClass = requestResponseMap.get(requestClass);
        return responseClass == null ? BasicResp.class : responseClass;
    }

    /**
     * Reads only the first key the iterator yields. For {"log_level_set_resp": body}, body is
     * taken as a string and parsed into LogLevelSetResp. An empty object returns null, which
     * dispatch logs and drops.
     */
    public static InComing parseIncoming(String incomingJson) throws JSONException {
        JSONObject json = new JSONObject(incomingJson);
        Iterator<String> keys = json.keys();
        if (keys.hasNext()) {
            String key = keys.next();
            return JsonUtil.fromJson(json.getString(key), responseTypes.get(key));
        }

        return null;
    }

    /**
     * A null class gives a plain BasicResp, and a null error becomes ERR_INTERNAL. No sn is set
     * here. newInstance needs an accessible no-argument constructor, otherwise the declared
     * exceptions are thrown.
     */
    public static BasicResp createResponse(Class<BasicResp> responseClass,
                                           ErrorConst defaultError) throws IllegalAccessException, InstantiationException {
        BasicResp resp = responseClass == null ? new BasicResp() : responseClass.newInstance();
        final ErrorConst e = defaultError == null ? ErrorConst.ERR_INTERNAL : defaultError;
        resp.setErrNo(e.getErrorId());
        return resp;
    }


    public static void dispatch(InComing inComing) {
        if (inComing == null) {
            uSDKLogger.error("parse inComing json failed,inComing is null");
            return;
        }

        inComing.handle();
    }
}
