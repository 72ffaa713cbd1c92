package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * A web page to share: its address, with the title, description and thumbnail of the base bean.
 */
public class CommonShareWebpage extends CommonShareBaseBean {
    private String webpageUrl;

    public CommonShareWebpage() {
    }

    public CommonShareWebpage(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
