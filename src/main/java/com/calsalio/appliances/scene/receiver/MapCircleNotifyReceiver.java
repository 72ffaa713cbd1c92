/*
 * Receives a broadcast carrying an UploadCircleBean under the "upload_circle" extra and sends its
 * circle id and value to SceneApi.userMapAddressReport. The result is only logged: a failed call
 * and a response whose isOk() is false each write a warning, and nothing is returned to the
 * sender.
 */
package com.calsalio.appliances.scene.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calsalio.appliances.common.model.scene.UploadCircleBean;
import com.calsalio.appliances.scene.api.SceneApi;
import com.calsalio.basic.model.ApiResult;

public class MapCircleNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final UploadCircleBean uploadCircleBean = intent.getParcelableExtra("upload_circle");
        // The bean's value is passed as the remainNum argument of the report.
        reportMapAddress(uploadCircleBean.getCircleId(),uploadCircleBean.getValue());
    }

    private void reportMapAddress(String circleId, String remainNum) {
        SceneApi.getInstance().userMapAddressReport(circleId,remainNum).subscribe(result -> {
            handleReportResult(result);
        },throwable -> {
            handleReportError(throwable);
        });
    }

    private static void handleReportError(Throwable throwable) {
        Log.w("MapCircleNotifyReceiver", "map address report failed", throwable);
    }

    private static void handleReportResult(ApiResult result) {
        if (!result.isOk()) {
            Log.w("MapCircleNotifyReceiver", "map address report rejected by server");
        }
    }
}
