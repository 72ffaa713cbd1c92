/*
 * Runs a device bind as a module. Connecting with a ModuleBean starts an asynchronous HTTP bind
 * and reports the outcome through the stored ModuleRegisterListener. When the scan response's
 * product flag is 1, ApiUtils.bindDevice decides the result directly. Otherwise bindDeviceByMac is
 * called, and the device info is polled until it shows the expected device id and MAC, or until
 * the retries run out. The codes passed to onProgress and onFailed, and the values returned from
 * onModuleConnect, are all literals written in the code.
 */
package com.meltezo.coap;

import android.app.Activity;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.base.IModule;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;

public class DirectBindImpl implements IModule {
    /**
     * Set on every onModuleConnect call and used by all the async callbacks, so a second connect
     * redirects the callbacks of the first one.
     */
    private ModuleRegisterListener callback;

    private int startBindByProduct(int productId, String mac) {
        BindHttpApi.getInstance().bindDeviceByMac(String.valueOf(productId), mac).subscribe((result) -> {
            this.onBindResponse(mac, result);
        }, (thr) -> {
            this.onBindError(thr);
        });
        // Returns 0 as soon as the request is subscribed; success or failure arrives later through
        // the callback.
        return 0;
    }

    // Polls the bind state; retries while trials remain
    private void pollBindState(BindSucessBean bindSucessBean, String mac, int trial) {
        // Each poll is a fresh getDeviceInfo request, and both of its outcomes can start the next
        // poll.
        BindHttpApi.getInstance().getDeviceInfo(bindSucessBean.getDeviceId()).subscribe((result) -> {
            this.onBindStateResult(bindSucessBean, mac, trial, result);
        }, (thr) -> {
            this.onBindStateError(trial, bindSucessBean, mac, thr);
        });
    }

    private void onBindResponse(String mac, ApiResult result) {
        if(result != null && result.getCode() == 0) {
            this.callback.onProgress(24, "Checking bind state");
            // Starting at 20 allows up to 21 requests: trials 20 down to 0. The failure is
            // reported only after the request made at trial 0.
            pollBindState((BindSucessBean)result.getData(), mac, 20);
        } else {
            this.callback.onFailed(1, new Exception("BindHttpApi returns unexpected results"));
        }

    }

    private void onBindError(Throwable t) {
        t.printStackTrace();
        this.callback.onFailed(25, t);
    }

    private void onBindStateResult(BindSucessBean bindSucessBean, String mac, int trial, ApiResult result) {
        // Success needs code 0 and a device whose id and MAC both match; a match on id alone is
        // retried.
        if(result != null && result.getCode() == 0 && ((DeviceBean)result.getData()).getDeviceId().equals(bindSucessBean.getDeviceId()) && ((DeviceBean)result.getData()).getMacAddress().equals(mac)) {
            this.callback.onSuccess(result.getData());
        } else if(trial > 0) {
            try {
                // This sleep blocks the thread that delivered the result for one second before the
                // next poll.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            pollBindState(bindSucessBean, mac, trial - 1);
        } else {
            this.callback.onFailed(25, new Exception("getBindState error"));
        }

    }

    private void onBindStateError(int trial, BindSucessBean bindSucessBean, String mac, Throwable t) {
        if(trial > 0) {
            // An error retries at once, without the one-second pause used after a mismatched
            // result.
            pollBindState(bindSucessBean, mac, trial - 1);
        } else {
            this.callback.onFailed(25, t);
        }

    }

    private void onBindResult(ApiResult result) {
        if(result != null && result.getCode() == 0) {
            this.callback.onSuccess(result.getData());
        } else {
            this.callback.onFailed(1, new Exception("bindDevice returns unexpected results"));
        }
    }

    private void onBindFailure(Throwable t) {
        this.callback.onFailed(25, t);
    }

    @Override
    public int onModuleConnect(Object data, ModuleRegisterListener callbackListener) {
        this.callback = callbackListener;
        // Return values: 1 for null data, 2 for data that is not a ModuleBean, and 0 once a bind
        // request has started.
        if(data == null) {
            return 1;
        } else if(data instanceof ModuleBean) {
            callbackListener.onProgress(23, "Start binding");
            ModuleBean moduleBean = (ModuleBean)data;
            String mac = moduleBean.getDevMacAddr();
            Object args = moduleBean.getArgs();
            if(args instanceof CoapGenericImpl.CoapRspBean) {
                CoapGenericImpl.CoapRspBean coapRspBean = (CoapGenericImpl.CoapRspBean)args;
                // Flag 1 binds by pid and MAC and trusts the response, with no state polling.
                if(coapRspBean.getProductFlag() == 1) {
                    ApiUtils.bindDevice(coapRspBean.getPid(), coapRspBean.getMac()).subscribe((result) -> {
                        this.onBindResult(result);
                    }, (t) -> {
                        this.onBindFailure(t);
                    });
                    return 0;
                }

                // For other flags, the scan response's did replaces the bean's MAC. It is both
                // sent to bindDeviceByMac and compared against the polled MAC.
                mac = coapRspBean.getDid();
            }

            return this.startBindByProduct(moduleBean.getProductId(), mac);
        } else {
            return 2;
        }
    }

    @Override
    public int onModuleConfig(Activity activity, Object data, ModuleConfigListener callbackListener) {
        return 0;
    }

    @Override
    public void onStopConfig() {
    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getInterval() {
        return 0;
    }
}
