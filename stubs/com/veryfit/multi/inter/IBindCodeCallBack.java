package com.veryfit.multi.inter;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): binding results.
 */
public interface IBindCodeCallBack {

    void bindAuth();

    void bindFail();

    void bindSuccess();
}
