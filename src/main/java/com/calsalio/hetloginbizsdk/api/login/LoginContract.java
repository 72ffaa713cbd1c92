/*
 * Defines the login flow's three roles. The model returns Rx Observables of ApiResult for the code
 * request, phone check and both login kinds, and the view gets success or failure callbacks
 * carrying a code and message. The abstract presenter keeps the Activity passed through setContext
 * for implementations to use.
 */
package com.calsalio.hetloginbizsdk.api.login;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

/**
 * Login by password or SMS code, SMS code request and the phone-number pattern: model (LoginApi), view (the
 * login screens) and presenter (LoginPresenter).
 */
public interface LoginContract {

    interface LoginModel extends BaseModel {

        /**
         * The code request takes only the phone number; the presenter's getVeriCode takes a single
         * account string.
         */
        Observable<ApiResult<String>> getVeriCode(String mobilePhone);

        Observable<ApiResult<String>> checkPhone();

        /**
         * Both login calls return an AuthModel, while the code request and phone check return a
         * plain string.
         */
        Observable<ApiResult<AuthModel>> login(String title, String account, String pwd);

        Observable<ApiResult<AuthModel>> loginByMobilePhone(String title, String mobilePhone, String verCode);
    }

    /**
     * Failure callbacks carry a numeric code and a message, so the view can tell error kinds apart
     * and still show text.
     */
    interface ILoginView extends BaseView {

        void smsGetCodeSuccess(String message);

        void smsGetCodeFailure(int code, String message);

        void loginSuccess(HetUserInfoBean userInfoBean);

        void loginFailure(int code, String message);

        /**
         * Third-party login has its own success and failure pair, separate from the password and
         * code logins.
         */
        void thirdLoginSuccess(HetUserInfoBean userInfoBean);

        void thirdLoginFailure(int code, String message);

        /**
         * The phone pattern comes back as a string, and checkPhone on the presenter is the call
         * that leads here.
         */
        void getPhoneRegexSuccess(String regex);
    }

    abstract class Presenter extends BasePresenter<LoginModel, ILoginView> {

        /** The screen the presenter works for (set with the context); null outside an activity. */
        protected Activity activity;

        @Override
        public void setContext(Context context) {
            super.setContext(context);
            // super.setContext runs first so the base class keeps the context; a later call with a
            // non-Activity context clears any stored activity.
            activity = context instanceof Activity ? (Activity) context : null;
        }

        public Activity getActivity() {
            return activity;
        }

        public abstract void getVeriCode(String account);

        /**
         * The presenter takes an area code, while the model's login takes a title in that
         * position, so implementations must map one to the other.
         */
        public abstract void login(String areaCode, String account, String password);

        public abstract void loginByMobilePhone(String areaCode, String phoneNum, String veriCode);

        public abstract void checkPhone();
    }
}
