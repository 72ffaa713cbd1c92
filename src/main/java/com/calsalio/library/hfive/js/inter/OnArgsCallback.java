package com.calsalio.library.hfive.js.inter;

/**
 * Implementations receive the call's argument as a plain Object and return the result as a plain
 * Object, so both sides must agree on the real types.
 */
public interface OnArgsCallback {

    /**
     * 方法的回调，就是你点击一个方法的时候，在这方法返回你想返回的数据
     * @param obj 传入的参数
     * @return 返回的数据
     */
    Object apply(Object obj);
}
