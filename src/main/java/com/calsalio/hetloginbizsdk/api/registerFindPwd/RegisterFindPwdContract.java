/*
 * Ties the verification-code steps together in the model-view-presenter pattern of the basic
 * library. The presenter calls a model method, which returns an Observable of ApiResult, and
 * reports the outcome through the view's callbacks. Registration and password recovery each have a
 * send-code and a check-code method.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * Verification codes to register or to find a lost password: model (RegisterFindPwdApi), view and presenter
 * (RegisterFindPwdPresenter).
 */
public interface RegisterFindPwdContract {

    interface RegisterFindPwdModel extends BaseModel {

        /**
         * Both get methods take the client id and the account; the _findPwd ones are the
         * password-recovery counterparts.
         */
        Observable<ApiResult<String>> getVeriCode(String clientId, String account);

        Observable<ApiResult<String>> getVeriCode_findPwd(String clientId, String account);

        /**
         * veryCode is the code the user typed.
         */
        Observable<ApiResult<String>> checkVeriCode(String clientId, String account, String veryCode);

        Observable<ApiResult<String>> checkVeriCode_findPwd(String clientId, String account, String veryCode);
    }

    interface IRegisterFindPwdView extends BaseView {

        void getVeryCode(String data);

        /** The code was right; random is the one-time value the set-password step presents. */
        void checkVeryCode(String random);

        /**
         * Called instead of the success callbacks when a request fails, with the code and message
         * to show.
         */
        void onFailed(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<RegisterFindPwdModel, IRegisterFindPwdView> {

        public abstract void getVeriCode(String phoneNumber, String account);

        public abstract void getVeryCode_findPwd(String phoneNumber, String account);

        /**
         * The argument order differs from the model's: the typed code comes second and the account
         * last.
         */
        public abstract void checkVeriCode(String phoneNumber, String veriCode, String account);

        public abstract void checkVeryCode_findPwd(String phoneNumber, String veriCode, String account);
    }
}
