/*
 * Adapts the authentication result listener to the caller's AuthCallback: every listener method
 * forwards its arguments unchanged to callback. The constructor also builds an AuthDispatcher
 * bound to this adapter, so requests started through dispatcher report back here and then on to
 * callback.
 */
package rich;

import com.rich.oauth.listener.AuthCallback;
import com.rich.oauth.listener.AuthResultListener;

public class CallbackAdapter implements ResultCallback, AuthResultListener {
    public AuthCallback callback;
    /**
     * Created once per adapter; callers start pre-login, init and token requests through it.
     */
    public AuthDispatcher dispatcher;

    public CallbackAdapter(AuthCallback ls){
        this.callback=ls;
        dispatcher=new AuthDispatcher(this);//根据认证SDK的回调接口转换成厂商自有接口回调处理
    }

    @Override
    public void onAuthCancel() {
        // A null callback is allowed, and each method then drops its event silently.
        if (callback!=null){
            callback.onAuthCancel();
        }
    }

    @Override
    public void onFailureCode(int errCode) {
        if (callback!=null){
            callback.onFailureCode(errCode);
        }
    }

    @Override
    public void onLoginSuccess(String msg, int operateType) {
        if (callback!=null){
            callback.onLoginSuccess(msg, operateType);
        }
    }

    @Override
    public void onTokenFailure(String msg, int operateType) {
        if (callback!=null){
            callback.onTokenFailure(msg, operateType);
        }
    }

    @Override
    public void onLoginFailure(String msg, int operateType) {
        if (callback!=null){
            callback.onLoginFailure(msg, operateType);
        }
    }

    @Override
    public void onTokenSuccess(String msg, int operateType) {
        if (callback!=null){
            callback.onTokenSuccess(msg, operateType);
        }
    }

    @Override
    public void onPreLoginFailure(String msg, int operateType) {
        if (callback!=null){
            callback.onPreLoginFailure(msg, operateType);
        }
    }

    @Override
    public void onPreLoginSuccess(String msg, int operateType) {
        if (callback!=null){
            callback.onPreLoginSuccess(msg, operateType);
        }
    }
}
