/*
 * Abstract callbacks that receive a test request's outcome as a MessagePack value, one for success
 * and one for failure.
 */
package com.alvalin.blecore.listener;

import org.msgpack.value.Value;

public abstract class ATestListener implements IBaseListener {
    //response成功返回值
    public abstract void onResponse(Value response);

    //response失败返回异常信息
    public abstract void onTestFailure(Value error);
}
