package com.hiflying.smartlink;

/**
 * Stand-in for the listener of the Hi-Flying SmartLink jar (proprietary, not in any registry).
 * onLinked for each module that joined, onCompleted when linking ended after a module was found,
 * onTimeOut when the timeout passed.
 */
public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
