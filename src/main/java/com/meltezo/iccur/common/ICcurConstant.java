/*
 * Declares nested Key and Device namespaces for constants; both are empty.
 */
package com.meltezo.iccur.common;

public interface ICcurConstant {
    interface Key {

    }

    interface Device {

    }
}
