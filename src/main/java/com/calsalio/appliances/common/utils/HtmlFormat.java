package com.calsalio.appliances.common.utils;

/**
 * Wraps an HTML fragment from the cloud (an FAQ answer, an article body) into a page for a WebView:
 * a mobile viewport, and pictures no wider than the screen.
 */
public class HtmlFormat {

    public static String getNewContent(String htmlText) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;} body{word-wrap:break-word;}</style>"
                + "</head><body>" + htmlText + "</body></html>";
    }
}
