package com.calsalio.slznapp.model.msg;

import java.io.Serializable;
import java.util.List;

/**
 * A reward message type of /v1/app/chome/MessageType/messageTypeList: the API path that triggers it, when
 * (triggerType 1: before the request, 0: after a successful answer) and the screen its reminder opens
 * (messageForwardUrl, a class name under the app's package, with its extras).
 */
public class MsgTypeBean implements Serializable {
    private int messageTypeId;
    private String apiUri;
    private int triggerType;
    private String messageForwardUrl;
    private List<MsgParam> fowardParamVOS;

    public int getMessageTypeId() {
        return messageTypeId;
    }

    public String getApiUri() {
        return apiUri;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public String getMessageForwardUrl() {
        return messageForwardUrl;
    }

    public List<MsgParam> getFowardParamVOS() {
        return fowardParamVOS;
    }
}
