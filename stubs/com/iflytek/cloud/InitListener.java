/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud, Msc.jar), which no registry serves: told when an engine object is ready. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
