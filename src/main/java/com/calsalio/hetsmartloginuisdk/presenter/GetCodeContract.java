package com.calsalio.hetsmartloginuisdk.presenter;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

import rx.Observable;

/**
 * Groups the model, view and presenter contracts for the verification code, code login and
 * password recovery screens.
 */
public interface GetCodeContract {

    /**
     * Each method returns a request Observable, and nothing is sent until it is subscribed.
     */
    interface GetCodeModel extends BaseModel {

        /**
         * 获取验证码
         *
         * @param phone
         */
        Observable<ApiResult<String>> getVerifyCode(String phone);

        /**
         * 通过手机和验证码登录
         *
         * @param iphone
         * @param phone
         */
        Observable<ApiResult<AuthModel>> loginByPhone(String iphone, String phone, String code);

        /**
         * 密码找回获取验证码
         *
         * @param iphone
         * @param phone
         */
        Observable<ApiResult<String>> getFindPwdVerifyCode(String iphone, String phone);

        /**
         * 校验找回密码验证码
         *
         * @param iphone
         * @param phone
         * @param code
         */
        Observable<ApiResult<String>> checkFindPwdVerifyCode(String iphone, String phone, String code);
    }

    /**
     * onFailed reports both rejected results and request errors for the code requests. Login
     * failures go to onLoginFailed instead.
     */
    interface IGetCodeView extends BaseView {
        /**
         * 验证码发送成功
         *
         * @param result
         */
        void onVerifyCodeSent(String result);

        /**
         * 登录成功
         *
         * @param userInfoBean
         */
        void onLoginSuccess(HetUserInfoBean userInfoBean);

        /**
         * 登录失败
         *
         * @param code
         * @param msg
         */
        void onLoginFailed(int code, String msg);

        /**
         * 校验验证码成功
         *
         * @param data
         */
        void onCheckCodeSuccess(String data);

        /**
         * 校验失败
         *
         * @param code
         * @param msg
         */
        void onFailed(int code, String msg);
    }

    /**
     * Each method starts one request, and the presenter keeps its subscription in mRxManage.
     */
    abstract class Presenter extends BasePresenter<GetCodeModel, IGetCodeView> {

        /** The screen the presenter works for (set with the context); null outside an activity. */
        protected android.app.Activity activity;

        @Override
        public void setContext(android.content.Context context) {
            super.setContext(context);
            activity = context instanceof android.app.Activity ? (android.app.Activity) context : null;
        }

        public android.app.Activity getActivity() {
            return activity;
        }
        /**
         * 获取手机验证码
         * @param phone
         */
        public abstract void requestVerifyCode(String phone);

        /**
         * 忘记密码获取验证码
         * @param iphone
         * @param phone
         */
        public abstract void requestFindPwdCode(String iphone, String phone);

        /**
         * 登录
         * @param iphone
         * @param phone
         * @param code
         */
        public abstract void loginByPhone(String iphone, String phone, String code);

        /**
         * 验证忘记密码验证码
         * @param iphone
         * @param phone
         * @param code
         */
        public abstract void checkFindPwdCode(String iphone, String phone, String code);
    }
}
