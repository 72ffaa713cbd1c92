/*
 * Pairs a list row's title with the strategy its tap runs.
 */
package com.meltezo.thirdoauth.ui;

public class ClinkThirdBindBean {
    public String title;
    public ClinkThirdBindStrategy strategy; //执行策略
}
