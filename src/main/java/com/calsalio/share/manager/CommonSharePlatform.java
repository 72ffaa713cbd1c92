package com.calsalio.share.manager;

/**
 * The places a page or picture can be shared to, each with the package of the app that receives
 * it.
 */
public enum CommonSharePlatform {
    WeixinFriend("com.tencent.mm"),
    WeixinFriendCircle("com.tencent.mm"),
    QQ_Friend("com.tencent.mobileqq"),
    QQ_Zone("com.qzone"),
    SinaWeibo("com.sina.weibo");

    private final String packageName;

    CommonSharePlatform(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
