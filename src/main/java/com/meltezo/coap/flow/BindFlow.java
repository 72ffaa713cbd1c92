/*
 * Binds the device described by the scan response held in the shared extras. With product flag 1,
 * it calls ApiUtils.bindDevice, stores the returned device id and goes straight to
 * BindSuccessFlow. Otherwise it calls bindDeviceByMac with the pid and did, stores the device id
 * and hands over to CheckBindStateFlow to confirm the bind. Each failure dispatches a FailFlow of
 * type BindFail with a message.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.ApiUtils;
import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.log.Logc;
import com.calsalio.module.bean.BindSucessBean;

import rx.functions.Action1;

public class BindFlow extends EventFlow {
    public BindFlow(EventFlow previous) {
        super(previous);
        // The Bind type is what makes ConfirmBindDialog's observer show its in-progress message.
        this.type = EventType.Bind.getValue();
    }

    private void onBindResult(ApiResult result) {
        if (result == null || result.getCode() != 0) {
            (new FailFlow(this, EventType.BindFail.getValue(), result == null ? "Null response" : result.getMsg())).dispatch();
        } else {
            BindSucessBean data = (BindSucessBean) result.getData();
            // CheckBindStateFlow reads this id back from the shared extras, so it must be stored
            // before that flow is dispatched.
            this.info.extras.putString(Constants.Key.deviceIdentifier, data.getDeviceId());
            (new CheckBindStateFlow(this)).dispatch();
        }
    }

    private void onBindError(Throwable e) {
        e.printStackTrace();
        (new FailFlow(this, EventType.BindFail.getValue(), e.getMessage())).dispatch();
    }

    @Override
    public void onProcess() {
        super.onProcess();
        // Requires that the chain's starting code stored the scan response under Key.coapResp.
        CoapGenericImpl.CoapRspBean bean = (CoapGenericImpl.CoapRspBean) this.info.extras.getParcelable(Constants.Key.coapResp);
        Logc.debug("Start bind with " + bean);
        if (bean.getProductFlag() == 1) {
            ApiUtils.bindDevice(bean.getPid(), bean.getMac()).subscribe(new Action1<ApiResult<BindSucessBean>>() {
                @Override
                public void call(ApiResult<BindSucessBean> apiResult) {
                    // On this path the device id from the response is taken without checking the
                    // response code.
                    String deviceId = apiResult.getData().getDeviceId();
                    BindFlow.this.info.extras.putString(Constants.Key.deviceIdentifier, deviceId);
                    (new BindSuccessFlow(BindFlow.this)).dispatch();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    (new FailFlow(BindFlow.this, EventType.BindFail.getValue(), throwable.getMessage())).dispatch();
                }
            });
        } else {
            // The did, not the MAC, is sent on this path; CheckBindStateFlow later compares it
            // with the polled MAC.
            BindHttpApi.getInstance().bindDeviceByMac(bean.getPid(), bean.getDid())
                    .subscribe(this::onBindResult, this::onBindError);
        }

    }
}
