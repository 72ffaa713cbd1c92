package com.meltezo.common.base;

import java.io.Serializable;

/**
 * The product a Clink bind screen is opened for (passed in its extras).
 */
public class ClinkTempDeviceBean implements Serializable {
    public int productId;
}
