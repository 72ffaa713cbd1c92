/*
 * State-change notification carrying a connection state and an error number, parsed through a
 * StateParser. The state is rewritten when set, so getState returns the stored, prefixed form
 * rather than the raw input.
 */
package com.galdarix.uhome.control.base.json.notify;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.ProtocolConst;
import com.galdarix.uhome.control.base.parser.StateParser;
import com.galdarix.uhome.usdk.base.parser.NotifyParser;

/**
 * 设备状态变化
 */
public class DeviceStateNotify extends BasicDeviceNotify {

    /**
     * 当前状态
     */
    @JsonField(name = "state")
    private String state;

    /**
     * 错误代码
     */
    @JsonField(name = "errNo")
    private int errNo;

    protected DeviceStateNotify(){
    }


    public String getState() {
        return state;
    }

    /**
     * Rejects null, empty, or any value that does not match CONNECTION_STATE_PATTERN as a whole,
     * since String.matches tests the full string; on rejection the previous state is kept.
     */
    public void setState(String state) {
        if(TextUtils.isEmpty(state) || !state.matches(ProtocolConst.CONNECTION_STATE_PATTERN)){
            throw new IllegalArgumentException("Invalid device onlineState:"+state);
        }
        // CONNECT_FAILED 按 OFFLINE 处理，并加上 STATUS_ 前缀
        this.state = state.equals("CONNECT_FAILED")?"OFFLINE":state;
        // Prefixes the already mapped value, so an accepted value X ends as STATUS_X, and
        // CONNECT_FAILED ends as STATUS_OFFLINE rather than STATUS_CONNECT_FAILED.
        this.state = "STATUS_" + this.state;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }



    @Override
    protected NotifyParser getDispatcher() {
        return new StateParser();
    }

    @Override
    public String toString() {
        return "DeviceStateNotify{" +
                super.toString() +
                ", state=" + state +
                ", errNo=" + errNo +
               '}';
    }
}
