package com.calsalio.slznapp.model.msg;

import java.io.Serializable;

/**
 * One extra handed to the screen a message type forwards to (key and value as text).
 */
public class MsgParam implements Serializable {
    private String paramKey;
    private String paramValue;

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }
}
