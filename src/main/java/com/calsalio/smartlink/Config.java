/*
 * Holds mutable static settings: an enabled flag, a poll limit and a retry count.
 */
package com.calsalio.smartlink;

public class Config {
    public static boolean enabled = false;
    public static Integer maxPollCount = 20;
    public static Integer retryCount = 3;
}
