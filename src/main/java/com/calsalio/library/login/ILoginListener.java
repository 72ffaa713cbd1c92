package com.calsalio.library.login;

import com.calsalio.library.module.ModuleCallback;

/**
 * 登录回调接口
 * The ModuleCallback of a login module, under the names of the login SDK: its four results go to
 * onSuccess, onFailed and onLogout.
 *
 * @param <T> 登录成功后的信息类
 */
public interface ILoginListener<T> extends ModuleCallback<T> {

    /**
     * 登录成功
     *
     * @param args 登录成功后的信息类
     */
    void onSuccess(T args);

    /**
     * 登录失败
     *
     * @param msg 提示信息
     */
    void onFailed(String msg);

    /**
     * 登录取消
     *
     * @param msg 提示信息
     */
    void onCancel(String msg);

    /**
     * 注销通知 ,若执行该方法，后续再去通过登录成功后返回的实例去请求接口等操作将会没有用，
     * 所以再次访问请求之前需要再次登录，再获取新的实例
     *
     * @param msg 提示信息
     */
    void onLogout(String msg);

    @Override
    default void loginSuccess(T t) {
        onSuccess(t);
    }

    @Override
    default void loginFailed(String msg) {
        onFailed(msg);
    }

    @Override
    default void logoutSuccess(String msg) {
        onLogout(msg);
    }

    @Override
    default void logoutFailed(String msg) {
        onFailed(msg);
    }
}
