/*
 * Drives the QR login confirm screen. Each request method subscribes to a QrLoginApi call,
 * registers the subscription with mRxManage, and routes the outcome to the view. A response that
 * is not ok and a thrown error lead to the same failure callback, so the view cannot tell them
 * apart.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.model.ApiResult;

public class QrLoginConfirmPresenter extends QrLoginConfirmConstract.Presenter {

    /**
     * Nothing loads at start; requests begin only when requestQrInfo or confirmLogin is called.
     */
    @Override
    public void onStart() {
    }

    private void onQrInfoResult(ApiResult<String> loginUrlApiResult) {
        // Only the ok flag is checked; the response data is not passed on to the view.
        if (loginUrlApiResult.isOk()) {
            //二维码获取成功
            mView.onQrInfoLoaded();
        } else {
            //二维码获取失败
            mView.onQrInfoFailed();
        }
    }

    private void onQrInfoError(Throwable throwable){
        //二维码获取失败
        mView.onQrInfoFailed();
    }

    private void onLoginConfirmResult(ApiResult<String> loginConfirmResult){
        if(loginConfirmResult.isOk()){
            mView.onLoginConfirmed(loginConfirmResult.getData());
        }else{
            mView.onLoginConfirmFailed();
        }
    }

    private void onLoginConfirmError(Throwable throwable){
        mView.onLoginConfirmFailed();
    }

    @Override
    public void requestQrInfo(String uuid) {
        mRxManage.add(QrLoginApi.getInstance().getQrLoginInfo(uuid).subscribe(
                qrBeanApiResult -> onQrInfoResult(qrBeanApiResult),
                throwable -> onQrInfoError(throwable)));
    }

    @Override
    public void confirmLogin(String url) {
        mRxManage.add(QrLoginApi.getInstance().confirmQrLogin(url).subscribe(
                confirmResult -> onLoginConfirmResult(confirmResult),
                throwable -> onLoginConfirmError(throwable)));
    }
}
