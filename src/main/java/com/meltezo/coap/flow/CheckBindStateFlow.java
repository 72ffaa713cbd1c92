/*
 * Confirms a bind made through bindDeviceByMac. It fetches the device info for the id that
 * BindFlow stored and checks that both the id and the MAC match the scan response's did. A match
 * leads to BindSuccessFlow, and anything else leads to a FailFlow of type CheckBindStateFail. It
 * makes one request and does not retry.
 */
package com.meltezo.coap.flow;

import com.meltezo.coap.CoapGenericImpl;
import com.meltezo.coap.CoapGenericImpl.EventType;
import com.meltezo.coap.Constants;
import com.meltezo.coap.EventFlow;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;

public class CheckBindStateFlow extends EventFlow {
    public CheckBindStateFlow(EventFlow previous) {
        super(previous);
        this.type = EventType.CheckBindState.getValue();
    }

    private void onCheckResult(String deviceId, CoapGenericImpl.CoapRspBean bean, ApiResult result) {
        // The MAC is compared with the scan response's did because that value was sent as the MAC
        // in BindFlow.
        if (result != null && result.getCode() == 0 && ((DeviceBean) result.getData()).getDeviceId().equals(deviceId) && ((DeviceBean) result.getData()).getMacAddress().equals(bean.getDid())) {
            (new BindSuccessFlow(this)).dispatch();
        } else {
            (new FailFlow(this, EventType.CheckBindStateFail.getValue(), "Check bind state failed:" + result)).dispatch();
        }

    }

    private void onCheckError(Throwable e) {
        (new FailFlow(this, EventType.CheckBindStateFail.getValue(), "Check bind state failed:" + e.getMessage())).dispatch();
    }

    @Override
    public void onProcess() {
        super.onProcess();
        CoapGenericImpl.CoapRspBean bean = (CoapGenericImpl.CoapRspBean) this.info.extras.getParcelable(Constants.Key.coapResp);
        // Null if BindFlow did not store an id; getDeviceInfo is then called with null.
        String deviceId = this.info.extras.getString(Constants.Key.deviceIdentifier);
        BindHttpApi.getInstance().getDeviceInfo(deviceId)
                .subscribe((result) -> {
                            this.onCheckResult(deviceId, bean, result);
                        }
                        , this::onCheckError);
    }
}
