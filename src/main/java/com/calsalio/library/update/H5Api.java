package com.calsalio.library.update;

import com.calsalio.library.hfive.callback.H5Callback;

/**
 * Loads (downloads or updates) the H5 control package of a device. D is the device type.
 */
public interface H5Api<D> {

    void loadH5Package(D device, H5Callback callback);
}
