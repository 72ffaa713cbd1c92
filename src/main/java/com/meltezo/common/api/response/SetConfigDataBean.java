/*
 * Public code and string data holder. toString labels it ConfigDataBean.
 */
package com.meltezo.common.api.response;

import androidx.annotation.NonNull;

public class SetConfigDataBean  {
    public int code;
    public String data;

    @NonNull
    @Override
    public String toString() {
        return "ConfigDataBean{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
