package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * A picture to share, given by imgUrl (a file path or an address) or by a bitmap.
 */
public class CommonShareImage extends CommonShareBaseBean {

    public CommonShareImage() {
    }

    public CommonShareImage(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }
}
