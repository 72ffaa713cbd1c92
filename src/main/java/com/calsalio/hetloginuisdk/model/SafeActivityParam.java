/*
 * Holds two flags for a login screen launch: whether to hide the email and whether to hide the
 * phone.
 */
package com.calsalio.hetloginuisdk.model;

import lombok.Getter;
import lombok.Setter;

//定义activity启动的安全验证参数
public class SafeActivityParam {

    @Getter
    @Setter
    private boolean hideEmail;
    @Getter
    @Setter
    private boolean hidePhone;
}
