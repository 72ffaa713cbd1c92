package com.calsalio.ikecin.callback;

import com.calsalio.module.bean.BindSucessBean;

/**
 * Outcome of one bind attempt: a BindSucessBean, or an error code with a message.
 */
public interface OnKecinBindListener {
    /***
     * 绑定设备成功
     * @param bean
     */
    void onBindSuccess(BindSucessBean bean);

    /***
     * 绑定设备失败
     * @param errorCode
     * @param msg
     */
    void onBindFailed(int errorCode, String msg);
}
