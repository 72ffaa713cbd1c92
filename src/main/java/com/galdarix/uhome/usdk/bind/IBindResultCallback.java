/*
 * Adds progress reports, carrying the bind stage, device MAC and device type, to the result
 * callback.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.annotation.Keep;
import com.galdarix.uhome.usdk.base.api.ICallback;

@Keep
public interface IBindResultCallback<R> extends ICallback<R> {

    void onProgress(BindProgress stage, String deviceMac, String deviceType);

}
