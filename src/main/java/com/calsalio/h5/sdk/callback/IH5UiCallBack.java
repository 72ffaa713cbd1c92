/*
 * Three methods, each carrying text; which one runs is the only status signal.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 原生界面操作（标题栏、提示、弹框）完成后告诉 H5 的结果
 */
public interface IH5UiCallBack {

    void onSucess(String s);

    void onFailed(String s);

    void onComplete(String s);
}
