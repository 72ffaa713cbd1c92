/*
 * Defines the password flow's three roles. The model returns Rx Observables of ApiResult for the
 * bind-code request, set, bind, check, reset and change operations, and the view gets one success
 * callback per operation plus a shared onFailure. The abstract presenter keeps the Activity from
 * setContext for implementations to use.
 */
package com.calsalio.hetloginbizsdk.api.password;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * Set, change, reset and check a password, and bind a phone or e-mail with a password: model (PasswordApi),
 * view (the password screens) and presenter (PasswordPresenter).
 */
public interface PasswordContract {

    interface PasswrodModel extends BaseModel {

        Observable<ApiResult<String>> getBindVeriCode(String title, String account);

        /**
         * Only setPassword returns an AuthModel; every other write returns a plain string.
         */
        Observable<ApiResult<AuthModel>> setPassword(String title, String account, String password, String code);

        Observable<ApiResult<String>> setBindPwd(String title, String account, String password, String code);

        Observable<ApiResult<String>> checkPassword(String title, String pwd);

        /**
         * Reset and set take the same arguments but map to different model calls.
         */
        Observable<ApiResult<String>> findbackSetPwd(String title, String account, String password, String code);

        Observable<ApiResult<String>> updatePwd(String title, String oldPwd, String newPwd);
    }

    interface IPasswordView extends BaseView {

        void updatePwdSuccess();

        void setPasswordSuccess();

        void getVeryCodeSuccess(String data);

        void checkPasswordSuccess(String password);

        /**
         * One failure callback with a code and message serves every operation, so the view cannot
         * tell from it which request failed.
         */
        void onFailure(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<PasswrodModel, IPasswordView> {

        /**
         * Set by setContext and null when the context is not an Activity.
         */
        protected Activity activity;

        @Override
        public void setContext(Context context) {
            super.setContext(context);
            // super.setContext runs first, and each call replaces activity, so a later
            // non-Activity context clears it.
            activity = context instanceof Activity ? (Activity) context : null;
        }

        public Activity getActivity() {
            return activity;
        }

        public abstract void updatePwd(String token, String oldPassword, String newPassword);

        /**
         * The presenter receives the password twice, but the model's setPassword takes one, so the
         * implementation must reduce the pair to a single value.
         */
        public abstract void setPassword(String tel, String code, String pwd, String reCheckPwd);

        public abstract void findbackSetPwd(String tel, String code, String pwd, String reCheckPwd);

        public abstract void getBindVeriCode(String tel, String account);

        public abstract void setBindPwd(String tel, String code, String pwd, String reCheckPwd);

        /**
         * The model's checkPassword takes a title and one password, so the presenter's two strings
         * map onto those two arguments.
         */
        public abstract void checkPassword(String tokenMsg, String password);
    }
}
