/*
 * Holds one permission name string as a compile-time constant.
 */
package com.calsalio.slznapp;

public final class Manifest {
    public final static class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.calsalio.appliances.permission.JPUSH_MESSAGE";
    }
}
