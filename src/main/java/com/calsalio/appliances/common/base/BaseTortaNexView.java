package com.calsalio.appliances.common.base;

/**
 * View基类接口
 * <p>
 */
public interface BaseTortaNexView {
    /***
     *
     * 关闭View
     */
    void close();

    /***
     * 加载动画结束
     */
    void hideDialog();

    /***
     * 当前View是否存活
     */
    boolean isActive();

    /****
     * 加载动画开始
     */
    void showDialog();

    /**
     * Both base classes convert the message for code 100021006 from UTC before showing it.
     */
    void showMessage(int errorCode, String errorMsg);

    /***
     * 展示Toast信息
     * @param t 异常
     */
    void showMessage(Throwable t);
}
