package com.calrovia.weidong.lzsimplenetlibs.net.invoker;

import com.calrovia.weidong.lzsimplenetlibs.base.BaseRequest;
import com.calrovia.weidong.lzsimplenetlibs.base.BaseResponse;

/**
 * Function：封装请求接口
 */
public interface ApiInvoker {
    /**
     * 调用请求,响应结果，存入response中
     */
    void invoke(BaseRequest request, BaseResponse response);
}
