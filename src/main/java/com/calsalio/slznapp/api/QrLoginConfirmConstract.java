/*
 * Pairs the QR login confirm presenter with its view. The presenter takes a uuid to load the
 * code's info and a url to confirm the login, and the view gets one success and one failure
 * callback for each of these two steps.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;

public interface QrLoginConfirmConstract {

    abstract class Presenter extends BaseTortaNexPresenter<QrLoginConfirmView> {
        /**
         * 获取二维码信息
         * @param uuid 扫码后返回的uuid
         * */
        public abstract void requestQrInfo(String uuid);

        /**
         * 点击确定后调用
         * @param url 确定登录的URL地址
         * */
        public abstract void confirmLogin(String url);
    }

    interface QrLoginConfirmView extends BaseTortaNexView {

        void onQrInfoFailed();

        void onQrInfoLoaded();

        /**
         * Receives the data string of a confirm response that reported ok.
         */
        void onLoginConfirmed(String url);

        void onLoginConfirmFailed();
    }

}
