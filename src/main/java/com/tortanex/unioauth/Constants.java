package com.tortanex.unioauth;

import android.Manifest;

/**
 * Shared SDK identifiers, a list of runtime permissions, and a mutable token suffix that
 * Api.easyLogin appends to the carrier token when it is non-empty.
 */
public class Constants {
    public static final String sdkAppId = "YOUR_SDK_APP_ID";
    public static final String secondaryAppId = "YOUR_SECONDARY_APP_ID";

    public final static String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Mutable and not final; the empty default means no suffix is appended.
     */
    public static String token = "";
}
