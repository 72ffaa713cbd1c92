/*
 * Adds a notice that the device's SoftAP is ready to the bind progress callback.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.annotation.Keep;

@Keep
public interface ISoftApResultCallback<R> extends IBindResultCallback<R> {

    void onSoftApReady();

}
