/*
 * Routes pre-login, initialization and token requests to the shared AuthManager instance, always
 * passing the listener given at construction, so every result of these calls reaches that one
 * listener.
 */
package rich;

import android.content.Context;

import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.listener.AuthResultListener;

public class AuthDispatcher implements InitCallback {
    public AuthResultListener listener; // 初始化认证结果回调接口
    public AuthDispatcher(AuthResultListener callback){
        listener=callback;
    }

    //预登陆
    public void preLogin(Context context, InitBean.AppInfo appInfo) {
        AuthManager.getInstance().preLogin(context,listener,appInfo);
    }
    //初始化
    public void initAuth(Context context, InitBean.AppInfo appInfo, UIConfigBuild uiConfigBuild){
        // uiConfigBuild may be null, because AuthManager.initAuth then builds a default
        // configuration.
        AuthManager.getInstance().initAuth(context,listener,appInfo,uiConfigBuild);
    }
    //获取token
    public void getToken(Context context, InitBean.AppInfo appInfo) {
        AuthManager.getInstance().getToken(context,listener,appInfo);
    }
}
