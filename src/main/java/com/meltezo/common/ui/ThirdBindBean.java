/*
 * Pairs a row's display title with the strategy run when it is tapped.
 */
package com.meltezo.common.ui;

public class ThirdBindBean {
    public String title;
    public ThirdBindStrategy thirdBindStrategy;
}
