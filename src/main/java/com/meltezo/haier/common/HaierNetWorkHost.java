/*
 * Keeps one process-wide current host in a static string, alongside three fixed environment hosts,
 * and normalises its scheme. The setters, and also the getHttpHost and getHttpsHost readers,
 * rewrite currentHost, so reading the http or https form changes what getHost returns afterwards.
 */
package com.meltezo.haier.common;

/**
 * 网络请求域名
 */

public class HaierNetWorkHost {


    public static String testHost = "http://10.8.17.18/";
    public static String preHost = "http://pre.cloud.example/";
    /** The system property slzn.cloud, where set, points it at this machine (the cloud stand-in). */
    public static String releaseHost = System.getProperty("slzn.cloud", "https://open.cloud.example/");
    /**
     * Stays empty until a setter or one of the scheme getters runs, which is why the first
     * initService finds no scheme.
     */
    private static String currentHost = "";


    public static String getHost() {
        return currentHost;
    }

    public static void setHost(String host) {
        if (host.startsWith("https://"))
            currentHost = host;
        else
            setHttpHost(host);
    }

    public static void setHttpHost(String host) {
        if (host.startsWith("https://") || host.startsWith("http://"))
            currentHost = host;
        else {
            currentHost = "http://" + host;
            return;
        }
        currentHost = currentHost.replaceAll("https://", "http://");

    }

    public static void setHttpsHost(String host) {
        if (host.startsWith("https://") || host.startsWith("http://"))
            currentHost = host;
        else {
            currentHost = "https://" + host;
            return;
        }
        currentHost = currentHost.replaceAll("http://", "https://");

    }

    public static String getHttpHost() {
        if (currentHost.startsWith("https://") || currentHost.startsWith("http://"))
            ;
        else {
            currentHost = "http://" + currentHost;
            return currentHost;
        }
        currentHost = currentHost.replaceAll("https://", "http://");
        return currentHost;
    }

    public static String getHttpsHost() {
        if (currentHost.startsWith("https://") || currentHost.startsWith("http://"))
            ;
        else {
            currentHost = "https://" + currentHost;
            return currentHost;
        }
        currentHost = currentHost.replaceAll("http://", "https://");
        return currentHost;
    }

}
