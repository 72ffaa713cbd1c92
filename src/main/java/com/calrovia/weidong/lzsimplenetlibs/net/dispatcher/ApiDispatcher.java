package com.calrovia.weidong.lzsimplenetlibs.net.dispatcher;

import com.calrovia.weidong.lzsimplenetlibs.base.BaseRequest;
import com.calrovia.weidong.lzsimplenetlibs.base.BaseResponse;
import com.calrovia.weidong.lzsimplenetlibs.net.callback.IRequestCallBack;

/**
 * Function：请求分发器
 */
public interface ApiDispatcher {
    /**
     * 分发请求
     */
    public void dispatch(BaseRequest req, IRequestCallBack<? extends BaseResponse> callBack);

}
