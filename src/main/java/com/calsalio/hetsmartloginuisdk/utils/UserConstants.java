/*
 * String constants, each equal to its own name, for a user bean and for user-agreement name,
 * company, title and URL entries.
 */
package com.calsalio.hetsmartloginuisdk.utils;

public class UserConstants {
    public static final String USER_BEAN = "USER_BEAN";
    public static final String USER_AGREEMENT_NAME = "USER_AGREEMENT_NAME";
    public static final String USER_AGREEMENT_COMPANY = "USER_AGREEMENT_COMPANY";
    public static final String USER_AGREEMENT_TITLE = "USER_AGREEMENT_TITLE";
    public static final String USER_AGREEMENT_URL = "USER_AGREEMENT_URL";
}
