package com.veryfit.multi.inter;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): configuration synced.
 */
public interface ISynConfigCallBack {

    void synConfig();
}
