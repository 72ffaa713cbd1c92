/*
 * Worker thread that sends one unbind request for a device and counts the shared latch down once
 * when that request reports success or error, so a waiter on the latch learns that every started
 * request has settled. run only subscribes; the countdown happens whenever the response arrives.
 */
package com.meltezo.thirdoauth.oauth;

import com.meltezo.common.api.DetailApi;
import com.calsalio.log.Logc;

import java.util.concurrent.CountDownLatch;

import rx.functions.Action1;

public class DelDeviceWork extends Thread {
    private CountDownLatch latch;
    private String deviceId;

    public DelDeviceWork(CountDownLatch latch, String deviceId) {
        this.latch = latch;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        Logc.info("uu====需要开始解绑的设备的deviceId==>" + deviceId);
        DetailApi.getApi().unbind(deviceId).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onUnbindSuccess((String) o);
            }

            public void onUnbindSuccess(String result) {
                Logc.info("uu====需要解绑的设备的deviceId的请求成功==>" + deviceId);
                latch.countDown();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onUnbindError((Throwable) o);
            }

            public void onUnbindError(Throwable e) {
                if(e!=null && e.getMessage()!=null) {
                    Logc.info("uu====需要解绑的设备的deviceId的请求失败==>" + deviceId + "==>失败原因:" + e.getMessage());
                }
                // Counting down on the error path too keeps one failed unbind from blocking the
                // waiter forever.
                latch.countDown();
            }
        });
    }
}
