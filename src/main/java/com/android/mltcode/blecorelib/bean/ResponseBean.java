/*
 * Pairs the id of a request command with the ResultMode it produced. Both values are set and read
 * through plain accessors and both appear in toString.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.ResultMode;

public class ResponseBean {

    /**
     * This reads 0 until setRequestCmdId is called.
     */
    private int requestCmdId;
    private ResultMode result;


    public int getRequestCmdId() {
        return requestCmdId;
    }

    public void setRequestCmdId(int requestCmdId) {
        this.requestCmdId = requestCmdId;
    }

    public void setResult(ResultMode iResult) {
        result = iResult;

    }

    public ResultMode getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "requestCmdId=" + requestCmdId +
                ", result=" + result +
                '}';
    }
}
